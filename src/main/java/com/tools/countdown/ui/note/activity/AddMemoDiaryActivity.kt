/*
 * Edits one MemoDiaryBean in place: initView takes a bean from the intent or builds a fresh one,
 * every control writes straight into that memo and re-renders, and the save button hands it to
 * AddMemoDiaryViewModel. A true saveResult closes the screen. Checkboxes live in the content as
 * "#checkN#" markers, with their ticked state kept as a JSON map in memo.checkBox, and
 * checkBoxGrow numbers the next marker. memo must be assigned before colorAdapter is first
 * touched.
 */
package com.tools.countdown.ui.note.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssq.base.base.BaseActivity
import com.didichuxing.doraemonkit.util.ToastUtils
import com.google.gson.Gson
import com.memohkfy.carryon.R
import com.tools.countdown.databinding.ActivityAddMemoDiaryBinding
import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.db.entity.MemoDiaryTextAlign
import com.tools.countdown.db.entity.MemoDiaryType
import com.tools.countdown.ui.note.adapter.MemoDiaryBackgroundAdapter
import com.tools.countdown.ui.note.adapter.TextColorAdapter
import com.tools.countdown.ui.note.viewmodel.AddMemoDiaryViewModel
import unnamed.ViewUtils

/**
 * Writes a new memo or diary, or edits one, and returns RESULT_OK once it is saved.
 */
class AddMemoDiaryActivity : BaseActivity<AddMemoDiaryViewModel, ActivityAddMemoDiaryBinding>() {

    /**
     * A bean passed under EXTRA_DATA wins over EXTRA_TYPE in initView, so only one of the two
     * overloads sets the extra that matters.
     */
    companion object IntentFactory {
        private const val EXTRA_TYPE = "TYPE"
        private const val EXTRA_DATA = "DATA"
        /**
         * The colour adapter's positions index this list, for example position 1 gives Color.RED,
         * so its order and the order passed to setList must match.
         */
        private val TEXT_COLORS = listOf(Color.BLACK, Color.RED, Color.BLUE, Color.parseColor("#FF00BA86"), Color.GRAY)
        private val BACKGROUNDS = listOf(R.drawable.bg_memo_1, R.drawable.bg_memo_2, R.drawable.bg_memo_3)
        /**
         * Matches markers such as "#check12#"; text typed by hand in the same pattern also counts
         * as a checkbox.
         */
        private val CHECKBOX_REGEX = Regex("#check\\d+#")
        /**
         * Size changes move by 2 from the default 16, for example 16 to 18 to 20, and are clamped
         * between 12 and 40.
         */
        private const val MIN_TEXT_SIZE = 12F
        private const val MAX_TEXT_SIZE = 40F

        fun newIntent(context: Context, type: MemoDiaryType): Intent =
            Intent(context, AddMemoDiaryActivity::class.java).putExtra(EXTRA_TYPE, type.name)

        fun newIntent(context: Context, bean: MemoDiaryBean): Intent =
            Intent(context, AddMemoDiaryActivity::class.java).putExtra(EXTRA_DATA, bean)
    }

    private lateinit var memo: MemoDiaryBean
    /**
     * Being lazy, it reads memo.textColor only when first used in initView, after memo is
     * assigned; touching it earlier throws UninitializedPropertyAccessException.
     */
    private val colorAdapter by lazy { TextColorAdapter(memo.textColor) }

    override fun getStatusBarView(): View = mDataBinding.titleBar.vStatusBar

    override fun getLayoutId(): Int = R.layout.activity_add_memo_diary

