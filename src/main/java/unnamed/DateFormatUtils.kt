package unnamed

import com.nlf.calendar.Lunar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private fun format(pattern: String, date: Date) = SimpleDateFormat(pattern, Locale.CHINA).format(date)

object DateFormatUtils {
    fun formatMonthDay(date: Date): String = format("MM/dd", date)

    fun formatDiaryDate(date: Date): String = format("yyyy.MM.dd", date)

    /** Starts with the two-digit day, e.g. "16 2026年12月 星期三". */
    fun formatDetailTitle(date: Date): String = format("dd yyyy年MM月 EEEE", date)
}

object DateUtils {
    /** The day key that todos are stored and queried under, e.g. "2026-12-16". */
    fun formatDbDate(date: Date): String = format("yyyy-MM-dd", date)

    fun formatDisplayDate(date: Date): String = format("yyyy年MM月dd日 EEEE", date)
}

class LunarCalendar private constructor(private val lunar: Lunar) {
    /** The lunar day of the month, 初一 … 三十. */
    fun lunarDayText(): String = lunar.dayInChinese

    companion object {
        fun fromDate(date: Date) = LunarCalendar(Lunar.fromDate(date))
    }
}
