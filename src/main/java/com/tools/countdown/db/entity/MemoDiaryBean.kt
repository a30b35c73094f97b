/*
 * Room row for a memo or diary entry, also Parcelable, whose stored strings are decoded on demand
 * into enums, a checkbox map, a Gravity value and styled text. convertToShowContent joins content
 * and checkBox: each marker in the text is looked up in the parsed map and drawn as a checked or
 * unchecked image.
 */
package com.tools.countdown.db.entity

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.Gson
import com.memohkfy.carryon.R

import kotlinx.parcelize.Parcelize

import unnamed.BitmapImageSpan

@Parcelize
@Entity(tableName = "memo_diary_table")
data class MemoDiaryBean (
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id:Int = 0,

    @ColumnInfo(name = "create_timestamp")
    val createTimestamp: Long,

    @ColumnInfo(name = "type")
    val type: String,

    @ColumnInfo(name = "title")
    var title: String?,

    @ColumnInfo(name = "content")
    var content :String,

    @ColumnInfo(name = "checkbox")
    var checkBox: String,

    @ColumnInfo(name = "checkbox_grow")
    var checkBoxGrow: Int,

    @ColumnInfo(name = "background_resource")
    var backgroundResource:Int,

    @ColumnInfo(name = "text_size")
    var textSize:Float,

    @ColumnInfo(name = "text_color")
    var textColor:Int,

    @ColumnInfo(name = "text_align")
    var textAlign: String,

    @ColumnInfo(name = "punctuation")
    var punctuation:Boolean,


):Parcelable
{

    // Parses the stored constant name; valueOf throws IllegalArgumentException if type matches no
    // constant.
    fun getTypeEnum(): MemoDiaryType {
        return MemoDiaryType.valueOf(type)
    }

    fun getTextAlignEnum(): MemoDiaryTextAlign {
        return MemoDiaryTextAlign.valueOf(textAlign)
    }

    // checkBox holds JSON mapping each marker text such as "#check1#" to its checked state.
    fun getCheckboxMap():HashMap<String,Boolean>{
        return Gson().fromJson(checkBox,HashMap::class.java) as HashMap<String,Boolean>
    }

    // Cache for convertToShowContent; @Ignore keeps it out of the table, and being outside the
    // constructor, Parcelize does not write it either.
    @Ignore
    private var showContent:SpannableString? = null


    /**
     * 生成带有checkbox的备忘录
     */
    fun convertToShowContent(context:Context):SpannableString{

        // Built once per instance, so later changes to content or checkBox don't change what is
        // returned.
        if (showContent != null){
            return showContent!!
        }

        val checkboxMap = getCheckboxMap()

        // Markers are '#check', digits, then '#'; in "buy #check3# milk" the match starts at 4 and
        // the span covers indices 4 to 12.
        val checkboxRegex = Regex("#check\\d+#")

        val matchResult = checkboxRegex.findAll(content)

        val spannableString = SpannableString(content)

        for (result in matchResult) {
            val startIndex = result.range.first
            val checkboxText = result.value
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                if (checkboxMap[checkboxText]!!){
                    R.drawable.ic_checkbox_selected
                } else {
                    R.drawable.ic_checkbox_default
                })

            spannableString.setSpan(
                BitmapImageSpan(context,bitmap),
                startIndex,
                startIndex+checkboxText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        showContent = spannableString

        return spannableString
    }

    // Maps the stored alignment name to a Gravity flag, e.g. "MIDDLE" gives CENTER_HORIZONTAL.
    fun getGravity():Int {
        return when(getTextAlignEnum()){
            MemoDiaryTextAlign.START -> Gravity.START
            MemoDiaryTextAlign.MIDDLE -> Gravity.CENTER_HORIZONTAL
            MemoDiaryTextAlign.END -> Gravity.END
        }
    }

}
