/*
 * Fragment that shows a category's wallpapers full screen in a swipeable pager, opening at the
 * position passed in its arguments. The view model is built from the category's title, key and
 * path, and its PagedList is submitted to ViewerAdapter. A one-shot PagedList callback re-selects
 * the starting page once the first items are inserted. Flinging a page away navigates up, and the
 * fling progress fades the screen background. On destroy, null is submitted to the adapter in
 * place of the list.
 */
package com.valrevel.wallpaperx2.presentation.viewer

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import com.github.chrisbanes.photoview.OnViewTapListener
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.platform.base.BaseScreen
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.Three
import com.valrevel.wallpaperx2.presentation.widgets.HackyViewPager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

@Suppress("PrivatePropertyName")
class ViewerScreen : BaseScreen() {

    private val debug: DebugContract by inject()

    private var viewerAdapter: ViewerAdapter? = null

    // Held here because PagedList keeps its callbacks only weakly.
    private var firstLoad: PagedList.Callback? = null

    /**
     * Read anew on each access; when there are no arguments or no parcelable under this key,
     * Category.empty() stands in, and its title, key and path feed the view model.
     */
    private val category: Category
        get() = arguments?.getParcelable("detail_category") ?: Category.empty()

    private val vm by viewModel<ViewerViewModel> { parametersOf(Three(category.title, category.key, category.path)) }

    override fun layoutId(): Int {
        return R.layout.viewer_screen_layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        debug.event("ViewerScreen onActivityCreated()")
        val selectPosition = category.selectPosition
        debug.log("ViewerScreen selectPosition $selectPosition")
        debug.log("ViewerScreen title ${category.title}")
        val viewPager: HackyViewPager = view!!.findViewById(R.id.viewer_hvp)
        viewerAdapter = ViewerAdapter(object : OnViewTapListener {
            override fun onViewTap(view: View, x: Float, y: Float) {
            }
        }, {
            findNavController().navigateUp()
        }, { _, _, factor ->
            changeContentTransparency(factor)
        })
        viewPager.adapter = viewerAdapter
        viewerAdapter?.submitList(vm.data)
        viewPager.setCurrentItem(selectPosition)
        // The list loads in the background, so the pager may have no pages yet: open selectPosition
        // once the first load arrives.
        firstLoad = object : PagedList.Callback() {
            override fun onChanged(position: Int, count: Int) {}
            override fun onInserted(position: Int, count: Int) {
                // Unregistering on the first insert makes the jump happen once only, so later page
                // loads don't pull the user back to selectPosition.
                vm.data.removeWeakCallback(this)
                // Posted so the adapter's own callback has told the pager of the new pages first.
                viewPager.post { viewPager.setCurrentItem(selectPosition) }
            }
            override fun onRemoved(position: Int, count: Int) {}
        }
        // Passing null as the previous snapshot means there is nothing to diff against, so only
        // changes from this point on are reported to the callback.
        vm.data.addWeakCallback(null, firstLoad!!)
        viewPager.addOnPageChangeListener(onPageChangeListener().scrolled { _, _, _ ->
            // todo
        })
    }

    override fun onDestroy() {
        viewerAdapter?.submitList(null)
        super.onDestroy()
    }

    private fun changeContentTransparency(factor: Float) {
        // mutate() so the shared black drawable of other views keeps its alpha
        view?.background?.mutate()?.alpha = ((1 - factor) * 255).toInt()
    }

    companion object {

        private const val TAG = "ViewerScreen"

    }
}
