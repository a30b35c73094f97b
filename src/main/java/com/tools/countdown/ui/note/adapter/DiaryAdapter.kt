/*
 * Binds a diary list whose rows hold up to two diaries side by side, plus an empty-state row with
 * an add button; view type 0 is handed to the base class's convert. Taps on a diary cell or the
 * add button go to onDiaryActionListener, and the adapter keeps no state beyond it and the view
 * model passed to its base class.
 */
package com.tools.countdown.ui.note.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvolia.distance.ui.record.adapter.BaseAdMultiItemQuickAdapter
import com.memohkfy.carryon.R
import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.ui.note.viewmodel.NoteViewModel

import java.util.Calendar

import unnamed.AdConfig
import unnamed.DateFormatUtils
import unnamed.DiaryMultiItem
import unnamed.OnDiaryActionListener
import unnamed.ViewUtils

class DiaryAdapter(
    private val onDiaryActionListener: OnDiaryActionListener, viewModel: NoteViewModel
) : BaseAdMultiItemQuickAdapter<DiaryMultiItem>(viewModel) {

    init {
        addItemType(2, R.layout.adapter_note_empty)
        addItemType(1, R.layout.adapter_diary)
    }

    override fun convert(holder: BaseViewHolder, item: DiaryMultiItem) {
        when (holder.itemViewType) {
            0 -> {
                super.convert(holder, item)
            }

            1 -> {
                // A null diaryList leaves the row as last bound. data must not be empty, since
                // first() throws on an empty list. cl_right is hidden before the size check
                // because holders are reused and a recycled two-diary row would keep its old right
                // cell; only a size of exactly 2 shows it, so a three-item list shows just the
                // left diary.
                item.diaryList?.let { data ->
                    //内部方法 绑定日记真实数据
                    val bindDiaryData = { diaryBean: MemoDiaryBean, dateViewId: Int, titleViewId: Int, clickViewId: Int ->
                        holder.run {
                            // Shared by both halves: the timestamp goes through a Calendar to a
                            // Date for formatting, and clicks on the given container report this
                            // diary.
                            setText(
                                dateViewId, DateFormatUtils.formatDiaryDate(Calendar.getInstance().run {
                                    timeInMillis = diaryBean.createTimestamp
                                    time
                                })
                            )
                            setText(titleViewId, diaryBean.title)
                            getView<View>(clickViewId).setOnClickListener {
                                onDiaryActionListener.onItemClick(diaryBean)
                            }
                        }
                    }
                    //必定存在一条
                    bindDiaryData(data.first(), R.id.tv_date_left, R.id.tv_title_left, R.id.cl_left)
                    //默认不显示右边数据
                    holder.setGone(R.id.cl_right, true)
                    //如果存在两条
                    if (data.size == 2) {
                        //显示右边数据
                        holder.setVisible(R.id.cl_right, true)
                        //绑定右边数据
                        bindDiaryData(data[1], R.id.tv_date_right, R.id.tv_title_right, R.id.cl_right)
                    }
                }
            }

            2 -> {
                val ivAd = holder.getView<ImageView>(R.id.iv_ad)
                // Visibility is set on every bind, in both branches, so a recycled empty row never
                // keeps a stale state.
                if (AdConfig.getInstance().isAdEnabled()) {
                    ViewUtils.show(ivAd)
                } else {
                    ViewUtils.hide(ivAd)
                }
                holder.setText(com.cssq.ad.R.id.tv_empty, "暂无日记")
                holder.getView<View>(R.id.ll_add).setOnClickListener {
                    onDiaryActionListener.onAddClick()
                }
            }
        }
    }
}
