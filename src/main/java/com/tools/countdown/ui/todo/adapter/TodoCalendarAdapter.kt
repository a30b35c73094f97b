/*
 * Shows a strip of weeks, where each item is a week index and each row fills seven day cells with
 * the day of month and lunar day text. convert moves a shared Calendar to the day before the
 * week's Sunday, then bindDay advances it one day per cell, so the seven calls must run in order.
 * The cell matching selectedDate is highlighted, tapping a cell passes its date to
 * onDateSelectedListener, and setSelectedDate rebinds all weeks.
 */
package com.tools.countdown.ui.todo.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView

import com.allen.library.shape.ShapeRelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.memohkfy.carryon.R

import java.util.Calendar
import java.util.Date

import unnamed.LunarCalendar
import unnamed.DateUtils

/**
 * baseWeek is the week index that maps to the current week; an item's distance from it, times
 * seven, is the day offset applied in convert.
 */
class TodoCalendarAdapter(
    selectedDate: Date,
    private val baseWeek: Int,
    private val onDateSelectedListener: (Calendar) -> Unit
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.adapter_todo_calendar) {
    private var selectedDate: Date = selectedDate

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedDate(data: Date) {
        selectedDate = data;
        notifyDataSetChanged()
    }

    /**
     * Compares the day keys of DateUtils.formatDbDate, so two dates that fall on different days are
     * never treated as equal.
     */
    private fun isSameDay(date1: Date, date2: Date): Boolean {
        return DateUtils.formatDbDate(date1) == DateUtils.formatDbDate(date2)
    }

    private fun bindDay(
        tvDate: TextView,
        tvLunarDate: TextView,
        tvWeek: TextView,
        llDate: ShapeRelativeLayout,
        calendar: Calendar
    ) {
        // Because the calendar advances before it is read, the caller must position it one day
        // early; after seven calls it sits on the week's last cell.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        // A copy is needed because the click listener runs later, after the shared calendar has
        // moved on to the following cells; capturing calendar itself would report the seventh
        // cell's day.
        val selectCalendar = Calendar.getInstance()
        selectCalendar.time = calendar.time
        val lunarCalendar = LunarCalendar.fromDate(calendar.time)
        tvDate.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        tvLunarDate.text = lunarCalendar.lunarDayText()
        // Non-matching cells reset to the plain colours, which matters because recycled rows may
        // still carry the highlight.
        if (isSameDay(selectedDate, calendar.time)) {
            llDate.shapeBuilder?.run {
                setShapeSolidColor(Color.parseColor("#FF00BA86"))
            }?.into(llDate)
            tvDate.setTextColor(Color.WHITE)
            tvLunarDate.setTextColor(Color.WHITE)
            tvWeek.setTextColor(Color.WHITE)
        } else {
            llDate.shapeBuilder?.run {
                setShapeSolidColor(Color.parseColor("#FFE9FAF6"))
            }?.into(llDate)
            tvDate.setTextColor(Color.parseColor("#FF333333"))
            tvLunarDate.setTextColor(Color.parseColor("#FF999999"))
            tvWeek.setTextColor(Color.parseColor("#FF333333"))
        }
        llDate.setOnClickListener {
            onDateSelectedListener.invoke(selectCalendar)
        }
    }

    override fun convert(holder: BaseViewHolder, week: Int) {
        val tvDate1 = holder.getView<TextView>(R.id.tv_date_1)
        val tvDate2 = holder.getView<TextView>(R.id.tv_date_2)
        val tvDate3 = holder.getView<TextView>(R.id.tv_date_3)
        val tvDate4 = holder.getView<TextView>(R.id.tv_date_4)
        val tvDate5 = holder.getView<TextView>(R.id.tv_date_5)
        val tvDate6 = holder.getView<TextView>(R.id.tv_date_6)
        val tvDate7 = holder.getView<TextView>(R.id.tv_date_7)

        val tvWeek1 = holder.getView<TextView>(R.id.tv_week_1)
        val tvWeek2 = holder.getView<TextView>(R.id.tv_week_2)
        val tvWeek3 = holder.getView<TextView>(R.id.tv_week_3)
        val tvWeek4 = holder.getView<TextView>(R.id.tv_week_4)
        val tvWeek5 = holder.getView<TextView>(R.id.tv_week_5)
        val tvWeek6 = holder.getView<TextView>(R.id.tv_week_6)
        val tvWeek7 = holder.getView<TextView>(R.id.tv_week_7)

        val tvLunarDate1 = holder.getView<TextView>(R.id.tv_lunar_date_1)
        val tvLunarDate2 = holder.getView<TextView>(R.id.tv_lunar_date_2)
        val tvLunarDate3 = holder.getView<TextView>(R.id.tv_lunar_date_3)
        val tvLunarDate4 = holder.getView<TextView>(R.id.tv_lunar_date_4)
        val tvLunarDate5 = holder.getView<TextView>(R.id.tv_lunar_date_5)
        val tvLunarDate6 = holder.getView<TextView>(R.id.tv_lunar_date_6)
        val tvLunarDate7 = holder.getView<TextView>(R.id.tv_lunar_date_7)

        val llDate1 = holder.getView<ShapeRelativeLayout>(R.id.ll_date_1)
        val llDate2 = holder.getView<ShapeRelativeLayout>(R.id.ll_date_2)
        val llDate3 = holder.getView<ShapeRelativeLayout>(R.id.ll_date_3)
        val llDate4 = holder.getView<ShapeRelativeLayout>(R.id.ll_date_4)
        val llDate5 = holder.getView<ShapeRelativeLayout>(R.id.ll_date_5)
        val llDate6 = holder.getView<ShapeRelativeLayout>(R.id.ll_date_6)
        val llDate7 = holder.getView<ShapeRelativeLayout>(R.id.ll_date_7)
        val calendar = Calendar.getInstance()
        // This lands on the Sunday of the current week as the default locale counts weeks; with a
        // Monday-first locale, that is the Sunday ending the week.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        //补齐或减去天数
        calendar.add(Calendar.DAY_OF_YEAR, (week - baseWeek) * 7 - 1)
        // Each call advances the same calendar by one day, so cell n shows that Sunday plus n - 1
        // days.
        bindDay(tvDate1, tvLunarDate1, tvWeek1, llDate1, calendar)
        bindDay(tvDate2, tvLunarDate2, tvWeek2, llDate2, calendar)
        bindDay(tvDate3, tvLunarDate3, tvWeek3, llDate3, calendar)
        bindDay(tvDate4, tvLunarDate4, tvWeek4, llDate4, calendar)
        bindDay(tvDate5, tvLunarDate5, tvWeek5, llDate5, calendar)
        bindDay(tvDate6, tvLunarDate6, tvWeek6, llDate6, calendar)
        bindDay(tvDate7, tvLunarDate7, tvWeek7, llDate7, calendar)
    }
}
