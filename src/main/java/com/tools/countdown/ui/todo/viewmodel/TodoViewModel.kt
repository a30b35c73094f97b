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
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.DateUtils
import unnamed.DatabaseManager

class TodoViewModel : BaseViewModel<BaseRepository<*>>() {
    val todoTitles = MutableLiveData<List<TodoTitleBean>>()
    /**
     * Holds the last requested date so that a reload without arguments, such as the one in update,
     * queries the same day. It starts as the time the view model was created.
     */
    private var loadedDate = Date()

    fun update(bean: TodoBean) {
        viewModelScope.launch(Dispatchers.IO) {
            DatabaseManager.getInstance().getDatabase().todoDao().update(bean)
            // loadTodoData starts its own coroutine, so the toast can appear before the refreshed
            // groups are posted.
            loadTodoData()
            withContext(Dispatchers.Main) {
                ToastUtils.showShort("事项完成成功")
            }
        }
    }

    fun loadTodoData(date: Date = loadedDate) {
        loadedDate = date
        viewModelScope.launch(Dispatchers.IO) {
            val todos =
                DatabaseManager.getInstance().getDatabase().todoDao().query(DateUtils.formatDbDate(date))
            // The groups are rebuilt with empty lists on every load, so items from an earlier date
            // never carry over. List index matches the when below: TYPE1 is at 0 and TYPE4 is at
            // 3.
            val todoTitles = mutableListOf(
                TodoTitleBean(
                    TodoType.TYPE1,
                    "交给别人或自己做",
                    R.drawable.ic_todo_state_1,
                    Color.parseColor("#FF9456FF"),
                    Color.parseColor("#FFF3ECFF"),
                    ArrayList()
                ),
                TodoTitleBean(
                    TodoType.TYPE2,
                    "立即去做",
                    R.drawable.ic_todo_state_2,
                    Color.parseColor("#FFE88D40"),
                    Color.parseColor("#FFFFF2E7"),
                    ArrayList()
                ),
                TodoTitleBean(
                    TodoType.TYPE3,
                    "有空再做",
                    R.drawable.ic_todo_state_3,
                    Color.parseColor("#FF00BA86"),
                    Color.parseColor("#FFE9FAF6"),
                    ArrayList()
                ),
                TodoTitleBean(
                    TodoType.TYPE4,
                    "规划再做",
                    R.drawable.ic_todo_state_4,
                    Color.parseColor("#FF35BDD7"),
                    Color.parseColor("#FFDFF4F8"),
                    ArrayList()
                ),
            )
            // Sort each todo into the group of its type
            todos.forEach {
                when (TodoType.valueOf(it.type)) {
                    TodoType.TYPE1 -> {
                        todoTitles[0].todoList!!.add(it)
                    }

                    TodoType.TYPE2 -> {
                        todoTitles[1].todoList!!.add(it)
                    }

                    TodoType.TYPE3 -> {
                        todoTitles[2].todoList!!.add(it)
                    }

                    TodoType.TYPE4 -> {
                        todoTitles[3].todoList!!.add(it)
                    }
                }

            }
            withContext(Dispatchers.Main) {
                // The qualifier is needed because the local list of the same name shadows the
                // LiveData property.
                this@TodoViewModel.todoTitles.value = todoTitles
            }
        }
    }
}
