package com.tools.countdown.ui.todo

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.memohkfy.carryon.R
import com.tools.countdown.db
import com.tools.countdown.db.entity.TodoBean
import com.tools.countdown.db.entity.TodoType
import com.tools.countdown.idleUntil
import com.tools.countdown.latestToast
import com.tools.countdown.launchApp
import com.tools.countdown.runStarted
import com.tools.countdown.ui.todo.activity.AddTodoActivity
import com.tools.countdown.ui.todo.fragment.TodoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import unnamed.DateUtils
import unnamed.LunarCalendar
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class TodoTest {
    /**
     * Taken once per test instance; day() clones it before moving, so it never changes.
     */
    private val today = Calendar.getInstance()
    /** This week's Sunday moved by [weeks], then by [days]. */
    private fun day(weeks: Int = 0, days: Int = 0): Date = (today.clone() as Calendar).apply {
        // DAY_OF_WEEK is 1 for Sunday, so 1 - DAY_OF_WEEK steps back to Sunday (a Wednesday, 4,
        // gives -3 days); weeks * 7 + days then moves on from there.
        add(Calendar.DAY_OF_YEAR, 1 - get(Calendar.DAY_OF_WEEK) + weeks * 7 + days)
    }.time
    /** A day of this week that is not today, and its column. */
    private val otherColumn = if (today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 2 else 1
    /**
     * Column c is day(days = c - 1), so this is this week's Sunday or Monday.
     */
    private val otherDay = day(days = otherColumn - 1)

    private fun openTodos(vararg todos: TodoBean): TodoFragment {
        // Rows go in before launch so the first load already sees them.
        db { d -> todos.forEach { d.todoDao().insert(it) } }
        val app = launchApp()
        app.findViewById<View>(R.id.rb_todo).performClick()
        idleUntil { true }
        val fragment = app.supportFragmentManager.findFragmentByTag("todo") as TodoFragment
        // Page 499 is this week; the first test finds last week on 498 and next week on 500.
        idleUntil { fragment.viewModel.todoTitles.value != null && fragment.binding.calendarPager.currentItem == 499 }
        return fragment
    }

    private fun todo(content: String, type: TodoType, date: Date = today.time) =
        TodoBean(type.name, false, content, DateUtils.formatDbDate(date))

    /**
     * Day of month as the cell shows it, with no leading zero.
     */
    private fun dayOfMonth(date: Date) = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_MONTH).toString()

    /**
     * Group i matches position i of the add screen's type picker, with TYPE1, TYPE2 and TYPE3 at
     * 0, 1 and 2. An empty group gives an empty list.
     */
    private fun groups(f: TodoFragment) = f.viewModel.todoTitles.value!!.map { g -> g.todoList!!.map { it.content } }

    private fun week(f: TodoFragment, page: Int): View {
        // Jumps without animation. ViewPager2's first child is its inner RecyclerView, whose
        // holder at the page index is that week once bound.
        f.binding.calendarPager.setCurrentItem(page, false)
        val pages = f.binding.calendarPager.getChildAt(0) as RecyclerView
        idleUntil { pages.findViewHolderForAdapterPosition(page) != null }
        return pages.findViewHolderForAdapterPosition(page)!!.itemView
    }

    /** Taps a day of this week and waits for its todos. */
    private fun pick(f: TodoFragment, column: Int): View {
        val page = week(f, 499)
        // Day cells are found by name, ll_date_1 to ll_date_7.
        page.findViewById<View>(page.resources.getIdentifier("ll_date_$column", "id", page.context.packageName)).performClick()
        idleUntil { true }
        return page
    }

    private fun View.cell(name: String, column: Int) =
        findViewById<TextView>(resources.getIdentifier("${name}_$column", "id", context.packageName))

    private fun firstTodo(f: TodoFragment, group: Int): View {
        lateinit var row: View
        idleUntil {
            val list = f.binding.todoList.findViewHolderForAdapterPosition(group)?.itemView?.findViewById<RecyclerView>(R.id.recycle_view)
            list?.findViewHolderForAdapterPosition(0)?.itemView?.also { row = it } != null
        }
        return row
    }

    @Test
    fun calendarOpensOnThisWeekSundayFirstWithTodaySelected() {
        val f = openTodos()
        assertEquals(DateUtils.formatDisplayDate(Date()), f.binding.dateText.text)
        val page = week(f, 499)
        for (column in 1..7) {
            // Column 1 is this week's Sunday, and each later column is one day on.
            val date = day(days = column - 1)
            assertEquals(dayOfMonth(date), page.cell("tv_date", column).text)
            assertEquals(LunarCalendar.fromDate(date).lunarDayText(), page.cell("tv_lunar_date", column).text)
            // Comparing db-format strings ignores the time of day; only today's cell is white, and
            // the rest are #FF333333.
            val selected = DateUtils.formatDbDate(date) == DateUtils.formatDbDate(today.time)
            assertEquals(if (selected) Color.WHITE else Color.parseColor("#FF333333"), page.cell("tv_date", column).currentTextColor)
        }
        // The neighbouring pages are checked on their Sundays.
        assertEquals(dayOfMonth(day(weeks = -1)), week(f, 498).cell("tv_date", 1).text)
        assertEquals(dayOfMonth(day(weeks = 1)), week(f, 500).cell("tv_date", 1).text)
    }

    @Test
    fun pickingADayShowsItsTodosInTheirGroups() {
        val f = openTodos(todo("a", TodoType.TYPE1, otherDay), todo("b", TodoType.TYPE3, otherDay), todo("c", TodoType.TYPE2))
        // Today is selected at open, so only c shows, in group 1 for TYPE2.
        assertEquals(listOf(listOf(), listOf("c"), listOf(), listOf<String>()), groups(f))
        val page = pick(f, otherColumn)
        idleUntil { groups(f)[0].isNotEmpty() }
        // After the pick, a is in group 0 and b in group 2, and c is gone.
        assertEquals(listOf(listOf("a"), listOf(), listOf("b"), listOf<String>()), groups(f))
        assertEquals(DateUtils.formatDisplayDate(otherDay), f.binding.dateText.text)
        idleUntil { page.cell("tv_date", otherColumn).currentTextColor == Color.WHITE }
        // An empty group shows its slogan and hides its nested list.
        val empty = f.binding.todoList.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("立即去做", empty.findViewById<TextView>(R.id.tv_slogan).text)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recycle_view).visibility)
    }

    @Test
    fun addSavesATodoForThePickedDayOnly() {
        val f = openTodos()
        pick(f, otherColumn)
        f.binding.addButton.performClick()
        runStarted<AddTodoActivity>(f.requireActivity()) { add ->
            add.mDataBinding.tvSave.performClick()
            // Saving with nothing typed gives only a prompt toast.
            assertEquals("请填写待办计划", latestToast())
            idleUntil { add.mDataBinding.rvTodoType.findViewHolderForAdapterPosition(1) != null }
            // Picker position 1 leads to group 1.
            add.mDataBinding.rvTodoType.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            add.mDataBinding.etContent.setText("call")
            add.mDataBinding.tvSave.performClick()
        }
        assertEquals("待办事项添加成功", latestToast())
        idleUntil { groups(f)[1] == listOf("call") }
        assertEquals(listOf(DateUtils.formatDbDate(otherDay)), db { it.todoDao().query(DateUtils.formatDbDate(otherDay)) }.map { it.createTimestamp })
        assertEquals(0, db { it.todoDao().query(DateUtils.formatDbDate(day(days = otherColumn))) }.size)
    }

    @Test
    fun editChangesTextAndGroup() {
        val f = openTodos(todo("old", TodoType.TYPE1))
        firstTodo(f, 0).performClick()
        runStarted<AddTodoActivity>(f.requireActivity()) { edit ->
            assertEquals("old", edit.mDataBinding.etContent.text.toString())
            idleUntil { edit.mDataBinding.rvTodoType.findViewHolderForAdapterPosition(3) != null }
            // Picker position 3 moves it to the last group.
            edit.mDataBinding.rvTodoType.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
            edit.mDataBinding.etContent.setText("new")
            edit.mDataBinding.tvSave.performClick()
        }
        assertEquals("待办事项编辑成功", latestToast())
        idleUntil { groups(f) == listOf(listOf(), listOf(), listOf(), listOf("new")) }
    }

    @Test
    fun deleteAsksThenRemovesTheTodo() {
        val f = openTodos(todo("gone", TodoType.TYPE2))
        firstTodo(f, 1).performClick()
        runStarted<AddTodoActivity>(f.requireActivity()) { edit ->
            edit.mDataBinding.titleBar.ivAction.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("删除成功", latestToast())
        idleUntil { groups(f).all { it.isEmpty() } }
        assertEquals(0, db { it.todoDao().query(DateUtils.formatDbDate(today.time)) }.size)
    }

    @Test
    fun finishingStrikesTheTodoThroughOnceAndReloadsThePickedDay() {
        val f = openTodos(todo("x", TodoType.TYPE1, otherDay))
        pick(f, otherColumn)
        val row = firstTodo(f, 0)
        val shown = f.viewModel.todoTitles.value
        row.findViewById<View>(R.id.iv_state).performClick()
        // Checked before any waiting, so the strike-through is set on the tap itself.
        assertTrue(row.findViewById<TextView>(R.id.tv_todo_content).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        idleUntil { latestToast() == "事项完成成功" && f.viewModel.todoTitles.value !== shown }
        assertEquals(listOf("x"), groups(f)[0])
        assertTrue(db { it.todoDao().query(DateUtils.formatDbDate(otherDay)) }.single().isFinish)

        // The count shows that the second tap adds no toast.
        val toasts = ShadowToast.shownToastCount()
        val finished = firstTodo(f, 0)
        assertTrue(finished.findViewById<View>(R.id.iv_state).isActivated)
        finished.findViewById<View>(R.id.iv_state).performClick()
        idleUntil { true }
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun lunarDayTextForKnownDates() {
        // 2024-02-10 opens a lunar month, 2024-02-09, the day before, is the thirtieth of the
        // month before it, and 2024-09-17 is a fifteenth.
        assertEquals("初一", LunarCalendar.fromDate(GregorianCalendar(2024, Calendar.FEBRUARY, 10).time).lunarDayText())
        assertEquals("十五", LunarCalendar.fromDate(GregorianCalendar(2024, Calendar.SEPTEMBER, 17).time).lunarDayText())
        assertEquals("三十", LunarCalendar.fromDate(GregorianCalendar(2024, Calendar.FEBRUARY, 9).time).lunarDayText())
    }
}
