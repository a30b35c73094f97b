/*
 * Shows background images, each item a drawable resource id, and reports the tapped id through
 * onBackgroundSelected.
 */
package com.tools.countdown.ui.note.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.memohkfy.carryon.R

class MemoDiaryBackgroundAdapter(
    private val onBackgroundSelected: (background: Int) -> Unit
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.adapter_memo_diary_background) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.getView<ImageView>(R.id.iv_background).run {
            setImageResource(item)
            // The listener captures this bind's item, so a recycled view reports its current id.
            setOnClickListener {
                //回调选中
                onBackgroundSelected(item)
            }
        }
    }
}
