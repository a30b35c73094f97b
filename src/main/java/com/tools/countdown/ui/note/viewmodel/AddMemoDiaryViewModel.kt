/*
 * Checks and stores one bean on an IO coroutine, then sets saveResult to true on the main thread;
 * AddMemoDiaryActivity watches it to close with RESULT_OK.
 */
package com.tools.countdown.ui.note.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.didichuxing.doraemonkit.util.ToastUtils
import com.tools.countdown.db.entity.MemoDiaryBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.DatabaseManager

class AddMemoDiaryViewModel : BaseViewModel<BaseRepository<*>>() {
    val saveResult = MutableLiveData<Boolean>()

    /**
     * A bean without id is inserted, one with an id updated. Empty content saves nothing.
     */
    fun save(bean: MemoDiaryBean) {
        // Text made only of whitespace counts as empty: a toast is shown, nothing is written and
        // saveResult is left unchanged.
        if (bean.content.trim().isEmpty()) {
            ToastUtils.showShort("请填写内容")
            return
        }
        // Room refuses queries on the main thread by default, so the write runs on the IO
        // dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            val dao = DatabaseManager.getInstance().getDatabase().memoDiaryDao()
            // An id of 0 marks a bean that was never stored; any other id updates the existing
            // row.
            if (bean.id == 0) dao.insert(bean) else dao.update(bean)
            // LiveData.value may only be set on the main thread, hence the switch back.
            withContext(Dispatchers.Main) {
                saveResult.value = true
            }
        }
    }
}
