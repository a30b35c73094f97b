package com.tools.countdown.ui.todo.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cssq.base.base.BaseActivity
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.didichuxing.doraemonkit.util.ToastUtils
import com.memohkfy.carryon.R
import com.tools.countdown.databinding.ActivityAddTodoBinding
import com.tools.countdown.db.entity.TodoBean
import com.tools.countdown.db.entity.TodoType
import com.tools.countdown.ui.todo.adapter.AddTodoAdapter
import com.tools.countdown.ui.todo.viewmodel.AddTodoViewModel
import java.util.Date
import unnamed.DensityUtils
import unnamed.DialogHelper
import unnamed.ViewUtils
import unnamed.DateUtils

class AddTodoActivity : BaseActivity<AddTodoViewModel, ActivityAddTodoBinding>() {

    //是否是添加事项
    private var isAdd = true

    /**
     * Current selection: it stays TYPE1 unless an edited item's type or a grid click replaces it,
     * and it is the value save writes.
     */
    private var todoType = TodoType.TYPE1

    private var editingTodo : TodoBean? = null

    private var adapter : AddTodoAdapter? = null

    /**
     * Date string used only for new items; initView overwrites it with the TIMESTAMP extra when
     * that extra is present.
     */
    private var date = DateUtils.formatDbDate(Date())


    override fun getStatusBarView(): View {
        return mDataBinding.titleBar.vStatusBar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_todo
    }

    override fun initDataObserver() {
        // A false result keeps the screen open so the user can try again; only true finishes with
        // RESULT_OK.
        viewModel.addResult.observe(this){
            if (it){
                ToastUtils.showShort("待办事项添加成功")
                setResult(RESULT_OK)
                finish()
            }else{
                ToastUtils.showShort("待办事项添加失败")
            }
        }

        // The delete and modify observers do not inspect the emitted value, so any emission
        // finishes the screen.
        viewModel.deleteResult.observe(this){
            ToastUtils.showShort("删除成功")
            setResult(RESULT_OK)
            finish()
        }

        viewModel.modifyResult.observe(this){
            ToastUtils.showShort("待办事项编辑成功")
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun initView() {
        isAdd = intent.getBooleanExtra("IS_ADD",true)
        with(mDataBinding){
            titleBar.tvTitle.text = "添加事项"
            val timestamp = intent.getStringExtra("TIMESTAMP")

            // newEditIntent puts no TIMESTAMP, so edit mode falls back to today here, but date is
            // not read when editing.
            date = timestamp ?: DateUtils.formatDbDate(Date())

            if (!isAdd){
                titleBar.tvTitle.text = "编辑事项"

                editingTodo = intent.getParcelableExtra("DATA")

                editingTodo?.let {
                    etContent.setText(it.content)
                    todoType = TodoType.valueOf(it.type)
                }

                ViewUtils.show(titleBar.ivAction)
                titleBar.ivAction.setImageResource(R.drawable.ic_delete)
            }

            //设置适配器
            rvTodoType.layoutManager = GridLayoutManager(this@AddTodoActivity, 2)
            rvTodoType.addItemDecoration(GridSpacingItemDecoration(2,DensityUtils.dp2px(20), false))

            adapter = AddTodoAdapter(todoType)
            adapter?.setOnItemClickListener { _, _, position ->
                val titleBean = viewModel.todoTitles[position]
                todoType = titleBean.type
                this@AddTodoActivity.adapter?.setSelectedType(todoType)
            }
            adapter?.setNewData(viewModel.todoTitles)
            rvTodoType.adapter = adapter

            initListener()
        }
    }

    private fun initListener(){
        mDataBinding.titleBar.ivBack.setOnClickListener {
            finish()
        }

        mDataBinding.titleBar.ivAction.setOnClickListener {
            DialogHelper.showConfirmDialog(this,"确定要删除这条计划吗？", false, "温馨提示") {
                // The delete icon is only shown in edit mode; if no DATA extra arrived,
                // editingTodo is null and confirming does nothing.
                editingTodo?.let{ viewModel.delete(it) }
            }
        }

        mDataBinding.tvSave.setOnClickListener {
            if (isAdd){
                viewModel.addTodo(todoType,mDataBinding.etContent.text.toString(),date)
            }else{
                // Mutates the item restored from the intent and passes it to modifyTodo; the type
                // is stored as the enum name so initView can read it back with valueOf.
                editingTodo?.let {
                    it.type = todoType.name
                    it.content = mDataBinding.etContent.text.toString()

                    viewModel.modifyTodo(it)
                }

            }

        }
    }

    /**
     * The extra keys here must match the ones initView reads: IS_ADD with TIMESTAMP for adds, and
     * IS_ADD with DATA for edits.
     */
    companion object Launcher {
        //创建添加事项
        fun newAddIntent(context: Context,timestamp : String): Intent {
            val intent = Intent(context,AddTodoActivity::class.java)
            intent.putExtra("IS_ADD",true)
            intent.putExtra("TIMESTAMP",timestamp)
            return intent
        }

        //创建修改事项
        fun newEditIntent(context: Context,bean: TodoBean) : Intent{
            val intent = Intent(context,AddTodoActivity::class.java)
            intent.putExtra("IS_ADD",false)
            intent.putExtra("DATA",bean)
            return intent
        }
    }



}
