package unnamed

import android.content.Context
import androidx.room.Room
import com.tools.countdown.db.WallpaperDatabase

/**
 * The app's one database, opened by App at start.
 */
object DatabaseManager {
    private lateinit var database: WallpaperDatabase

    fun init(context: Context) {
        database = Room.databaseBuilder(context, WallpaperDatabase::class.java, "carry_on.db").build()
    }

    fun getInstance() = this

    fun getDatabase() = database
}
