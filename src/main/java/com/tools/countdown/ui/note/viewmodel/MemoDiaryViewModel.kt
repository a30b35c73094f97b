/*
 * Holds a fixed two-entry list pairing display labels with the NOTE and DIARY memo types.
 */
package com.tools.countdown.ui.note.viewmodel

import com.cssq.base.base.BaseViewModel
import com.tools.countdown.db.entity.MemoDiaryType
import unnamed.BaseRepository
import unnamed.MemoTypeItem

class MemoDiaryViewModel : BaseViewModel<BaseRepository<*>>() {
    val typeOptions = arrayListOf(
        MemoTypeItem("便签", MemoDiaryType.NOTE),
        MemoTypeItem("日记", MemoDiaryType.DIARY)
    )
}
