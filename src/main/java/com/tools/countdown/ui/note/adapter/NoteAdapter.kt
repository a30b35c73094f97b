/*
 * Binds the note list: one card per note, an empty-state row with an add button, and view type 0,
 * handed to the base class's convert. Each card shows month-day and year from createTimestamp and
 * renders content with the note's own size, colour and gravity; taps go to onNoteActionListener.
 */
package com.tools.countdown.ui.note.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvolia.distance.ui.record.adapter.BaseAdMultiItemQuickAdapter
import com.memohkfy.carryon.R
import com.tools.countdown.ui.note.viewmodel.NoteViewModel

import java.util.Calendar

import unnamed.AdConfig
import unnamed.DateFormatUtils
import unnamed.NoteMultiItem
import unnamed.OnNoteActionListener
import unnamed.ViewUtils

class NoteAdapter(
    private val onNoteActionListener: OnNoteActionListener,
    viewModel: NoteViewModel
) : BaseAdMultiItemQuickAdapter<NoteMultiItem>(viewModel) {
    init {
        addItemType(2, R.layout.adapter_note_empty)
        addItemType(1, R.layout.adapter_note)
    }
    override fun convert(holder: BaseViewHolder, item: NoteMultiItem) {
        when (holder.itemViewType) {
            0 -> {
                super.convert(holder, item)
            }
            1 -> {
                // A null note leaves the reused card as last bound.
                item.note?.let { noteBean ->
                    holder.run {
                        val tvContent = getView<TextView>(com.cssq.ad.R.id.tv_content)
                        setText(
                            R.id.tv_month_day, DateFormatUtils.formatMonthDay(Calendar.getInstance().run {
                                timeInMillis = noteBean.createTimestamp
                                time
                            })
                        )
                        // Read through a Calendar in the device's default time zone, the same one
                        // used for the month-day above.
                        setText(R.id.tv_year, Calendar.getInstance().run {
                            timeInMillis = noteBean.createTimestamp
                            this.get(Calendar.YEAR).toString()
                        })
                        // Both branches set maxLines, so a reused card never keeps another note's
                        // limit: a textSize of 32 allows one line, exactly 30 still allows two.
                        if (noteBean.textSize > 30F) {
                            tvContent.maxLines = 1
                        } else {
                            tvContent.maxLines = 2
                        }
                        tvContent.text = noteBean.convertToShowContent(context)
                        tvContent.setTextColor(noteBean.textColor)
                        // The TextView setter takes sp, the same value compared with 30 above.
                        tvContent.textSize = noteBean.textSize
                        tvContent.gravity = noteBean.getGravity()
                        itemView.setOnClickListener {
                            onNoteActionListener.onItemClick(noteBean)
                        }
                    }
                }
            }
            2 -> {
                holder.getView<View>(R.id.ll_add).setOnClickListener {
                    onNoteActionListener.onAddClick()
                }
                val ivAd = holder.getView<ImageView>(R.id.iv_ad)
                if (AdConfig.getInstance().isAdEnabled()) {
                    ViewUtils.show(ivAd)
                } else {
                    ViewUtils.hide(ivAd)
                }
            }
        }
    }
}
