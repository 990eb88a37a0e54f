/*
 * Shows the saved favorite wallpapers in a list, built on BaseListScreen. Loading starts in
 * onCreate, and the toolbar, adapter and observers are set up in onActivityCreated. Adapter
 * callbacks open the detail screen, ask the view model to refresh a cover, or open a remove
 * dialog. The view model's LiveData streams drive the list contents, the progress indicator, the
 * empty-state text and toast messages.
 */
package com.valrevel.wallpaperx2.presentation.favorite

import android.os.Bundle
import android.os.Handler
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.extension.showToast
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.domain.models.Favorite
import com.valrevel.wallpaperx2.presentation.base.BaseListScreen
import com.valrevel.wallpaperx2.presentation.wallpapers.detail.WallpapersDetailScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteScreen : BaseListScreen() {

    private val vm: FavoriteViewModel by viewModel()
    private val debug: DebugContract by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debug.event("Open FS")
        // These run before any observer is attached; the observers added in onActivityCreated
        // still get the latest value, since LiveData delivers it on attach.
        vm.checkEmpty()
        vm.updateFavorites()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarBackgroundColor(R.color.colorPrimary)
        setToolbarTitle(getString(R.string.favorite_screen_title))
        setEmptyInfo(R.string.favorite_is_empty)

        setupCloseBtn(R.drawable.ic_close_black_24dp) {
            actionForCloseScreen()
            // Handler() binds to the calling thread's looper, here the main thread, so navigateUp
            // runs there 250 ms after actionForCloseScreen.
            Handler().postDelayed({
                findNavController().navigateUp()
            }, 250)
        }

        val adapter = FavoriteAdapter { callback ->
            when (callback) {
                is CallbackItem.ItemClick -> {
                    findNavController().navigate(
                            R.id.go_from_favorite_detail_screen,
                            bundleOf(WallpapersDetailScreen.DETAIL_ARG to callback.data.run {
                                // The Favorite is copied field by field into a DetailItem and
                                // passed under DETAIL_ARG, the key WallpapersDetailScreen defines.
                                DetailItem(id, path, key, previewUrl, downloadUrl)
                            })
                    )
                }
                is CallbackItem.NeedCoverUpdate -> {
                    vm.coverUpdate(callback.data)
                }
                is CallbackItem.ItemLongClick -> {
                    showRemoveDialog(callback.data)
                }
            }
        }

        // The not-null assertion throws if the fragment has no view at this point.
        view!!.findViewById<RecyclerView>(R.id.wallpapers_screen_list).apply {
            setHasFixedSize(true)
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireActivity())
        }

        // Null emissions are skipped, so the adapter keeps its previous list.
        vm.data.observe(viewLifecycleOwner, Observer { it?.let { list -> adapter.submitList(list) } })
        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed, not
        // when the fragment is.
        vm.networkState.observe(viewLifecycleOwner, progressObserver)
        vm.emptyState.observe(viewLifecycleOwner, emptyState)
        vm.showToast.observe(viewLifecycleOwner, Observer { it?.let { msg -> showToast(msg) } })
    }

    private fun showRemoveDialog(data: Favorite) {
        MaterialDialog(requireActivity()).show {
            title(R.string.warning_message_title)
            message(R.string.favorite_remove_dialog_msg)
            cancelable(true)
            negativeButton(R.string.negative_button_title) {
                dismiss()
            }

            positiveButton(R.string.favorite_remove_dialog_positive_action_title) {
                // Only the id is passed, and the dialog closes right after the call.
                vm.remove(data.id)
                dismiss()
            }
        }
    }
}
