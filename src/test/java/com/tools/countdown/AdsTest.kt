package com.tools.countdown

import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.memohkfy.carryon.R
import com.tools.countdown.db.entity.MemoDiaryType.NOTE
import com.tools.countdown.event.AddAdStartFeed
import com.tools.countdown.event.RemoveAdStartFeed
import com.tools.countdown.ui.note.adapter.NoteAdapter
import com.tools.countdown.ui.todo.fragment.TodoFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AdConfig
import unnamed.NoteMultiItem

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * JUnit makes a new instance for each test, so the count starts at 0 every time.
     */
    private var requests = 0

    /** The note list of a fresh app with [count] notes, counting the ad requests (payload 1). */
    private fun noteList(count: Int): Pair<RecyclerView, MutableMap<String, View>> {
        // Inserts notes with times 1000, 2000 and so on before launch, so the first load already
        // has them.
        db { d -> (1..count).forEach { d.memoDiaryDao().insert(memo(NOTE, "note $it", it * 1000L)) } }
        val fragment = noteFragment(launchApp(), NOTE)
        // Registered after the fragment exists, so it counts only requests made from then on.
        fragment.binding.recyclerView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                if (payload == 1) requests++
            }
        })
        return fragment.binding.recyclerView to fragment.viewModel.viewCache
    }

    /**
     * Throws if the row at that position is not laid out.
     */
    private fun slot(rv: RecyclerView, position: Int) =
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<FrameLayout>(R.id.fl_ad)

    private fun todos(): TodoFragment {
        val app = launchApp()
        app.findViewById<View>(R.id.rb_todo).performClick()
        // A single pass of the looper, enough to run the tab's fragment transaction.
        idleUntil { true }
        return app.supportFragmentManager.findFragmentByTag("todo") as TodoFragment
    }

    @Test
    fun feedAdsFillTheListSlotsAndAreCached() {
        val (rv, cache) = noteList(6)
        // With six notes the first ad slot is at position 1; in this test setup the ad view is a
        // TextView reading "广告".
        idleUntil { cache.containsKey("1") }
        assertEquals("广告", (cache["1"] as TextView).text)
        assertSame(cache["1"], slot(rv, 1).getChildAt(0))

        val asked = requests
        // Rebinding row 1 must put the cached view back without a new request, so the count stays
        // unchanged.
        rv.adapter!!.notifyItemChanged(1)
        idleUntil { true }
        assertSame(cache["1"], slot(rv, 1).getChildAt(0))
        assertEquals(asked, requests)

        // Scrolls so the next slot, at position 5, is bound and filled.
        rv.smoothScrollToPosition(6)
        idleUntil { cache.containsKey("5") }
        assertSame(cache["5"], slot(rv, 5).getChildAt(0))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun onlyTheFirstUncachedVisibleSlotIsAskedForAndNoneWhileARequestRuns() {
        val (rv, cache) = noteList(12)
        idleUntil { cache.isNotEmpty() }
        // Although several slots are visible, only slot 1 was asked for.
        assertEquals(setOf("1"), cache.keys)
        val asked = requests

        val adapter = rv.adapter as NoteAdapter
        val layOut = {
            rv.measure(MeasureSpec.makeMeasureSpec(rv.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rv.height, MeasureSpec.EXACTLY))
            rv.layout(rv.left, rv.top, rv.right, rv.bottom)
        }
        // Two refreshes with a layout in between add just one request, since the second comes
        // while the first is still running; that request then fills slot 5.
        adapter.refreshAds()
        layOut()
        adapter.refreshAds()
        assertEquals(asked + 1, requests)
        idleUntil { cache.size == 2 }
        assertEquals(setOf("1", "5"), cache.keys)

        // A slot at the top of the list is asked for too.
        adapter.updateList(listOf(NoteMultiItem(0, null), NoteMultiItem(1, memo(NOTE, "top", 1L))))
        layOut()
        adapter.refreshAds()
        layOut()
        idleUntil { cache.containsKey("0") }
    }

    @Test
    fun todoAdLayoutFollowsTheAdSwitch() {
        val shown = todos()
        assertEquals(View.VISIBLE, shown.binding.adLayout.visibility)
        assertEquals("广告", (shown.binding.feedAdContainer.getChildAt(0) as TextView).text)

        val app = launchApp()
        AdConfig.setAdHidden(true)
        app.findViewById<View>(R.id.rb_todo).performClick()
        idleUntil { true }
        val hidden = app.supportFragmentManager.findFragmentByTag("todo") as TodoFragment
        assertEquals(View.GONE, hidden.binding.adLayout.visibility)
    }

    @Test
    fun adEventsHideAndRefillTheTodoFeed() {
        val container = todos().binding.feedAdContainer
        // The assertion right after post relies on the subscriber running during post on this
        // thread.
        EventBus.getDefault().post(RemoveAdStartFeed())
        assertEquals(View.GONE, container.visibility)
        assertFalse(AdConfig.getInstance().isAdEnabled())

        // Clearing the container first proves that the view checked at 693 was freshly added by
        // AddAdStartFeed.
        container.removeAllViews()
        EventBus.getDefault().post(AddAdStartFeed())
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(AdConfig.getInstance().isAdEnabled())
        assertEquals("广告", (container.getChildAt(0) as TextView).text)
    }

    @Test
    fun bannerAndPlaceholderAdFollowTheAdSwitch() {
        // With no notes, position 0 is the empty placeholder (type 2), which carries its own ad
        // image.
        val fragment = noteFragment(launchApp(), NOTE)
        assertEquals(R.drawable.ic_ad, shadowOf(fragment.binding.ivAd.drawable).createdFromResId)
        assertEquals(View.VISIBLE, fragment.binding.ivAd.visibility)
        val rv = fragment.binding.recyclerView
        idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemViewType == 2 }
        val placeholderAd = { rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.iv_ad) }
        assertEquals(View.VISIBLE, placeholderAd().visibility)

        AdConfig.setAdHidden(true)
        // Rebinding the placeholder after turning ads off must hide its ad image.
        rv.adapter!!.notifyItemChanged(0)
        idleUntil { true }
        assertEquals(View.GONE, placeholderAd().visibility)
    }
}
