// Stand-in for the maker's base library (not served): the base of every screen. Its ad and sign-in
// calls are plain stand-ins for the maker's ad network and sign-in service: a placeholder ad view,
// an interstitial that finishes at once, and a user who counts as signed in.
package com.cssq.base.base

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.cssq.ad.listener.FeedAdListener
import com.gyf.immersionbar.ImmersionBar
import unnamed.DensityUtils

abstract class BaseActivity<VM : BaseViewModel<*>, DB : Any> : AppCompatActivity() {
    lateinit var viewModel: VM
    lateinit var mDataBinding: DB

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()

    /** The view that ImmersionBar pads for the status bar. */
    open fun getStatusBarView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(getLayoutId(), null)
        setContentView(root)
        viewModel = ViewModelProvider(this).get(typeArgument<VM>(0))
        mDataBinding = createBinding(root)
        getStatusBarView()?.let { ImmersionBar.with(this).statusBarDarkFont(true).titleBar(it).init() }
        initView()
        initDataObserver()
    }

    /** Renders one placeholder ad, reported on the next turn of the main loop as a network's would be. */
    fun loadFeedAd(container: ViewGroup, id: String, refresh: Boolean, listener: FeedAdListener) {
        window.decorView.post {
            listener.onRenderSuccess(placeholderAd(), container.width.toFloat(), DensityUtils.dp2px(AD_HEIGHT).toFloat())
        }
    }

    fun showFeedAd(container: ViewGroup, tag: String) {
        container.removeAllViews()
        container.addView(placeholderAd())
    }

    fun showInterstitialAd(onFinish: () -> Unit) = onFinish()

    fun checkLogin(onSuccess: () -> Unit) = onSuccess()

    private fun placeholderAd() = TextView(this).apply {
        text = "广告"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#FF607D8B"))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(AD_HEIGHT))
    }

    private companion object {
        const val AD_HEIGHT = 60
    }
}
