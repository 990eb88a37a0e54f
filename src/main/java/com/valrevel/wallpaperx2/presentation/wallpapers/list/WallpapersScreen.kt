/*
 * Shows the wallpapers of one category in a two-column grid. The category is read from the
 * fragment arguments, passed to the view model as a Three of title, key and path, and used for the
 * toolbar title. onActivityCreated builds the adapter, whose click handler opens the detail screen
 * with a DetailItem, and sets up a grid where ad rows span both columns. It then submits the view
 * model's paged data and links network state to the progress observer.
 */
package com.valrevel.wallpaperx2.presentation.wallpapers.list

import android.os.Bundle
import android.os.Handler
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.domain.models.Wallpaper
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.Three
import com.valrevel.wallpaperx2.presentation.base.BaseListScreen
import com.valrevel.wallpaperx2.presentation.wallpapers.detail.WallpapersDetailScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class WallpapersScreen : BaseListScreen() {

    companion object {
        private const val TAG = "WallpapersScreen"
    }

    /**
     * The view model is created lazily on first access, so category, and with it the arguments, is
     * read at that moment.
     */
    private val vm: WallpapersViewModel by viewModel {
        parametersOf(Three(category.title, category.key, category.path))
    }

    /**
     * Re-read from arguments on every access. Without a "category_object" argument,
     * Category.empty() is used.
     */
    private val category: Category
        get() = arguments?.getParcelable("category_object") ?: Category.empty()

    private val debug: DebugContract by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debug.event("Open WS", category.title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isChangeStatusBarColor()
        setToolbarBackground(R.color.colorPrimary)
        setToolbarTitle(category.title)
        setupCloseBtn(R.drawable.ic_arrow_back_black_24dp) {
            actionForCloseScreen()
            // actionForCloseScreen runs at once, and navigating up is delayed by 250 ms after it.
            Handler().postDelayed({
                findNavController().navigateUp()
            }, 250)
        }

        val adapter = WallpapersAdapter { callback ->
            val item = if (callback is CallbackItem.ItemClickView<Wallpaper>) {
                callback
            } else
                throw IllegalStateException("Pizdec!")
            val view = item.view
            val data = item.data
            val params = bundleOf(
                WallpapersDetailScreen.DETAIL_ARG to DetailItem(
                    data.id,
                    data.path,
                    data.key,
                    data.previewUrl,
                    data.downloadUrl
                )
            )
            // The controller is found from the clicked card view, and the DetailItem is passed
            // under DETAIL_ARG.
            Navigation.findNavController(view).navigate(
                R.id.go_from_wallpapers_to_detail_screen,
                params
            )
        }
        val manager = GridLayoutManager(requireActivity(), 2)
        // Ads span the full row, wallpapers take one column
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    // An ADS entry takes both of the 2 columns. With wallpapers at positions 0 and
                    // 1 and an ad at 2, the ad fills the whole next row.
                    WallpapersAdapter.ADS -> 2
                    else -> 1
                }
            }
        }

        val list: RecyclerView = view!!.findViewById(R.id.wallpapers_screen_list)
        list.setHasFixedSize(true)
        list.adapter = adapter
        list.layoutManager = manager
        // The list is submitted after the adapter and layout manager are attached, so the span
        // lookup can already read view types.
        adapter.submitList(vm.data)
        // Observed with the fragment as lifecycle owner, so updates stop when the fragment is
        // destroyed.
        vm.network.observe(this, progressObserver)
    }
}
