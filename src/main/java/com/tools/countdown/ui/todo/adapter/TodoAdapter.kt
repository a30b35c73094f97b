package com.tools.countdown.ui.todo.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.memohkfy.carryon.R
import com.tools.countdown.db.entity.TodoBean

import unnamed.OnTodoActionListener
import unnamed.addStrikeThrough

class TodoAdapter(private val onTodoActionListener: OnTodoActionListener) :
    BaseQuickAdapter<TodoBean, BaseViewHolder>(R.layout.adapter_todo) {


    override fun convert(holder: BaseViewHolder, item: TodoBean) {
        val ivState = holder.getView<ImageView>(R.id.iv_state)
        val tvTodoContent = holder.getView<TextView>(R.id.tv_todo_content)

        if (item.isFinish) {
            tvTodoContent.addStrikeThrough()
        } else {
            // Assigning only the anti-alias flag clears every other paint flag, including a
            // strike-through left over from a recycled view that showed a finished item.
            tvTodoContent.paint.flags = Paint.ANTI_ALIAS_FLAG
        }
        ivState.isActivated = item.isFinish
        tvTodoContent.text = item.content
        ivState.setOnClickListener {
            // Finishing is one-way here: tapping an already finished item does nothing.
            if (!ivState.isActivated) {
                tvTodoContent.addStrikeThrough()
                ivState.isActivated = true
                item.isFinish = true
                onTodoActionListener.onTodoFinish(item)
            }
        }
        holder.itemView.setOnClickListener {
            onTodoActionListener.onTodoClick(item)
        }
    }

}
