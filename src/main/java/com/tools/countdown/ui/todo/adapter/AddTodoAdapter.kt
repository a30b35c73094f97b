package com.tools.countdown.ui.todo.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import com.allen.library.shape.ShapeLinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.memohkfy.carryon.R
import com.tools.countdown.db.entity.TodoTitleBean
import com.tools.countdown.db.entity.TodoType

class AddTodoAdapter(selectedType: TodoType) :
    BaseQuickAdapter<TodoTitleBean, BaseViewHolder>(R.layout.adapter_add_todo) {
    private var selectedType: TodoType = selectedType

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedType(selectedType: TodoType) {
        // Every row is rebound because the position of the previously checked row is not kept
        // anywhere.
        this.selectedType = selectedType;
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: TodoTitleBean) {
        val tvType = holder.getView<TextView>(R.id.tv_type)
        val ivSelector = holder.getView<ImageView>(R.id.iv_selector)
        val llContainer = holder.getView<ShapeLinearLayout>(R.id.ll_container)
        if (selectedType == item.type) {
            ivSelector.setImageResource(R.drawable.ic_checkbox_checked)
        } else {
            ivSelector.setImageResource(R.drawable.ic_checkbox_unselect)
        }
        tvType.text = item.type.type
        holder.setImageResource(R.id.iv_type, item.emptyResource)
        // When the layout has no shape builder, the row keeps its current background.
        llContainer.shapeBuilder?.run {
            setShapeSolidColor(item.backgroundColor)
        }?.into(llContainer)
    }
}
