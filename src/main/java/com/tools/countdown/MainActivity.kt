package com.tools.countdown

import com.cssq.base.base.BaseActivity
import com.cssq.base.base.BaseViewModel
import com.memohkfy.carryon.R
import com.tools.countdown.databinding.ActivityMainBinding
import com.tools.countdown.ui.note.fragment.MemoDiaryFragment
import com.tools.countdown.ui.todo.fragment.TodoFragment
import unnamed.BaseRepository

/**
 * The start: the memo/diary screen and the todo screen, one at a time, picked by two tabs.
 */
class MainActivity : BaseActivity<BaseViewModel<BaseRepository<*>>, ActivityMainBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        // Any checked id other than rb_todo, such as rb_note, leads back to the memo page.
        mDataBinding.rgTab.setOnCheckedChangeListener { _, checkedId ->
            showPage(if (checkedId == R.id.rb_todo) TAG_TODO else TAG_MEMO)
        }
        // A recreated activity gets its fragments back from the fragment manager, so the memo page
        // is only added when none exists yet, which avoids a second copy.
        if (supportFragmentManager.findFragmentByTag(TAG_MEMO) == null) showPage(TAG_MEMO)
    }

    override fun initDataObserver() {
    }

    private fun showPage(tag: String) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Both tags are checked so the page not asked for is hidden, and not just the new one
        // shown.
        for (pageTag in listOf(TAG_MEMO, TAG_TODO)) {
            manager.findFragmentByTag(pageTag)?.let {
                if (pageTag == tag) transaction.show(it) else transaction.hide(it)
            }
        }
        if (manager.findFragmentByTag(tag) == null) {
            transaction.add(R.id.fl_container, if (tag == TAG_TODO) TodoFragment() else MemoDiaryFragment(), tag)
        }
        // commit runs later on the main thread, which is why the tests pump the looper after a tab
        // click.
        transaction.commit()
    }

    /**
     * Tests find the pages by these same literal strings, so renaming a tag means changing them
     * too.
     */
    private companion object {
        const val TAG_MEMO = "memo"
        const val TAG_TODO = "todo"
    }
}
