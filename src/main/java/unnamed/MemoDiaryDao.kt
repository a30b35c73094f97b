/*
 * Room access to memo_diary_table: entries of one type come back newest first, and rows are
 * inserted, updated or deleted as whole entities. Every call must run off the main thread.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.tools.countdown.db.entity.MemoDiaryBean

@Dao
interface MemoDiaryDao {
    /** The entries of one type (a MemoDiaryType name), newest first. */
    @Query("SELECT * FROM memo_diary_table WHERE type = :keyword ORDER BY create_timestamp DESC")
    fun queryMemoDiary(keyword: String): List<MemoDiaryBean>

    /**
     * Returns the new row id; the editor's view model ignores it.
     */
    @Insert
    fun insert(bean: MemoDiaryBean): Long

    @Update
    fun update(bean: MemoDiaryBean)

    @Delete
    fun delete(bean: MemoDiaryBean)
}
