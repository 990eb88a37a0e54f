/*
 * Builds ViewPager pages for a paged list of wallpapers through the createItem and removeItem
 * overrides of PagedListPagerAdapter, which also holds pagedList. Each page inflates a layout
 * where a FlingLayout wraps a PhotoView. The fling layout's dismiss and position-change callbacks
 * go straight to the constructor lambdas. The PhotoView's zoom level switches fling dragging on or
 * off, and the wallpaper's preview image is loaded into it with Picasso.
 */
package com.valrevel.wallpaperx2.presentation.viewer

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.OnViewTapListener
import com.github.chrisbanes.photoview.PhotoView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.domain.models.Wallpaper
import com.valrevel.wallpaperx2.presentation.base.PagedListPagerAdapter
import com.valrevel.wallpaperx2.presentation.widgets.FlingLayout
import com.squareup.picasso.Picasso

class ViewerAdapter(
        private val onViewTapListener: OnViewTapListener,
        private val dismissListener: () -> Unit = { },
        private val positionChangeListener: (position: Int, target: Int, factor: Float) -> Unit = { _, _, _ -> }
) : PagedListPagerAdapter<Wallpaper>() {
    override fun createItem(container: ViewGroup, position: Int): Any {
        log("createItem $position")
        val itemView = LayoutInflater.from(container.context).inflate(R.layout.viewer_item_layout, container, false)
        val flingLayout: FlingLayout = itemView.findViewById(R.id.viewer_fl)
        flingLayout.apply {
            setDismissListener(dismissListener)
            setPositionChangeListener(positionChangeListener)
        }
        val photoView: PhotoView = itemView.findViewById(R.id.viewer_pv)
        photoView.apply {
            // dragging to dismiss only while the image is not zoomed in much
            setOnScaleChangeListener { scaleFactor, _, _ ->
                flingLayout.setDragEnabled(scaleFactor <= 1.5f)
            }
            setOnViewTapListener(onViewTapListener)
        }
        // pagedList?.get(position) is null when no list is submitted or the item is a
        // not-yet-loaded placeholder, and that null url is what reaches load; fit() waits for the
        // PhotoView's measured size and centerCrop fills it, cropping the overflow.
        Picasso.get()
                .load(pagedList?.get(position)?.previewUrl)
                .fit()
                .centerCrop()
                .into(photoView)

        // The page view is itself the key object returned to the pager, which is why removeItem
        // can cast obj back to View to detach it.
        container.addView(itemView)
        return itemView
    }

    override fun removeItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    private fun log(msg: String) {
        Log.d("Adapter", msg)
    }
}
