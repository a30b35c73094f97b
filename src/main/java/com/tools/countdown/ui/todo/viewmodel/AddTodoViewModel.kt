package com.tools.countdown.ui.todo.viewmodel

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.didichuxing.doraemonkit.util.ToastUtils
import com.memohkfy.carryon.R
import com.tools.countdown.db.entity.TodoBean
import com.tools.countdown.db.entity.TodoTitleBean
import com.tools.countdown.db.entity.TodoType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.DatabaseManager

class AddTodoViewModel : BaseViewModel<BaseRepository<*>>() {

    /**
     * Colors are parsed once from #AARRGGBB strings, and each header gets its own new empty
     * ArrayList.
     */
    val todoTitles = arrayListOf(
        TodoTitleBean(
            TodoType.TYPE1, "\u4ea4\u7ed9\u522b\u4eba\u6216\u81ea\u5df1\u505a", R.drawable.ic_todo_state_1,
            Color.parseColor("#FF9456FF"), Color.parseColor("#FFF3ECFF"),
            ArrayList()
        ),
        TodoTitleBean(
            TodoType.TYPE2, "\u7acb\u5373\u53bb\u505a", R.drawable.ic_todo_state_2,
            Color.parseColor("#FFE88D40"), Color.parseColor("#FFFFF2E7"),
            ArrayList()
        ),
        TodoTitleBean(
            TodoType.TYPE3, "\u6709\u7a7a\u518d\u505a", R.drawable.ic_todo_state_3,
            Color.parseColor("#FF00BA86"), Color.parseColor("#FFE9FAF6"),
            ArrayList()
        ),
        TodoTitleBean(
            TodoType.TYPE4, "\u89c4\u5212\u518d\u505a", R.drawable.ic_todo_state_4,
            Color.parseColor("#FF35BDD7"), Color.parseColor("#FFDFF4F8"),
            ArrayList()
        )
    )
    /**
     * addResult is true only when the insert returns a value above zero. delete and modifyTodo
     * post true once their call returns, without reading any result.
     */
    val addResult = MutableLiveData<Boolean>()//添加结果，是否添加成功
    val modifyResult = MutableLiveData<Boolean>()//修改结果
    val deleteResult = MutableLiveData<Boolean>()//删除是否成功

    /**
     * 添加待办
     */
    fun addTodo(type: TodoType, todo: String, timestamp: String) {
        // Trimming rejects whitespace-only input such as "   ": a toast is shown, no insert runs,
        // and addResult keeps its old value.
        if (todo.trim().isEmpty()) {
            ToastUtils.showShort("\u8bf7\u586b\u5199\u5f85\u529e\u8ba1\u5212")
            return
        }
        // The type is stored as its enum constant name, for example "TYPE1", and each new entry
        // starts with the false flag.
        val data = TodoBean(type.name, false, todo, timestamp)
        viewModelScope.launch(Dispatchers.IO) {
            val res = DatabaseManager.getInstance().getDatabase().todoDao().insert(data)
            // LiveData.value may only be set on the main thread, so the result is posted after
            // switching back from IO.
            withContext(Dispatchers.Main) {
                addResult.value = res > 0
            }
        }
    }

    /**
     * 删除待办
     */
    fun delete(bean: TodoBean) {
        viewModelScope.launch(Dispatchers.IO) {
            DatabaseManager.getInstance().getDatabase().todoDao().delete(bean)
            withContext(Dispatchers.Main) {
                deleteResult.value = true
            }
        }
    }

    /**
     * 修改待办
     */
    fun modifyTodo(bean: TodoBean) {
        viewModelScope.launch(Dispatchers.IO) {
            DatabaseManager.getInstance().getDatabase().todoDao().update(bean)
            withContext(Dispatchers.Main) {
                modifyResult.value = true
            }
        }
    }

}
