/*
 * Lists the memo entries of one MemoDiaryType. The type is passed as an enum name in the
 * arguments, read back in onAttach, and chooses the adapter in initData: a single-column
 * NoteAdapter with spacing, or a DiaryAdapter. The first load runs in lazyLoadData. getMemoDiary
 * fetches the entries, wraps them in multi-item lists with ad entries inserted among them, then
 * refreshes the ads. Opening an entry and adding a new one both go through resultLauncher, so a
 * RESULT_OK from either screen reloads the list.
 */
package com.tools.countdown.ui.note.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssq.base.base.BaseActivity
import com.cssq.base.base.BaseLazyFragment
import com.memohkfy.carryon.R
import com.tools.countdown.databinding.FragmentNoteBinding
import com.tools.countdown.db.entity.MemoDiaryBean
import com.tools.countdown.db.entity.MemoDiaryType
import com.tools.countdown.ui.note.activity.AddMemoDiaryActivity
import com.tools.countdown.ui.note.activity.MemoDiaryDetailActivity
import com.tools.countdown.ui.note.adapter.DiaryAdapter
import com.tools.countdown.ui.note.adapter.NoteAdapter
import com.tools.countdown.ui.note.viewmodel.NoteViewModel
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AdLoader
import unnamed.AdConfig
import unnamed.OnDiaryActionListener
import unnamed.DiaryMultiItem
import unnamed.DensityUtils
import unnamed.OnNoteActionListener
import unnamed.NoteMultiItem

class NoteFragment : BaseLazyFragment<NoteViewModel, FragmentNoteBinding>(){

    private var noteAdapter: NoteAdapter? = null
    private var diaryAdapter: DiaryAdapter? = null
    /**
     * Registered as a field initializer, so it exists before the fragment is created; results
     * other than RESULT_OK leave the list as it is.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
            if(result.resultCode == Activity.RESULT_OK){
                getMemoDiary()
            }
        }

    /**
     * Placeholder until onAttach replaces it from the arguments.
     */
    private var diaryType: MemoDiaryType = MemoDiaryType.NOTE

    companion object{
        fun newInstance(type: MemoDiaryType): NoteFragment{
            val bundle = Bundle().apply {
                // Stored as the enum name under "TYPE", the key onAttach reads back.
                putString("TYPE", type.name)
            }

            val fragment = NoteFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Missing arguments fall back to NOTE; a name that is not a MemoDiaryType constant makes
        // valueOf throw IllegalArgumentException.
        val typeName = arguments?.getString("TYPE") ?: "NOTE"
        diaryType = MemoDiaryType.valueOf(typeName)
    }

    override fun initData() {
        if (AdConfig.getInstance().isAdEnabled()) {
            AdLoader.loadBanner(binding.ivAd)
        }

        if(diaryType == MemoDiaryType.NOTE){
            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // Colour 0 is fully transparent, so the 15dp divider acts only as a gap between notes.
            binding.recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext())
                    .size(DensityUtils.dp2px(15))
                    .color(0).build()
            )
            // Item clicks open the detail screen directly; add clicks first pass checkLogin and
            // launch the add screen only on success.
            noteAdapter = NoteAdapter(object : OnNoteActionListener{
                override fun onItemClick(bean: MemoDiaryBean) {
                    resultLauncher.launch(MemoDiaryDetailActivity.newIntent(requireContext(), bean))
                }

                override fun onAddClick() {
                    (requireActivity() as BaseActivity<*, *>).checkLogin(onSuccess = {
                        resultLauncher.launch(AddMemoDiaryActivity.newIntent(requireContext(), diaryType))
                    })
                }

            }, viewModel)
            binding.recyclerView.adapter = noteAdapter
            // Called after the adapter is attached to the RecyclerView.
            noteAdapter?.attachListeners()
        }else{
            // The diary branch adds no divider; otherwise it mirrors the note branch.
            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            diaryAdapter = DiaryAdapter(object : OnDiaryActionListener{
                override fun onItemClick(bean: MemoDiaryBean) {
                    resultLauncher.launch(MemoDiaryDetailActivity.newIntent(requireContext(), bean))
                }

                override fun onAddClick() {
                    (requireActivity() as BaseActivity<*, *>).checkLogin(onSuccess = {
                        resultLauncher.launch(AddMemoDiaryActivity.newIntent(requireContext(), diaryType))
                    })
                }

            }, viewModel)
            binding.recyclerView.adapter = diaryAdapter
            diaryAdapter?.attachListeners()
        }
        initClickListeners()
    }

    private fun initClickListeners() {
        // Uses the same login-guarded path as the adapters' add entries.
        binding.btnAdd.setOnClickListener {
            (requireActivity() as BaseActivity<*, *>).checkLogin(onSuccess = {
                resultLauncher.launch(AddMemoDiaryActivity.newIntent(requireContext(), diaryType))
            })
        }
    }

    /**
     * This is the first load; later loads come only from resultLauncher.
     */
    override fun lazyLoadData() {
        getMemoDiary()
    }

    override fun initObserver() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_note

    private fun getMemoDiary(){
        // lifecycleScope cancels the load if the fragment's lifecycle is destroyed, and running on
        // Main lets the adapters and views be touched directly.
        lifecycleScope.launch(Dispatchers.Main) {
            val diaries = viewModel.getMemoDiary(diaryType.name)
            if(diaryType == MemoDiaryType.DIARY){
                val data = mutableListOf<DiaryMultiItem>()
                // An empty result still yields two entries, one of type 2 and one ad entry of type
                // 0, both without data.
                if(diaries.isEmpty()){
                    data.add(DiaryMultiItem(2, null))
                    data.add(DiaryMultiItem(0, null))
                }else{
                    // two diaries per row, with an ad entry after the first row and every third row after it
                    var index = 1
                    // Example with 7 diaries: rows start at i = 0, 2, 4, 6. At i = 0, i+1 equals
                    // index 1, so an ad follows and index becomes 7. At i = 6, i+1 is 7, but that
                    // row holds only the seventh diary, so no ad follows. A final row with a
                    // single diary never gets an ad.
                    for(i in 0 .. diaries.size-1 step 2){
                        val row = mutableListOf<MemoDiaryBean>()
                        row.add(diaries[i])
                        if(i+1 <= diaries.size -1){
                            row.add(diaries[i+1])
                        }
                        data.add(DiaryMultiItem(1, row))

                        if(i + 1 <= diaries.size -1 && (i+1 == index)){
                            index += 6
                            data.add(DiaryMultiItem(0, null))
                        }
                    }
                }
                diaryAdapter?.updateList(data)
                // refreshAds is posted to the RecyclerView so it runs after updateList has
                // returned, not within the same call.
                binding.recyclerView.post {
                    diaryAdapter?.refreshAds()
                }
            }else{
                val data = mutableListOf<NoteMultiItem>()
                if(diaries.isEmpty()){
                    data.add(NoteMultiItem(2, null))
                    data.add(NoteMultiItem(0, null))
                }else{
                    // an ad entry after the first note and after every third note from there
                    var adIndex = 0
                    // adIndex runs 0, 3, 6 and so on. Example with 5 notes: note 0, ad, note 1,
                    // note 2, note 3, ad, note 4.
                    diaries.forEachIndexed { index, bean ->
                        data.add(NoteMultiItem(1, bean))
                        if(index == adIndex){
                            adIndex += 3
                            data.add(NoteMultiItem(0, null))
                        }
                    }
                }
                noteAdapter?.updateList(data)
                binding.recyclerView.post {
                    noteAdapter?.refreshAds()
                }
            }
        }

    }
}
