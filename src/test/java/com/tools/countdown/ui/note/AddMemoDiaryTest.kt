/*
 * End-to-end editor tests started from the note lists: writing a note with a checkbox, colour and
 * size, writing a titled diary, editing from the detail screen to tick a checkbox, and rejecting
 * blank content. Editing happens inside runStarted, which waits for the editor to finish and hands
 * its result back so the list reloads from the database.
 */
package com.tools.countdown.ui.note

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.memohkfy.carryon.R
import com.tools.countdown.db
import com.tools.countdown.db.entity.MemoDiaryType.DIARY
import com.tools.countdown.db.entity.MemoDiaryType.NOTE
import com.tools.countdown.idleUntil
import com.tools.countdown.latestToast
import com.tools.countdown.launchApp
import com.tools.countdown.memo
import com.tools.countdown.noteFragment
import com.tools.countdown.runStarted
import com.tools.countdown.ui.note.activity.AddMemoDiaryActivity
import com.tools.countdown.ui.note.activity.MemoDiaryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BitmapImageSpan
import unnamed.DateFormatUtils
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AddMemoDiaryTest {

    /**
     * Returns the drawable resource ids behind each checkbox picture in the text, in order, which
     * shows ticked or unticked boxes.
     */
    private fun pictures(view: TextView) = (view.text as Spanned).getSpans(0, view.length(), BitmapImageSpan::class.java)
        .map { shadowOf((it.drawable as BitmapDrawable).bitmap).createdFromResId }

    @Test
    fun writeANoteWithACheckboxColourAndSize() {
        val app = launchApp()
        val fragment = noteFragment(app, NOTE)
        fragment.binding.btnAdd.performClick()
        runStarted<AddMemoDiaryActivity>(app) { editor ->
            with(editor.mDataBinding) {
                // With the cursor at 5, the end of "milk ", the marker goes at the end and gives
                // "milk #check1#".
                etContent.setText("milk ")
                etContent.setSelection(5)
                tvCheckbox.performClick()
                assertEquals(listOf(R.drawable.ic_checkbox_default), pictures(etContent))
                // The colour list binds its rows later, so the test waits before tapping one.
                idleUntil { rvTextColor.findViewHolderForAdapterPosition(1) != null }
                // Position 1 of the colour list is Color.RED.
                rvTextColor.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
                // Two taps raise the size from 16 to 18 to 20, which is checked at 881.
                tvTextSizeUp.performClick()
                tvTextSizeUp.performClick()
                tvSave.performClick()
            }
        }
        val rv = fragment.binding.recyclerView
        // Type 1 is a note row; waiting for it covers the reload after the result comes back.
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 1 }
        val content = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_content)
        // The stored text keeps the raw marker, and the picture is drawn over it.
        assertEquals("milk #check1#", content.text.toString())
        assertEquals(listOf(R.drawable.ic_checkbox_default), pictures(content))
        assertEquals(Color.RED, content.currentTextColor)
        assertEquals(20F, content.textSize)
        // The single insert raised checkBoxGrow from 1 to 2, and the saved bean kept it.
        assertEquals(2, db { it.memoDiaryDao().queryMemoDiary("NOTE") }.single().checkBoxGrow)
    }

    @Test
    fun writeADiaryWithATitle() {
        val app = launchApp()
        val fragment = noteFragment(app, DIARY)
        fragment.binding.btnAdd.performClick()
        runStarted<AddMemoDiaryActivity>(app) { editor ->
            with(editor.mDataBinding) {
                // Diaries show a title field, unlike notes.
                assertEquals(View.VISIBLE, etTitle.visibility)
                etTitle.setText("trip")
                etContent.setText("went out")
                tvSave.performClick()
            }
        }
        val rv = fragment.binding.recyclerView
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 1 }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("trip", row.findViewById<TextView>(R.id.tv_title_left).text)
        // The new bean was stamped with the current time, so the row shows today's date.
        assertEquals(DateFormatUtils.formatDiaryDate(Date()), row.findViewById<TextView>(R.id.tv_date_left).text)
    }

    @Test
    fun editFromTheDetailTicksTheCheckboxAndReloads() {
        // Seeds a note with one unticked checkbox in both its text and its map.
        db { it.memoDiaryDao().insert(memo(NOTE, "task #check1#", 5000L, checkBox = """{"#check1#":false}""")) }
        val app = launchApp()
        val rv = noteFragment(app, NOTE).binding.recyclerView
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 1 }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        runStarted<MemoDiaryDetailActivity>(app) { detail ->
            detail.mDataBinding.tvEdit.performClick()
            runStarted<AddMemoDiaryActivity>(detail) { editor ->
                with(editor.mDataBinding) {
                    assertEquals("task #check1#", etContent.text.toString())
                    etContent.setText("done #check1#")
                    // Cursor 7 lies inside "#check1#" (positions 5..12), so the click ticks it and
                    // the picture changes to selected.
                    etContent.setSelection(7)
                    etContent.performClick()
                    assertEquals(listOf(R.drawable.ic_checkbox_selected), pictures(etContent))
                    tvSave.performClick()
                }
            }
        }
        // The row keeps the note it was bound to, so it is tapped once bound to the saved one.
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_content)?.text?.startsWith("done") == true }
        // The edited bean carried its id, so it was updated and not inserted again.
        assertEquals(1, db { it.memoDiaryDao().queryMemoDiary("NOTE") }.size)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        runStarted<MemoDiaryDetailActivity>(app) { detail ->
            assertEquals(listOf(R.drawable.ic_checkbox_selected), pictures(detail.mDataBinding.tvContent))
            // finish lets runStarted's wait for finishing end.
            detail.finish()
        }
    }

    @Test
    fun emptyContentShowsAToastAndSavesNothing() {
        val app = launchApp()
        noteFragment(app, NOTE).binding.btnAdd.performClick()
        // The editor is built by hand instead of through runStarted, because it must stay open.
        val intent = shadowOf(app).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(AddMemoDiaryActivity::class.java, intent).setup().get()
        // Whitespace only, which trims to empty.
        editor.mDataBinding.etContent.setText("  ")
        editor.mDataBinding.tvSave.performClick()
        idleUntil { true }
        assertEquals("请填写内容", latestToast())
        assertFalse(editor.isFinishing)
        // No row was written.
        assertEquals(0, db { it.memoDiaryDao().queryMemoDiary("NOTE") }.size)
    }
}
