/*
 * Grid layout manager that always reports it cannot scroll vertically, so the grid never scrolls
 * up or down by itself.
 */
package com.tools.countdown.ui.todo.fragment

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class NoScrollerGridLayoutManager(
    context: Context,
    spanCount: Int
) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
