/*
 * Shows one memo or diary entry passed in through the launching Intent, and lets the user go back,
 * delete it or edit it. newIntent packs the bean, initView reads it into memoBean and fills the
 * title and content, and initListener wires buttons that act on memoBean. A confirmed delete or a
 * successful edit both set RESULT_OK and finish. When punctuation is set, a column of dots, one
 * per text line, is built after the content is laid out.
 */
package com.tools.countdown.ui.note.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts

import com.allen.library.shape.ShapeFrameLayout
import com.cssq.base.base.BaseActivity
import com.didichuxing.doraemonkit.util.ToastUtils
import com.memohkfy.carryon.R
import com.tools.countdown.databinding.ActivityMemoDiaryDetailBinding
import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.db.entity.MemoDiaryType
import com.tools.countdown.ui.note.viewmodel.MemoDiaryDetailViewModel

import java.util.Date

import unnamed.DateFormatUtils
import unnamed.DensityUtils
import unnamed.DialogHelper
import unnamed.ViewUtils

class MemoDiaryDetailActivity : BaseActivity<MemoDiaryDetailViewModel, ActivityMemoDiaryDetailBinding>() {

    companion object IntentFactory {
        private val EXTRA_DATA = "DATA" //传递的数据
        fun newIntent(context: Context, bean: MemoDiaryBean): Intent {
            return Intent(context, MemoDiaryDetailActivity::class.java).apply {
                putExtra(EXTRA_DATA, bean)
            }
        }
    }

    private var memoBean: MemoDiaryBean? = null
    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. Only RESULT_OK is passed on; a cancelled edit leaves this
     * screen open on the unedited bean.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // 编辑成功
        if (result.resultCode == Activity.RESULT_OK) {
            // 关闭当前页面
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getStatusBarView(): View? {
        return mDataBinding.toolbar.vStatusBar
    }

    override fun getLayoutId(): Int = R.layout.activity_memo_diary_detail

    /**
     * Only a true deleteResult acts; false leaves the screen open with no message.
     */
    override fun initDataObserver() {
        // 删除备忘录观察者
        viewModel.deleteResult.observe(this) { deleteResult ->
            if (deleteResult) {
                ToastUtils.showShort("删除成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun initView() {
        with(mDataBinding){
            // If the extra is missing, memoBean stays null: nothing is filled in and delete and
            // edit do nothing, though back still works.
            memoBean = intent.getParcelableExtra(EXTRA_DATA)
            memoBean?.let { memoDiaryBean ->
                // 顶部布局
                val time = Date(memoDiaryBean.createTimestamp)
                // 创建一个SpannableString对象，从第三个字符起设置字号
                val yearString = SpannableString(DateFormatUtils.formatDetailTitle(time))
                val absoluteSizeSpan = AbsoluteSizeSpan(DensityUtils.sp2px(12))
                // The span runs from index 2 to the end, so the formatted title needs at least two
                // characters or setSpan throws; for a ten-character title, indices 2 to 9 are
                // drawn at 12sp.
                yearString.setSpan(absoluteSizeSpan, 2, yearString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                toolbar.tvTitle.text = yearString
                // 中间内容布局
                tvContent.run {
                    text = memoDiaryBean.convertToShowContent(this@MemoDiaryDetailActivity)
                    textSize = memoDiaryBean.textSize
                    setTextColor(memoDiaryBean.textColor)
                    gravity = memoDiaryBean.getGravity()
                }
                // 是否有标点
                if (memoDiaryBean.punctuation) {
                    ViewUtils.show(llPunctuation)
                    // lineCount is only valid once tvContent has been laid out, so the dots are
                    // built in a posted runnable instead of right away.
                    tvContent.post {
                        drawRuledLines()
                    }
                }
            }
        }
        //初始化监听
        initListener()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        with(mDataBinding){
            toolbar.ivBack.setOnClickListener {
                finish()
            }
            // Nothing is deleted until the user confirms; the outcome arrives through the
            // deleteResult observer. The message says 便签 for MemoDiaryType.NOTE and 日记 for every
            // other type.
            tvDelete.setOnClickListener {
                memoBean?.let { memoDiaryBean ->
                    DialogHelper.showConfirmDialog(
                        this@MemoDiaryDetailActivity,
                        "您确定要删除本条${if (memoDiaryBean.getTypeEnum() == MemoDiaryType.NOTE) "便签" else "日记"}吗？\n删除后将无法找回",
                        false,
                        contentTitle = "温馨提示",
                        onConfirmClick = {
                            //删除逻辑
                            viewModel.delete(memoDiaryBean)
                        }
                    )
                }
            }
            tvEdit.setOnClickListener {
                memoBean?.let { memoDiaryBean ->
                    editLauncher.launch(AddMemoDiaryActivity.newIntent(this@MemoDiaryDetailActivity, memoDiaryBean))
                }
            }
        }
    }

    private fun drawRuledLines() {
        // Pixel height of one line, font bottom minus top (top is negative): top -40.2 and bottom
        // 10.5 give 50.7, which toInt truncates to 50.
        val lineHeight =
            mDataBinding.tvContent.paint.fontMetrics.bottom - mDataBinding.tvContent.paint.fontMetrics.top
        val count = mDataBinding.tvContent.lineCount
        // One dot cell per laid-out line, so a wrapped paragraph gets one per visual line; a
        // lineCount of 0 adds nothing.
        for (i in 0 until count) {
            // 每一行文字添加一个与行高相同的圆点行
            addRuledLine(lineHeight.toInt())
        }
    }

    private fun addRuledLine(height: Int) {
        // A 5dp-wide cell as tall as one text line, centring a 5dp dot; each call appends one more
        // cell to llPunctuation.
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(5), height)
            val radius = DensityUtils.dp2px(3)
            addView(ShapeFrameLayout(this@MemoDiaryDetailActivity).apply {
                layoutParams =
                    FrameLayout.LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5))
                // shapeBuilder is nullable; when it is null the safe calls skip styling and the
                // dot gets no black fill or corners.
                shapeBuilder?.setShapeSolidColor(Color.BLACK)?.setShapeCornersRadius(radius)?.into(this)
            })
            mDataBinding.llPunctuation.addView(this)
        }
    }
}
