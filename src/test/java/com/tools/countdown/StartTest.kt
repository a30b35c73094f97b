package com.tools.countdown

import android.view.View
import android.widget.RadioButton
import com.memohkfy.carryon.R
import com.tools.countdown.ui.note.fragment.MemoDiaryFragment
import com.tools.countdown.ui.todo.fragment.TodoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsMemosAndTabsSwitchToTodosAndBack() {
        val app = launchApp()
        val memo = app.supportFragmentManager.findFragmentByTag("memo") as MemoDiaryFragment
        assertTrue(memo.isVisible)
        assertEquals(2, memo.binding.tabLayout.tabCount)
        // Prints the tab names to the test output and asserts nothing about them.
        println("Opened ${app.javaClass.simpleName}: ${memo.javaClass.simpleName} with tabs " +
            (0 until 2).joinToString(" / ") { memo.binding.tabLayout.getTabAt(it)!!.text!! })

        app.findViewById<RadioButton>(R.id.rb_todo).performClick()
        // The tab switch commits a fragment transaction later, so the looper must run before the
        // lookup.
        idleUntil { true }
        val todo = app.supportFragmentManager.findFragmentByTag("todo") as TodoFragment
        assertTrue(todo.isVisible)
        // The memo page is only hidden, not removed, so the same instance is checked again at 816.
        assertTrue(memo.isHidden)
        assertEquals(View.VISIBLE, todo.binding.calendarPager.visibility)

        app.findViewById<RadioButton>(R.id.rb_note).performClick()
        idleUntil { true }
        assertTrue(memo.isVisible)
        assertTrue(todo.isHidden)
    }
}
