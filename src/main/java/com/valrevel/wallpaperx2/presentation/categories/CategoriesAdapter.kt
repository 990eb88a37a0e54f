/*
 * Shows a paged list of categories in a RecyclerView, building one CategoriesHolder per row and
 * handing every bound item the single callback the adapter was created with. The diff callback
 * lets the paging list work out updates: an equal id marks the same row, and a changed previewUrl
 * makes that row rebind.
 */
package com.valrevel.wallpaperx2.presentation.categories

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.Category

class CategoriesAdapter(
    private val callback: (CallbackItem<Category>) -> Unit
) : PagedListAdapter<Category, CategoriesHolder>(diffCallback) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Category>() {
            override fun areItemsTheSame(
                oldItem: Category,
                newItem: Category
            ): Boolean = oldItem.id == newItem.id

            // Only previewUrl is compared, so an item whose title changes while its id and url
            // stay the same is treated as unchanged and is not rebound.
            override fun areContentsTheSame(
                oldItem: Category,
                newItem: Category
            ): Boolean = oldItem.previewUrl == newItem.previewUrl
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CategoriesHolder = CategoriesHolder(parent)

    override fun onBindViewHolder(
        holder: CategoriesHolder,
        position: Int
    ) {
        // getItem returns null for a position whose page is not loaded yet, and such a row is left
        // unbound until its data arrives.
        getItem(position)?.let {
            holder.bindTo(it, callback)
        }
    }
}
