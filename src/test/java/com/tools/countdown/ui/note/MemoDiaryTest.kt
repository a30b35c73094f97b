/*
 * Robolectric tests that drive the memo screen through the whole app. Rows go into the database
 * through db and memo before launchApp, and idleUntil waits for the expected holders before the
 * NOTE or DIARY page's RecyclerView is read. Adapter data is checked by item type: 1 is an entry
 * or a pair of entries, 0 an ad slot and 2 the empty placeholder, as the asserted lists show. Taps
 * that open the detail screen are followed with runStarted, whose block works on the started
 * activity before its result code is checked. The last test calls convertToShowContent directly.
 */
package com.tools.countdown.ui.note

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.memohkfy.carryon.R
import com.tools.countdown.db.entity.MemoDiaryType.DIARY
import com.tools.countdown.db.entity.MemoDiaryType.NOTE
import com.tools.countdown.db
import com.tools.countdown.idleUntil
import com.tools.countdown.latestToast
import com.tools.countdown.launchApp
import com.tools.countdown.memo
import com.tools.countdown.noteFragment
import com.tools.countdown.runStarted
import com.tools.countdown.ui.note.activity.AddMemoDiaryActivity
import com.tools.countdown.ui.note.activity.MemoDiaryDetailActivity
import com.tools.countdown.ui.note.adapter.DiaryAdapter
import com.tools.countdown.ui.note.adapter.NoteAdapter
import com.tools.countdown.ui.note.fragment.MemoDiaryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.BitmapImageSpan
import unnamed.DateFormatUtils
import java.util.Date

/**
 * Epoch milliseconds in November 2023. The notes get NOV_2023 + 1 to + 5, so note 5 is newest, and
 * the 5 ms spread keeps them on one day, so the first row's dates can be checked against
 * Date(NOV_2023).
 */
private const val NOV_2023 = 1_700_000_000_000L

@RunWith(RobolectricTestRunner::class)
class MemoDiaryTest {

    /**
     * The RecyclerView of the page that noteFragment finds for NOTE; DIARY tests call noteFragment
     * directly.
     */
    private fun notes(app: Activity) = noteFragment(app, NOTE).binding.recyclerView

    @Test
    fun notesShowNewestFirstStyledWithAdSlots() {
        // Five notes, each holding the #check1# marker with a checkBox map marking it checked,
        // plus one diary that must not reach the note list.
        db { d ->
            (1..5).forEach { d.memoDiaryDao().insert(memo(NOTE, "note $it #check1#", NOV_2023 + it, checkBox = """{"#check1#":true}""")) }
            d.memoDiaryDao().insert(memo(DIARY, "a diary", 9000L))
        }
        // Gives the first NOTE row of the query text size 32; the position-0 asserts below pass
        // only if that row is note 5, the one shown first.
        db { d -> d.memoDiaryDao().update(d.memoDiaryDao().queryMemoDiary("NOTE")[0].apply { textSize = 32F }) }
        val rv = notes(launchApp())
        val adapter = rv.adapter as NoteAdapter
        // Waits for an entry row (type 1) rather than the placeholder, so the database rows have
        // reached the adapter.
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 1 }
        // Five notes become seven items, with an ad slot (0) after the first note and another
        // after the fourth.
        assertEquals(listOf(1, 0, 1, 1, 1, 0, 1), adapter.data.map { it.itemType })
        // Ad slots carry no note, so mapNotNull leaves only contents, newest first; the diary is
        // absent.
        assertEquals((5 downTo 1).map { "note $it #check1#" }, adapter.data.mapNotNull { it.note?.content })

