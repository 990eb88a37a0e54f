/*
 * Shows stored History entries as a paged list on top of BaseListScreen, letting the user open an
 * entry in the wallpaper detail screen, delete one entry, or clear them all after a confirmation
 * dialog. The toolbar, adapter and RecyclerView are set up in onActivityCreated, after which the
 * view model's paged data is pushed into the adapter. Adapter callbacks route to navigation, the
 * single-remove dialog or a cover refresh on HistoryViewModel. Toasts and the empty state follow
 * LiveData that is observed with the view's lifecycle.
 */
package com.valrevel.wallpaperx2.presentation.history

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.domain.models.History
import com.valrevel.wallpaperx2.presentation.base.BaseListScreen
import com.valrevel.wallpaperx2.presentation.wallpapers.detail.WallpapersDetailScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryScreen : BaseListScreen() {

    /**
     * Koin builds the view model lazily, scoped to this fragment, so it outlives view re-creation.
     */
    private val vm by viewModel<HistoryViewModel>()
    private val debug: DebugContract by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged on every fragment creation, including re-creation after a configuration change.
        debug.event("Open HS")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appCompatActivity.setSupportActionBar(getToolbar())
        // Without this flag the framework never calls onCreateOptionsMenu, and the remove-all
        // action would not appear.
        setHasOptionsMenu(true)
        setToolbarBackground(R.color.colorPrimary)
        setToolbarTitle(getString(R.string.history_screen_title))
        setEmptyInfo(R.string.history_screen_empty_title)
        setupCloseBtn(R.drawable.ic_close_black_24dp) {
            actionForCloseScreen()
            // Navigating up is posted 250 ms later on the current thread's looper, so whatever
            // actionForCloseScreen starts runs before the screen is popped.
            Handler().postDelayed({
                findNavController().navigateUp()
            }, 250)
        }

        // Init adapter
        val adapter = HistoryAdapter { callback ->
            when (callback) {
                is CallbackItem.ItemClickView -> findNavController()
                    .navigate(
                        R.id.go_from_history_detail_screen,
                        bundleOf(
                            WallpapersDetailScreen.DETAIL_ARG to DetailItem(
                                id = callback.data.id,
                                path = callback.data.path,
                                key = callback.data.key,
                                downloadUrl = callback.data.downloadUrl,
                                coverUrl = callback.data.previewUrl
                            )
                        )
                    )
                is CallbackItem.ItemLongClick -> showRemoveDialog(callback.data)
                is CallbackItem.NeedCoverUpdate -> vm.updateCover(callback.data)
                else -> error("Unknown Select Type!")
            }
        }

        // The view already exists here because onActivityCreated runs after onCreateView; if it
        // were null, the !! would throw.
        view!!.findViewById<RecyclerView>(R.id.wallpapers_screen_list).apply {
            setHasFixedSize(true)
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireActivity())
        }
        
        // Observers
        vm.data.observe(viewLifecycleOwner, Observer<PagedList<History>> {
            // Null emissions are ignored, so the adapter keeps its last list.
            it?.let { list ->
                adapter.submitList(list)
            }
        })

        // All three observers use viewLifecycleOwner, so they detach when the view is destroyed,
        // even though the fragment instance may remain.
        vm.showEmpty.observe(viewLifecycleOwner, emptyState)
        vm.showToast.observe(viewLifecycleOwner, Observer {
            it?.let { msg ->
                Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.history_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Any item id other than remove-all reaches error(), which throws IllegalStateException, so a
     * new menu entry needs its own branch here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.history_menu_remove_all -> showWarningDialog()
            else -> error("Unknown menu id!")
        }
        // Reports every selection as handled.
        return true
    }

    /**
     * Only the long-pressed entry's id is passed to the view model, and only after a positive
     * confirmation. Both buttons dismiss the dialog themselves.
     */
    private fun showRemoveDialog(history: History) {
        with(MaterialDialog(requireActivity())) {
            title(res = R.string.warning_message_title)
            message(res = R.string.history_dialog_remove_msg)
            positiveButton(res = R.string.dialog_action_remove_title) {
                vm.remove(history.id)
                it.dismiss()
            }
            negativeButton(res = R.string.dialog_action_cancel_title) { it.dismiss() }
            show()
        }
    }

    /**
     * Confirming calls vm.clear(), which removes the whole history at once, while cancelling only
     * closes the dialog.
     */
    private fun showWarningDialog() {
        with(MaterialDialog(requireActivity())) {
            title(res = R.string.warning_message_title)
            message(res = R.string.history_dialog_remove_all_msg)
            positiveButton(res = R.string.dialog_action_remove_title) {
                vm.clear()
                it.dismiss()
            }
            negativeButton(res = R.string.dialog_action_cancel_title) { it.dismiss() }
            show()
        }
    }
}
