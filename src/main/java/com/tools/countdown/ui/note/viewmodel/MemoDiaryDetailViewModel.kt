/*
 * Removes one memo or diary entry through the DAO on the IO dispatcher, then signals observers
 * through a LiveData flag.
 */
package com.tools.countdown.ui.note.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.tools.countdown.db.entity.MemoDiaryBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.DatabaseManager

class MemoDiaryDetailViewModel : BaseViewModel<BaseRepository<*>>() {
    val deleteResult = MutableLiveData<Boolean>()

    fun delete(bean: MemoDiaryBean) {
        viewModelScope.launch(Dispatchers.IO) {
            DatabaseManager.getInstance().getDatabase().memoDiaryDao().delete(bean)

            // LiveData's value setter must run on the main thread, so the coroutine switches back
            // before assigning; if the DAO call throws, the flag is never set.
            withContext(Dispatchers.Main){
                deleteResult.value = true
            }
        }
    }
}
