package com.valrevel.wallpaperx2.presentation.base

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.viewpager.widget.PagerAdapter

/**
 * PagerAdapter over a PagedList: one page per list position. Showing a page asks the list to
 * load around it, and every load or change of the list notifies the pager.
 */
abstract class PagedListPagerAdapter<T> : PagerAdapter() {

    var pagedList: PagedList<T>? = null
        private set

    /**
     * Each live page with the position and item it was made for. A page made before its item
     * loaded, or whose item has changed since, is made again on the next change.
     */
    private val pages = mutableMapOf<Any, Pair<Int, T?>>()

    // Held here because PagedList keeps its callbacks only weakly.
    private val callback = object : PagedList.Callback() {
        override fun onChanged(position: Int, count: Int) = notifyDataSetChanged()
        override fun onInserted(position: Int, count: Int) = notifyDataSetChanged()
        override fun onRemoved(position: Int, count: Int) = notifyDataSetChanged()
    }

    /**
     * Replaces the list (null clears it) and stops listening to the old one.
     */
    fun submitList(list: PagedList<T>?) {
        pagedList?.removeWeakCallback(callback)
        pagedList = list
        list?.addWeakCallback(null, callback)
        notifyDataSetChanged()
    }

    abstract fun createItem(container: ViewGroup, position: Int): Any

    abstract fun removeItem(container: ViewGroup, position: Int, obj: Any)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        pagedList?.loadAround(position)
        return createItem(container, position).also { pages[it] = position to pagedList?.get(position) }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        pages.remove(obj)
        removeItem(container, position, obj)
    }

    override fun getCount(): Int = pagedList?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int {
        val (position, item) = pages[obj] ?: return POSITION_NONE
        val list = pagedList
        return if (item != null && list != null && position < list.size && list[position] == item) {
            POSITION_UNCHANGED
        } else {
            POSITION_NONE
        }
    }
}
