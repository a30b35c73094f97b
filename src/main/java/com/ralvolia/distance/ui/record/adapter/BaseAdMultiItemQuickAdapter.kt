/*
 * Adds feed ads to a multi-type list adapter, where items of type 0 are ad slots whose rendered
 * views are kept in the view model's viewCache, keyed by position as a string. Scroll stops, data
 * changes, updateList and refreshAds all read the visible range from the layout manager. They pick
 * the first uncached ad slot in that range and notify it with payload 1. The payload branch of
 * convert then asks the hosting BaseActivity for a feed ad, and sets loadingAd until the request
 * ends. Plain binds only reattach a cached view or leave the slot hidden.
 */
package com.ralvolia.distance.ui.record.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.ad.listener.FeedAdListener
import com.cssq.base.base.BaseActivity
import com.memohkfy.carryon.R
import com.tools.countdown.ui.note.viewmodel.NoteViewModel
import unnamed.Logger
import unnamed.ViewUtils

open class BaseAdMultiItemQuickAdapter<T : MultiItemEntity>(
    private val viewModel: NoteViewModel
) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(null) {

    /**
     * Visible range as of the last onScrolled call. onRenderSuccess shows a newly loaded ad only
     * if its slot is still inside this range. Both values stay 0 until the first scroll.
     */
    private var firstVisiblePosition = 0
    private var lastVisiblePosition = 0
    private var scrollIdle = false
    /**
     * Set when a payload-1 bind starts a request and cleared by that request's callback. While it
     * is set, loadAdsInRange notifies nothing.
     */
    private var loadingAd = false
    /**
     * Lets the data observer schedule the delayed ad load only for the first full data change.
     */
    private var pendingRefresh = true

    init {
        // Both convert overrides treat only this type as an ad slot.
        addItemType(0, R.layout.adapter_common_ad)
    }

    private fun loadAdsForVisibleRange() {
        val layoutManager = recyclerView.layoutManager ?: return
        val (first, last) = getVisibleRange(layoutManager)
        loadAdsInRange(first, last)
    }

    /**
     * Returns -1, -1 for any layout manager other than linear (grid extends it) or staggered, and
     * loadAdsInRange then returns at once.
     */
    private fun getVisibleRange(layoutManager: RecyclerView.LayoutManager): Pair<Int, Int> {

        var first = -1
        var last = -1

        if (layoutManager is LinearLayoutManager) {
            first = layoutManager.findFirstVisibleItemPosition()
            last = layoutManager.findLastVisibleItemPosition()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val span = layoutManager.spanCount
            val firstPositions = IntArray(span)
            val lastPositions = IntArray(span)

            layoutManager.findFirstVisibleItemPositions(firstPositions)
            layoutManager.findLastVisibleItemPositions(lastPositions)

            // Takes the lowest first and highest last over all spans. For example, firsts [3, 4]
            // and lasts [8, 9] give the range 3..9.
            first = firstPositions[0]
            last = lastPositions[0]

            for (i in 1 until span) {
                val p = firstPositions[i]
                if (first > p) first = p
            }

            for (i in 1 until lastPositions.size) {
                val p = lastPositions[i]
                if (last < p) last = p
            }
        }

        return Pair(first, last)
    }

    private fun setVisiblePositions(first: Int, last: Int) {
        firstVisiblePosition = first
        lastVisiblePosition = last
    }

    // Finds the first visible ad slot that has no cached view yet and asks it to load.
    private fun loadAdsInRange(start: Int, end: Int) {
        // Negative positions mean nothing is visible. An end past the data skips the whole range
        // rather than clamping it.
        if (start < 0 || end < 0) return
        if (start >= data.size) return
        if (end >= data.size) return
        var adPosition: Int? = null
        for (i in start..end) {
            // Only one slot is picked per call, so other uncached slots in view wait for a later
            // call.
            if (getItem(i).itemType != 0 || viewModel.viewCache[i.toString()] != null) continue
            adPosition = i
            break
        }

        val position = adPosition ?: -1
        if (position >= 0) {
            if (!loadingAd) {
                // The payload routes the rebind to the three-argument convert with [1] instead of
                // a full bind.
                notifyItemChanged(position, 1)
            }
        }
    }

    private fun updateVisibleRange() {
        val layoutManager = recyclerView.layoutManager ?: return
        val (first, last) = getVisibleRange(layoutManager)
        setVisiblePositions(first, last)
    }

    fun refreshAds() {
        loadAdsForVisibleRange()
    }

    /**
     * A cached view is moved into flAd. Otherwise, only when refresh is true, a new ad is
     * requested. block runs after a cached view is attached or when the request succeeds or fails.
     * It never runs when refresh is false and nothing is cached.
     */
    private fun showFeedAd(
        activity: Context,
        flAd: FrameLayout,
        id: String,
        viewCache: MutableMap<String, View>,
        refresh: Boolean = false,
        block: () -> Unit = {},
    ) {
        // Clearing and hiding first keeps a recycled holder from showing another slot's ad.
        flAd.removeAllViews()
        ViewUtils.hide(flAd)
        Logger.log("feed_tag", "====================")
        Logger.log("feed_tag", "id:" + id)
        val feedView = viewCache[id]
        // A cached view may still sit in the holder that showed this slot earlier. A View can have
        // only one parent, so it is detached first.
        if (feedView != null) {
            Logger.log("feed_tag", "feedView不是null")
            (feedView.parent as? ViewGroup)?.removeView(feedView)
            ViewUtils.show(flAd)
            flAd.addView(feedView)

            block()
        } else {
            if (refresh) {
                Logger.log("feed_tag", "请求广告")
                val activity = activity as BaseActivity<*, *>
                activity.loadFeedAd(flAd, "", false, object : FeedAdListener {
                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        super.onRenderSuccess(view, width, height)
                        Logger.log("feed_tag", "id:$id,first:$firstVisiblePosition,last:$lastVisiblePosition")
                        // For example, id "7" gives 7. With a range of 3..9 the view is shown at
                        // once. With 10..15 it is only cached and appears when slot 7 is bound
                        // again.
                        val adPosition = id.toIntOrNull() ?: 0
                        if (adPosition in firstVisiblePosition..lastVisiblePosition) {
                            flAd.removeAllViews()
                            ViewUtils.show(flAd)
                            flAd.addView(view)
                        }
                        // Cached even when off screen, so the next bind of this position reuses it
                        // instead of requesting again.
                        viewCache[id] = view
                        block()
                    }

                    override fun onAdLoadedFail() {
                        super.onAdLoadedFail()
                        block()
                    }

                    override fun onRenderFail(errorMsg: View?) {
                        super.onRenderFail(errorMsg)
                        block()
                    }
                })
            }
        }
    }

    /**
     * Reads the adapter's recyclerView, so it belongs after the adapter is set on a RecyclerView.
     * Each call adds another listener and observer.
     */
    fun attachListeners() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollIdle = (newState == RecyclerView.SCROLL_STATE_IDLE)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadAdsForVisibleRange()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll callbacks that arrive while the state is idle load ads at once. The range
                // field is updated afterwards and is used only by onRenderSuccess.
                if (scrollIdle) loadAdsForVisibleRange()
                updateVisibleRange()
            }
        })

        // onChanged fires on whole-list changes, not on the item notifications sent by
        // loadAdsInRange.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // The one-second delay lets layout run on the new data before visible positions
                // are read.
                if (pendingRefresh) {
                    recyclerView.postDelayed({
                        loadAdsForVisibleRange()
                    }, 1000)
                    pendingRefresh = false
                }
            }
        })
    }

    /**
     * Handles partial rebinds. Any payload other than 1 falls back to the library handling for
     * that item.
     */
    override fun convert(helper: BaseViewHolder, item: T, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                when (payload) {
                    // Payload 1 asks the ad slot to request a new feed ad.
                    1 -> {
                        val flAd = helper.getView<FrameLayout>(R.id.fl_ad)
                        val position = helper.layoutPosition
                        Logger.log("feed_tag", "position:$position")
                        // Set before the request, so loadAdsInRange skips other slots until block
                        // clears it.
                        loadingAd = true
                        showFeedAd(
                            context,
                            flAd,
                            position.toString(),
                            viewCache = viewModel.viewCache,
                            refresh = true
                        ) {
                            loadingAd = false
                        }
                    }

                    else -> {
                        super.convert(helper, item, payloads)
                    }
                }
            }
            // Returning here keeps a payload bind from also running the full bind below.
            return
        }
        super.convert(helper, item, payloads)
    }

    /**
     * Full binds never request an ad. They show this position's cached view or leave the slot
     * hidden, and the scroll and data hooks request the ad later.
     */
    override fun convert(holder: BaseViewHolder, item: T) {
        when (holder.itemViewType) {
            0 -> {
                val flAd = holder.getView<FrameLayout>(R.id.fl_ad)
                val position = holder.layoutPosition
                Logger.log("feed_tag", "position:$position")
                showFeedAd(
                    context,
                    flAd,
                    position.toString(),
                    viewCache = viewModel.viewCache,
                )
            }
        }
    }

    /**
     * The visible range comes from the current layout, which may still reflect the previous list.
     */
    fun updateList(list: List<T>) {
        super.setList(list)
        loadAdsForVisibleRange()
    }
}
