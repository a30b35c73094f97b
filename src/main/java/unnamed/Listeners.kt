package unnamed

import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.db.entity.TodoBean

interface OnNoteActionListener {
    fun onItemClick(bean: MemoDiaryBean)
    fun onAddClick()
}

interface OnDiaryActionListener {
    fun onItemClick(bean: MemoDiaryBean)
    fun onAddClick()
}

interface OnTodoActionListener {
    fun onTodoClick(item: TodoBean)
    fun onTodoFinish(item: TodoBean)
}
