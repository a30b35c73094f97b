package com.tools.countdown.ui.todo.fragment

import android.app.Activity
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import com.cssq.base.base.BaseActivity
import com.cssq.base.base.BaseLazyFragment
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.memohkfy.carryon.R
import com.tools.countdown.databinding.FragmentTodoBinding
import com.tools.countdown.db.entity.TodoBean
import com.tools.countdown.event.AddAdStartFeed
import com.tools.countdown.event.RemoveAdStartFeed
import com.tools.countdown.ui.todo.activity.AddTodoActivity
import com.tools.countdown.ui.todo.adapter.TodoCalendarAdapter
import com.tools.countdown.ui.todo.adapter.TodoTitleAdapter
import com.tools.countdown.ui.todo.viewmodel.TodoViewModel

import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdConfig
import unnamed.DateUtils
import unnamed.OnTodoActionListener
import unnamed.DensityUtils

class TodoFragment : BaseLazyFragment<TodoViewModel, FragmentTodoBinding>() {
    private var titleAdapter: TodoTitleAdapter? = null
    private var calendarAdapter: TodoCalendarAdapter? = null
    /**
     * Starts as the current date, so until a calendar tap the add button and result reloads use
     * today.
     */
    private var selectedDate: Date = Date()
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment starts; both the add and edit screens report back through onAddResult.
     */
    private val addTodoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onAddResult)

    override val isRegisterEventBus: Boolean
        get() =true
    override fun getLayoutId(): Int {
        return R.layout.fragment_todo
    }

    /**
     * Both handlers share a name, and EventBus dispatches by parameter type, so RemoveAdStartFeed
     * hides the container and marks ads hidden in AdConfig.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        AdConfig.getInstance().setAdHidden(true)
        binding.feedAdContainer.visibility = View.GONE
    }
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onRemoveAdStartFeedEvent(event: AddAdStartFeed) {
        AdConfig.getInstance().setAdHidden(false)
        binding.feedAdContainer.visibility = View.VISIBLE
        (requireActivity() as BaseActivity<*, *>).showFeedAd(binding.feedAdContainer,"TodoFragment")
    }

    override fun initData() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .titleBar(binding.titleBar)
            .init()
        // The flag is read once here, so later changes to it do not toggle adLayout.
        if (AdConfig.getInstance().isAdEnabled()){
            binding.adLayout.visibility=View.VISIBLE
        }else{
            binding.adLayout.visibility=View.GONE
        }
        binding.dateText.text = DateUtils.formatDisplayDate(Date())

        // Two columns with 12dp spacing; the grid itself cannot scroll vertically.
        binding.todoList.layoutManager = NoScrollerGridLayoutManager(requireContext(), 2)
        binding.todoList.addItemDecoration(
            GridSpacingItemDecoration(2, DensityUtils.dp2px(12), false)
        )
        // A tap opens the edit screen through the launcher, while finishing a to-do goes straight
        // to viewModel.update.
        titleAdapter = TodoTitleAdapter(object : OnTodoActionListener {
            override fun onTodoClick(item: TodoBean) {
                addTodoLauncher.launch(AddTodoActivity.newEditIntent(requireContext(), item))
            }

            override fun onTodoFinish(item: TodoBean) {
                viewModel.update(item)
            }
        })
        binding.todoList.adapter = titleAdapter

        val today = Date()
        // 500 matches the page that scrollToToday selects. A tap sets selectedDate first, so later
        // adds and reloads use it, then refreshes the header, the highlight and the day's to-dos.
        calendarAdapter = TodoCalendarAdapter(today, 500) { calendarData ->
            selectedDate = calendarData.time
            binding.dateText.text = DateUtils.formatDisplayDate(selectedDate)
            calendarAdapter?.setSelectedDate(calendarData.time)
            viewModel.loadTodoData(calendarData.time)
        }
        // Page numbers 1..1000 for the calendar pager
        calendarAdapter?.setList((1..1000).toMutableList())
        binding.calendarPager.adapter = calendarAdapter
        // Posted so the jump runs after the pager has its adapter and layout.
        binding.calendarPager.post { scrollToToday(binding) }
        bindAddButton()
    }

    override fun lazyLoadData() {
        (requireActivity() as BaseActivity<*, *>).showFeedAd( binding.feedAdContainer,"TodoFragment")
        // The first load passes no date, while later reloads pass selectedDate.
        viewModel.loadTodoData()
    }

    override fun initObserver() {
        viewModel.todoTitles.observe(this) { list ->
            titleAdapter?.setList(list)
        }
    }

    private fun bindAddButton() {
        // The add screen opens only after the interstitial finishes, with selectedDate formatted
        // by formatDbDate.
        binding.addButton.setOnClickListener {
            (requireActivity() as BaseActivity<*, *>).showInterstitialAd(onFinish = {
                addTodoLauncher.launch(
                    AddTodoActivity.newAddIntent(requireContext(), DateUtils.formatDbDate(selectedDate))
                )
            })
        }
    }

    private fun onAddResult(result: ActivityResult) {
        // Any other result code, such as a cancelled screen, leaves the list as it was.
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.loadTodoData(selectedDate)
        }
    }

    // Index 499 holds page 500, the page of the start date
    private fun scrollToToday(bind: FragmentTodoBinding) {
        bind.calendarPager.setCurrentItem(499)
    }

}
