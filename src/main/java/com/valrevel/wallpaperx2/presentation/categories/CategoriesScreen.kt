/*
 * Shows the categories as a horizontally scrolling grid with two rows and drives navigation from
 * it. Loading starts once in onCreate; onActivityCreated then sets up the toolbar, the adapter and
 * the list, and it observes vm.data to submit pages and vm.network to show or hide the toolbar
 * progress. Adapter callbacks either open the wallpapers screen for a clicked category or call
 * vm.updateData when a cover is missing. Menu items navigate to other screens or refresh the data.
 */
package com.valrevel.wallpaperx2.presentation.categories

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.platform.base.BaseScreen
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.NetworkStatus
import com.valrevel.wallpaperx2.presentation.widgets.GridRecyclerView
import com.valrevel.wallpaperx2.presentation.widgets.ToolbarX
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoriesScreen: BaseScreen() {
    companion object {
        private const val TAG = "CategoriesScreen"
        /**
         * This is the bundle key under which the list state is read back after recreation.
         */
        private const val STATE_LIST = "$TAG.state"
    }

    private val vm: CategoriesViewModel by viewModel()
    private val debug: DebugContract by inject()
    override fun layoutId(): Int = R.layout.category_screen_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starting the load here instead of in onActivityCreated means it does not run again when
        // only the view is rebuilt, for example on return from the back stack.
        vm.loadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.run {
            // The state is restored only when a bundle exists; on first creation
            // savedInstanceState is null and listState is left as it is.
            listState = getParcelable(STATE_LIST)
        }

        val activity = activity as AppCompatActivity
        // view is non-null here because onActivityCreated runs after the view has been created.
        activity.setSupportActionBar(view!!.findViewById<ToolbarX>(R.id.toolbar_x))
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)

        setStatusBarColor(R.color.colorPrimaryDark)
        setToolbarBackground(R.color.colorPrimaryDark)

        val adapter = CategoriesAdapter { callbackItem ->
            when(callbackItem) {
                is CallbackItem.ItemClickView -> {
                    findNavController().navigate(
                        R.id.go_from_categories_to_wallpapers_screen,
                        bundleOf("category_object" to callbackItem.data))
                }
                is CallbackItem.NeedCoverUpdate -> {
                    vm.updateData()
                }
                else -> error("Unknown click action!")
            }
        }

        val recyclerView = view!!.findViewById<GridRecyclerView>(R.id.categories_screen_list)
        recyclerView.apply {
            // Two spans with horizontal orientation give two rows that scroll sideways.
            layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            setHasFixedSize(true)
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // rebuilt view does not add a second observer.
        vm.data.observe(viewLifecycleOwner, Observer<PagedList<Category>> {
            it?.let {
                // submitList diffs the new page list against the current one using
                // CategoriesAdapter.diffCallback.
                adapter.submitList(it)
            }
        })

        // RUNNING shows toolbar progress. SUCCESS and FAILED both hide it and set
        // vm.isUpdate = false, so a failed load ends in the same idle state as a successful one.
        vm.network.observe(viewLifecycleOwner, Observer<LoadState> {
            it?.run {
                when(status) {
                    NetworkStatus.RUNNING-> {
                        debug.log("$TAG Running")
                        showToolbarProgress(300)
                    }
                    NetworkStatus.SUCCESS-> {
                        debug.log("$TAG Success")
                        hideToolbarProgress(300)
                        vm.isUpdate = false
                    }
                    NetworkStatus.FAILED-> {
                        debug.log("$TAG Failed")
                        vm.isUpdate = false
                        hideToolbarProgress(300)
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.category_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.run {
            when(itemId) {
                R.id.go_about -> navigateTo(R.id.go_from_category_to_about_screen)
                R.id.go_favorite -> navigateTo(R.id.go_from_categories_to_favorite_screen)
                R.id.go_history -> navigateTo(R.id.go_from_category_to_history_screen)
                R.id.go_no_wallpaper -> navigateTo(R.id.go_from_category_to_remove_screen)
                // This is the same refresh that a missing cover triggers through the adapter
                // callback.
                R.id.update_category -> vm.updateData()
                else -> IllegalArgumentException("Categories Menu Pizdec!")
            }
        }
        // true is returned for every item, including unmatched ids, so the selection is always
        // treated as consumed here.
        return true
    }

    private fun navigateTo(@IdRes id: Int) {
        findNavController().navigate(id)
    }
}
