/*
 * Supplies exactly two ViewPager pages, each a fresh inflation of fragment_note. Each page view is
 * its own key, which is why isViewFromObject compares view and key directly and destroyItem casts
 * the key back to View to remove it.
 */
package com.tools.countdown.ui.note.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.memohkfy.carryon.R

class PageAdapter: PagerAdapter() {
    override fun getCount(): Int {
        return 2
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(R.layout.fragment_note, container, false)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
