package com.tools.countdown.ui.note.adapter

import com.allen.library.shape.ShapeFrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.memohkfy.carryon.R

/**
 * An entry counts as selected when its item value equals selectedPosition. The comparison is
 * against the value, not the adapter position.
 */
class TextColorAdapter(private var selectedPosition: Int) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.adapter_text_color, null) {

    /**
     * Every row is rebound so the previously selected mark is hidden again.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        if (selectedPosition == item) {
            holder.setVisible(R.id.iv_selected,true)
        } else {
            holder.setGone(R.id.iv_selected,true)
        }
        val fl = holder.getView<ShapeFrameLayout>(R.id.fl_color)
        fl.getShapeBuilder()?.setShapeSolidColor(item)?.into(fl)
    }

}