        // The first note: one line, size 32, blue text, its one checkbox marker drawn as a
        // picture, and month-day and year taken from its timestamp.
        val big = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val content = big.findViewById<TextView>(R.id.tv_content)
        assertEquals(1, content.maxLines)
        assertEquals(32F, content.textSize)
        assertEquals(Color.BLUE, content.currentTextColor)
        assertEquals(1, (content.text as Spanned).getSpans(0, content.length(), BitmapImageSpan::class.java).size)
        assertEquals(DateFormatUtils.formatMonthDay(Date(NOV_2023)), big.findViewById<TextView>(R.id.tv_month_day).text)
        assertEquals("2023", big.findViewById<TextView>(R.id.tv_year).text)
        // Position 2 is the second note, just past the first ad slot; it gets two lines where the
        // first gets one.
        rv.scrollToPosition(2)
        idleUntil { rv.findViewHolderForAdapterPosition(2) != null }
        assertEquals(2, rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_content).maxLines)
    }

    @Test
    fun diariesShowInRowsOfTwoWithAdSlots() {
        // Seven diaries, d1 to d7 at 1000 to 7000 ms, so d7 is newest.
        db { d -> (1..7).forEach { d.memoDiaryDao().insert(memo(DIARY, "text", it * 1000L, title = "d$it")) } }
        val rv = noteFragment(launchApp(), DIARY).binding.recyclerView
        val adapter = rv.adapter as DiaryAdapter
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 1 }
        // Pairs run newest first: d7/d6, an ad slot, d5/d4, d3/d2, then d1 alone. That makes four
        // rows plus one ad for five items.
        assertEquals(listOf(1, 0, 1, 1, 1), adapter.data.map { it.itemType })
        assertEquals(listOf("d1"), adapter.data.last().diaryList!!.map { it.title })

        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The newer diary of a pair sits on the left, and the left date comes from d7's 7000 ms.
        assertEquals("d7", row.findViewById<TextView>(R.id.tv_title_left).text)
        assertEquals("d6", row.findViewById<TextView>(R.id.tv_title_right).text)
        assertEquals(DateFormatUtils.formatDiaryDate(Date(7000L)), row.findViewById<TextView>(R.id.tv_date_left).text)
        // Row 4 holds one diary, so its right half is hidden.
        rv.scrollToPosition(4)
        idleUntil { rv.findViewHolderForAdapterPosition(4) != null }
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.cl_right).visibility)
    }

    @Test
    fun emptyListsShowThePlaceholderWhoseAddOpensTheEditor() {
        val app = launchApp()
        val diaries = noteFragment(app, DIARY).binding.recyclerView
        idleUntil { diaries.findViewHolderForAdapterPosition(0)?.itemViewType == 2 }
        // An empty list still gets an ad slot after the placeholder.
        assertEquals(listOf(2, 0), (diaries.adapter as DiaryAdapter).data.map { it.itemType })
        assertEquals("暂无日记", diaries.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_empty).text)

        val notes = notes(app)
        idleUntil { notes.findViewHolderForAdapterPosition(0) != null }
        // The placeholder's add button starts the editor for a result, passing the page's type by
        // name under TYPE.
        notes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_add).performClick()
        val intent = shadowOf(app).nextStartedActivityForResult.intent
        assertEquals(AddMemoDiaryActivity::class.java.name, intent.component!!.className)
        assertEquals("NOTE", intent.getStringExtra("TYPE"))
    }

    @Test
    fun tabsAndPagerFollowEachOther() {
        val app = launchApp()
        val memo = app.supportFragmentManager.findFragmentByTag("memo") as MemoDiaryFragment
        val binding = memo.binding
        binding.tabLayout.getTabAt(1)!!.select()
        idleUntil { true }
        assertEquals(1, binding.viewPager.currentItem)
        assertEquals(R.drawable.ic_tab_right, shadowOf(binding.tabLayout.background).createdFromResId)

        binding.viewPager.currentItem = 0
        idleUntil { true }
        assertEquals(0, binding.tabLayout.selectedTabPosition)
        assertEquals(R.drawable.ic_tab_left, shadowOf(binding.tabLayout.background).createdFromResId)

        // The pages follow the view when it is destroyed and made again.
        app.supportFragmentManager.beginTransaction().detach(memo).commitNow()
        app.supportFragmentManager.beginTransaction().attach(memo).commitNow()
        idleUntil { true }
        // memo.binding is read again after attach, so this is the new view's pager.
        assertSame(memo.binding.viewPager, noteFragment(app, NOTE).requireView().parent)
    }

    @Test
    fun detailShowsTitleContentAndOneDotPerLine() {
        // Three lines with an unchecked marker, punctuation on and end alignment.
        db { d ->
            d.memoDiaryDao().insert(memo(NOTE, "one\ntwo\nthree #check1#", 5000L, checkBox = """{"#check1#":false}""")
                .apply { punctuation = true; textAlign = "END" })
        }
        val app = launchApp()
        val rv = notes(app)
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 1 }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = runStarted<MemoDiaryDetailActivity>(app) { detail ->
            val binding = detail.mDataBinding
            val title = binding.toolbar.tvTitle.text as Spanned
            assertEquals(DateFormatUtils.formatDetailTitle(Date(5000L)), title.toString())
            // Exactly one size span, starting at index 2, so the title's first two characters keep
            // the default size.
            assertEquals(2, title.getSpanStart(title.getSpans(0, title.length, AbsoluteSizeSpan::class.java).single()))
            val content = binding.tvContent
            val span = (content.text as Spanned).getSpans(0, content.length(), BitmapImageSpan::class.java).single()
            // false in the checkBox map picks the default checkbox picture.
            assertEquals(R.drawable.ic_checkbox_default, shadowOf((span.drawable as BitmapDrawable).bitmap).createdFromResId)
            assertEquals(Gravity.END, content.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
            idleUntil { binding.llPunctuation.childCount > 0 }
            // With punctuation on, llPunctuation gets one child per laid-out line.
            assertEquals(content.lineCount, binding.llPunctuation.childCount)
            detail.finish()
        }
        // Finishing without a result leaves RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).resultCode)
    }

    @Test
    fun deleteFromDetailAsksThenRemovesTheEntry() {
        db { it.memoDiaryDao().insert(memo(NOTE, "old", 5000L)) }
        val app = launchApp()
        val rv = notes(app)
        val adapter = rv.adapter as NoteAdapter
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 1 }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = runStarted<MemoDiaryDetailActivity>(app) { detail ->
            detail.mDataBinding.tvDelete.performClick()
            // Delete asks first; the message must contain the given word before the positive
            // button confirms.
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(shadowOf(dialog).message.contains("便签"))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertEquals("删除成功", latestToast())
        // The list falls back to placeholder plus ad slot, and no NOTE row is left.
        idleUntil { adapter.data.map { it.itemType } == listOf(2, 0) }
        assertEquals(emptyList<Any>(), db { it.memoDiaryDao().queryMemoDiary("NOTE") })
    }

    @Test
    fun showContentDrawsCheckedAndUncheckedPictures() {
        val bean = memo(NOTE, "#check1# a #check2#", 0L, checkBox = """{"#check1#":true,"#check2#":false}""")
        val text = bean.convertToShowContent(RuntimeEnvironment.getApplication())
        // getSpans gives no order, so the spans are sorted by start before their pictures are
        // compared.
        val pictures = text.getSpans(0, text.length, BitmapImageSpan::class.java).sortedBy { text.getSpanStart(it) }
            .map { shadowOf((it.drawable as BitmapDrawable).bitmap).createdFromResId }
        assertEquals(listOf(R.drawable.ic_checkbox_selected, R.drawable.ic_checkbox_default), pictures)
        // Each picture replaces exactly its marker: #check1# spans 0 to 8, the three characters "
        // a " follow, and #check2# spans 11 to 19.
        assertEquals(listOf(0 to 8, 11 to 19), text.getSpans(0, text.length, BitmapImageSpan::class.java)
            .map { text.getSpanStart(it) to text.getSpanEnd(it) }.sortedBy { it.first })
    }
}