    override fun initDataObserver() {
        // Only true closes the screen; the shown view model never posts false, so an empty entry
        // leaves the editor open.
        viewModel.saveResult.observe(this) { saved ->
            if (saved) {
                ToastUtils.showShort("保存成功")
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun initView() {
        // An edited bean arrives with its id, so saving updates it. A fresh bean gets no id
        // argument and is inserted when its id is 0. A missing type falls back to NOTE, the "{}"
        // map starts with no checkboxes, and checkBoxGrow 1 makes the first marker "#check1#".
        memo = intent.getParcelableExtra(EXTRA_DATA) ?: MemoDiaryBean(
            createTimestamp = System.currentTimeMillis(),
            type = intent.getStringExtra(EXTRA_TYPE) ?: MemoDiaryType.NOTE.name,
            title = null,
            content = "",
            checkBox = "{}",
            checkBoxGrow = 1,
            backgroundResource = BACKGROUNDS[0],
            textSize = 16F,
            textColor = TEXT_COLORS[0],
            textAlign = MemoDiaryTextAlign.START.name,
            punctuation = false
        )
        with(mDataBinding) {
            titleBar.tvTitle.text = if (memo.getTypeEnum() == MemoDiaryType.NOTE) "便签" else "日记"
            // Notes have no title field, but save still copies the hidden field's text, which is
            // empty, into memo.title.
            if (memo.getTypeEnum() == MemoDiaryType.NOTE) ViewUtils.hide(etTitle) else etTitle.setText(memo.title)
            // Renders any existing markers as pictures and puts the cursor at the end of the text.
            showContent(memo.content, memo.content.length)
            cbPunctuation.isChecked = memo.punctuation
            rvTextColor.layoutManager = LinearLayoutManager(this@AddMemoDiaryActivity, LinearLayoutManager.HORIZONTAL, false)
            rvTextColor.adapter = colorAdapter.apply { setList(TEXT_COLORS) }
            rvBackground.layoutManager = LinearLayoutManager(this@AddMemoDiaryActivity, LinearLayoutManager.HORIZONTAL, false)
            // Choosing a background only stores the drawable id and restyles; it is saved with the
            // rest on save.
            rvBackground.adapter = MemoDiaryBackgroundAdapter { background ->
                memo.backgroundResource = background
                applyStyle()
            }.apply { setList(BACKGROUNDS) }
        }
        // Runs after binding so the first screen already uses the bean's size, colour, gravity and
        // background.
        applyStyle()
        initListener()
    }

    private fun initListener() {
        with(mDataBinding) {
            titleBar.ivBack.setOnClickListener { finish() }
            tvCheckbox.setOnClickListener { insertCheckbox() }
            // A tap on the text toggles a checkbox only when the cursor lands in or just after a
            // marker; otherwise toggleCheckbox returns at once.
            etContent.setOnClickListener { toggleCheckbox(etContent.selectionStart) }
            tvAlign.setOnClickListener {
                val aligns = MemoDiaryTextAlign.values()
                // Cycles START, MIDDLE, END and back; for END, ordinal 2 plus 1 is 3, and 3 mod 3
                // gives START.
                memo.textAlign = aligns[(memo.getTextAlignEnum().ordinal + 1) % aligns.size].name
                applyStyle()
            }
            tvTextSizeDown.setOnClickListener { changeTextSize(-2F) }
            tvTextSizeUp.setOnClickListener { changeTextSize(2F) }
            cbPunctuation.setOnCheckedChangeListener { _, checked -> memo.punctuation = checked }
            // Updates the adapter's highlight before restyling, so the selected swatch follows the
            // text colour.
            colorAdapter.setOnItemClickListener { _, _, position ->
                memo.textColor = TEXT_COLORS[position]
                colorAdapter.setSelectedColor(memo.textColor)
                applyStyle()
            }
            tvSave.setOnClickListener {
                // The views are read into the bean only here, right before saving; toString keeps
                // the raw "#checkN#" markers, since the pictures are spans over that text.
                memo.title = etTitle.text.toString()
                memo.content = etContent.text.toString()
                viewModel.save(memo)
            }
        }
    }

    /** Puts a new unchecked "#checkN#" marker at the cursor. */
    private fun insertCheckbox() {
        // The number comes from checkBoxGrow before it is raised, so numbers are never reused,
        // even after a marker is deleted; the first insert gives "#check1#" and leaves
        // checkBoxGrow at 2.
        val marker = "#check${memo.checkBoxGrow}#"
        memo.checkBoxGrow += 1
        saveCheckboxMap(memo.getCheckboxMap().apply { put(marker, false) })
        val text = mDataBinding.etContent.text
        // selectionStart is -1 when there is no selection, so the marker then goes at the start of
        // the text.
        val cursor = mDataBinding.etContent.selectionStart.coerceAtLeast(0)
        // The Editable is changed in place and then re-rendered, with the cursor placed just after
        // the new marker.
        showContent(text.insert(cursor, marker).toString(), cursor + marker.length)
    }

    /** Ticks or unticks the marker that the cursor stands in or beside. */
    private fun toggleCheckbox(cursor: Int) {
        val text = mDataBinding.etContent.text.toString()
        // The range is widened by one so a cursor right after the closing "#" still hits; in "done
        // #check1#" the marker covers 5..12, so cursor 7 or 13 toggles it. Only the first matching
        // marker is toggled.
        val marker = CHECKBOX_REGEX.findAll(text).firstOrNull { cursor in it.range.first..it.range.last + 1 } ?: return
        val map = memo.getCheckboxMap()
        // A marker missing from the map counts as unticked and becomes ticked, and a ticked one
        // becomes unticked.
        map[marker.value] = map[marker.value] != true
        saveCheckboxMap(map)
        showContent(text, cursor)
    }

    private fun saveCheckboxMap(map: Map<String, Boolean>) {
        // Rewrites the whole map as JSON each time, so memo.checkBox always holds the full state.
        memo.checkBox = Gson().toJson(map)
    }

    /** Shows the content with its checkbox pictures; a copy, since the bean keeps its first rendering. */
    private fun showContent(content: String, cursor: Int) {
        // The text is stored in the bean first, so the rendered copy draws the current text and
        // not the old one.
        memo.content = content
        mDataBinding.etContent.setText(memo.copy().convertToShowContent(this))
        mDataBinding.etContent.setSelection(cursor)
    }

    private fun changeTextSize(step: Float) {
        memo.textSize = (memo.textSize + step).coerceIn(MIN_TEXT_SIZE, MAX_TEXT_SIZE)
        applyStyle()
    }

    private fun applyStyle() {
        with(mDataBinding) {
            etContent.textSize = memo.textSize
            etContent.setTextColor(memo.textColor)
            // Vertical gravity is always top; only the horizontal part comes from the bean's
            // alignment.
            etContent.gravity = memo.getGravity() or Gravity.TOP
            etContent.setBackgroundResource(memo.backgroundResource)
            tvAlign.text = when (memo.getTextAlignEnum()) {
                MemoDiaryTextAlign.START -> "居左"
                MemoDiaryTextAlign.MIDDLE -> "居中"
                MemoDiaryTextAlign.END -> "居右"
            }
        }
    }
}
