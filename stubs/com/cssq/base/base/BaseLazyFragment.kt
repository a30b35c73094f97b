// Stand-in for the maker's base library (not served): the base of every page, which loads its data
// the first time it is shown.
package com.cssq.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus

abstract class BaseLazyFragment<VM : BaseViewModel<*>, DB : Any> : Fragment() {
    lateinit var viewModel: VM
    lateinit var binding: DB
    private var loaded = false

    open val isRegisterEventBus: Boolean = false

    abstract fun getLayoutId(): Int
    abstract fun initData()
    abstract fun initObserver()
    abstract fun lazyLoadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(getLayoutId(), container, false)
        viewModel = ViewModelProvider(this).get(typeArgument<VM>(0))
        binding = createBinding(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isRegisterEventBus) EventBus.getDefault().register(this)
        initData()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) loadOnce()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && isResumed) loadOnce()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isRegisterEventBus) EventBus.getDefault().unregister(this)
        loaded = false
    }

    private fun loadOnce() {
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }
}
