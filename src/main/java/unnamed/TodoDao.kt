package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.tools.countdown.db.entity.TodoBean

@Dao
interface TodoDao {
    /** The todos of one day, keyed as DateUtils.formatDbDate gives it. */
    @Query("SELECT * FROM todo_table WHERE create_timestamp = :day")
    fun query(day: String): List<TodoBean>

    @Insert
    fun insert(bean: TodoBean): Long

    @Update
    fun update(bean: TodoBean)

    @Delete
    fun delete(bean: TodoBean)
}
