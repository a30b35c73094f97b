// What the Android build generates from the layouts (no generator runs here): one field per view
// that the code reads, over the inflated root view.
package com.tools.countdown.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.memohkfy.carryon.R

/**
 * Binds an included title bar. Screens pass the include's root, so these ids are looked up inside
 * the bar and not across the whole screen.
 */
class LayoutTitleBarBinding(val root: View) {
    /**
     * The editor returns this view from getStatusBarView.
     */
    val vStatusBar: View = root.findViewById(R.id.v_status_bar)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    /**
     * In the editor a tap finishes the screen without saving.
     */
    val ivBack: View = root.findViewById(R.id.iv_back)
    val ivAction: ImageView = root.findViewById(R.id.iv_action)
}

/**
 * MainActivity listens for check changes here to switch pages.
 */
class ActivityMainBinding(val root: View) {
    val rgTab: RadioGroup = root.findViewById(R.id.rg_tab)
}

class ActivityMemoDiaryDetailBinding(val root: View) {
    /**
     * Built from the view with id toolbar, while the editor screens pass title_bar; both must hold
     * the title bar ids above.
     */
    val toolbar = LayoutTitleBarBinding(root.findViewById(R.id.toolbar))
    /**
     * Shows entry text with checkbox pictures drawn over the markers, as the edit test reads back.
     */
    val tvContent: TextView = root.findViewById(R.id.tv_content)
    val llPunctuation: LinearLayout = root.findViewById(R.id.ll_punctuation)
    val tvDelete: View = root.findViewById(R.id.tv_delete)
    val tvEdit: View = root.findViewById(R.id.tv_edit)
}

class ActivityAddMemoDiaryBinding(val root: View) {
    val titleBar = LayoutTitleBarBinding(root.findViewById(R.id.title_bar))
    val etTitle: EditText = root.findViewById(R.id.et_title)
    val etContent: EditText = root.findViewById(R.id.et_content)
    /**
     * Inserts a new unticked checkbox marker at the cursor.
     */
    val tvCheckbox: View = root.findViewById(R.id.tv_checkbox)
    /**
     * Its text names the current alignment, and a tap moves to the next one.
     */
    val tvAlign: TextView = root.findViewById(R.id.tv_align)
    val tvTextSizeDown: View = root.findViewById(R.id.tv_text_size_down)
    val tvTextSizeUp: View = root.findViewById(R.id.tv_text_size_up)
    /**
     * Only stores the punctuation flag on the bean.
     */
    val cbPunctuation: CheckBox = root.findViewById(R.id.cb_punctuation)
    /**
     * Item positions index the editor's colour list, so its order must match.
     */
    val rvTextColor: RecyclerView = root.findViewById(R.id.rv_text_color)
    val rvBackground: RecyclerView = root.findViewById(R.id.rv_background)
    val tvSave: View = root.findViewById(R.id.tv_save)
}

class ActivityAddTodoBinding(val root: View) {
    val titleBar = LayoutTitleBarBinding(root.findViewById(R.id.title_bar))
    val etContent: EditText = root.findViewById(R.id.et_content)
    val rvTodoType: RecyclerView = root.findViewById(R.id.rv_todo_type)
    val tvSave: View = root.findViewById(R.id.tv_save)
}

class FragmentMemoDiaryBinding(val root: View) {
    /**
     * Here the title bar is a plain view, not a nested binding.
     */
    val titleBar: View = root.findViewById(R.id.title_bar)
    val viewPager: ViewPager = root.findViewById(R.id.view_pager)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
}

class FragmentNoteBinding(val root: View) {
    /**
     * Banner image; the tests expect ic_ad and visible while ads are on.
     */
    val ivAd: ImageView = root.findViewById(R.id.iv_ad)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val btnAdd: View = root.findViewById(R.id.btn_add)
}

class FragmentTodoBinding(val root: View) {
    val titleBar: View = root.findViewById(R.id.title_bar)
    val dateText: TextView = root.findViewById(R.id.date_text)
    val calendarPager: ViewPager2 = root.findViewById(R.id.calendar_pager)
    val todoList: RecyclerView = root.findViewById(R.id.todo_list)
    val adLayout: View = root.findViewById(R.id.ad_layout)
    /**
     * Holds the feed ad view; RemoveAdStartFeed hides it and AddAdStartFeed refills it.
     */
    val feedAdContainer: FrameLayout = root.findViewById(R.id.feed_ad_container)
    val addButton: View = root.findViewById(R.id.add_button)
}
