/*
 * Hosts a ViewPager with one NoteFragment page per entry in viewModel.typeOptions, under a
 * TabLayout. The tabs are not bound to the pager by TabLayout itself, so two listeners keep them
 * in step by hand: a page change selects the tab with the same index and swaps the tab strip
 * background, and a tab selection scrolls the pager. The tab count and the typeOptions order must
 * therefore match. This fragment loads no data of its own, so lazyLoadData and initObserver are
 * empty.
 */
package com.tools.countdown.ui.note.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cssq.base.base.BaseLazyFragment
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.memohkfy.carryon.R
import com.tools.countdown.databinding.FragmentMemoDiaryBinding
import com.tools.countdown.ui.note.viewmodel.MemoDiaryViewModel

class MemoDiaryFragment : BaseLazyFragment<MemoDiaryViewModel, FragmentMemoDiaryBinding>(){
    override fun initData() {
        // Keeps light status-bar icons and lets ImmersionBar adjust titleBar for the status bar
        // height.
        ImmersionBar.with(this).statusBarDarkFont(false).titleBar(binding.titleBar).init()
        // Pages are created on demand through getItem; the same typeOptions list drives the count,
        // so every position passed in is in range.
        binding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val typeOption = viewModel.typeOptions[position]
                return NoteFragment.newInstance(typeOption.type)
            }

            override fun getCount(): Int {
                return viewModel.typeOptions.size
            }

        }

        initListeners()
    }

    private fun initListeners(){
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Page 0 gets the left-hand tab background and every other page gets the right-hand
            // one.
            override fun onPageSelected(position: Int) {
                binding.tabLayout.getTabAt(position)?.select()
                binding.tabLayout.setBackgroundResource(
                    if(position == 0) R.drawable.ic_tab_left else R.drawable.ic_tab_right)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Selecting an already selected tab fires onTabReselected instead, so the call from
            // onPageSelected does not bounce back endlessly.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    // Inside apply, position is the tab's own index, which is used as the page
                    // index.
                    binding.viewPager.setCurrentItem(position, true)
                }
            }

        })
    }

    override fun lazyLoadData() {
    }

    override fun initObserver() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_memo_diary
}
