package com.tools.countdown.db.entity

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "todo_table")
data class TodoBean(

    @ColumnInfo(name = "type")
    var type:String,

    @ColumnInfo(name="is_finish")
    var isFinish:Boolean,

    @ColumnInfo(name = "content")
    var content:String,

    @ColumnInfo(name = "create_timestamp")
    val createTimestamp:String,

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id:Long = 0
):Parcelable {

    /**
     * Matches the constant name, e.g. "TYPE2", not its label; unknown names throw
     * IllegalArgumentException.
     */
    fun getTodoTypeEnum():TodoType {
        return TodoType.valueOf(type)
    }

}
