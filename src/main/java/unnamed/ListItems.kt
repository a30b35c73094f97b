package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.db.entity.MemoDiaryType

/** A tab of the memo/diary screen. */
data class MemoTypeItem(val name: String, val type: MemoDiaryType)

/** A row of the note list: 0 ad, 1 note, 2 empty placeholder. */
class NoteMultiItem(override val itemType: Int, val note: MemoDiaryBean?) : MultiItemEntity

/** A row of the diary list: 0 ad, 1 one or two diaries, 2 empty placeholder. */
class DiaryMultiItem(override val itemType: Int, val diaryList: List<MemoDiaryBean>?) : MultiItemEntity
