/*
 * Searches memo and diary entries by keyword, running the DAO query on the IO dispatcher so
 * callers can suspend safely from the main thread. It also keeps a string-keyed map of views that
 * lives as long as the view model.
 */
package com.tools.countdown.ui.note.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cssq.base.base.BaseViewModel
import com.tools.countdown.db.entity.MemoDiaryBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.DatabaseManager

class NoteViewModel : BaseViewModel<BaseRepository<*>>() {
    private val memoDiaries = MutableLiveData<List<MemoDiaryBean>>()
    val viewCache = mutableMapOf<String, View>()

    suspend fun getMemoDiary(keyword: String): List<MemoDiaryBean> {
        return withContext(Dispatchers.IO) {
            val dao = DatabaseManager
                .getInstance()
                .getDatabase()
                .memoDiaryDao()

            dao.queryMemoDiary(keyword)
        }
    }
}
