package com.tools.countdown.ui.todo.adapter

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.shape.ShapeConstraintLayout
import com.allen.library.shape.ShapeFrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.memohkfy.carryon.R
import com.tools.countdown.db.entity.TodoTitleBean
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import unnamed.OnTodoActionListener
import unnamed.DensityUtils
import unnamed.ViewUtils

class TodoTitleAdapter(private val onTodoActionListener: OnTodoActionListener) :
    BaseQuickAdapter<TodoTitleBean, BaseViewHolder>(R.layout.adapter_todo_list) {


    override fun convert(holder: BaseViewHolder, item: TodoTitleBean) {

        val groupEmpty = holder.getView<Group>(R.id.group_empty)
        val recycleView = holder.getView<RecyclerView>(R.id.recycle_view)
        val flIndicate = holder.getView<ShapeFrameLayout>(R.id.fl_indicate)
        val clContainer = holder.getView<ShapeConstraintLayout>(R.id.cl_container)

        holder.setText(R.id.tv_type, item.type.type)

        flIndicate.shapeBuilder?.run {
            setShapeSolidColor(item.indicateColor)
        }?.into(flIndicate)

        clContainer.shapeBuilder?.run {
            setShapeSolidColor(item.backgroundColor)
        }?.into(clContainer)

        // A null list and an empty list both take the empty-state branch.
        if (item.todoList.isNullOrEmpty()) {
            ViewUtils.show(groupEmpty)
            ViewUtils.hide(recycleView)
            holder.setImageResource(R.id.iv_type, item.emptyResource)
            holder.setText(R.id.tv_slogan, item.slogan)
        } else {
            ViewUtils.hide(groupEmpty)
            ViewUtils.show(recycleView)
            recycleView.layoutManager = LinearLayoutManager(context)
            // Recycled cards keep their decorations, so the divider is added only once; adding it
            // on every bind would stack the gaps.
            if (recycleView.itemDecorationCount == 0) {
                recycleView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(context)
                        .size(DensityUtils.dp2px(5))
                        .color(0)
                        .build()
                )
            }
            // A fresh adapter on each bind drops the previous card's items, so no list state
            // carries over between recycled cards.
            val todoAdapter = TodoAdapter(onTodoActionListener)
            todoAdapter.setList(item.todoList)
            recycleView.adapter = todoAdapter
        }
    }

}
