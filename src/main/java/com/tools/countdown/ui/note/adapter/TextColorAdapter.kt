/*
 * Shows one colour swatch per item, filling the fl_color shape with that item's colour and showing
 * the iv_selected mark only on the entry equal to selectedColor. setSelectedColor changes that
 * value and rebinds every row.
 */
package com.tools.countdown.ui.note.adapter

import com.allen.library.shape.ShapeFrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.memohkfy.carryon.R

/**
 * Items are colour values; an entry counts as selected when its item equals selectedColor.
 */
class TextColorAdapter(private var selectedColor: Int) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.adapter_text_color, null) {

    /**
     * Rebinds the whole list instead of two rows, so the old mark hides and the new one shows
     * without tracking the previous position.
     */
    fun setSelectedColor(color: Int) {
        selectedColor = color
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        if (selectedColor == item) {
            holder.setVisible(R.id.iv_selected,true)
        } else {
            // setGone removes the mark from layout, not only from sight, so recycled holders never
            // keep a stale mark.
            holder.setGone(R.id.iv_selected,true)
        }
        val fl = holder.getView<ShapeFrameLayout>(R.id.fl_color)
        fl.getShapeBuilder()?.setShapeSolidColor(item)?.into(fl)
    }

}
