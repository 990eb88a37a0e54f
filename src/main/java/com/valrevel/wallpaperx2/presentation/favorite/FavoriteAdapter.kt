/*
 * Shows a paged list of Favorite items, with one FavoriteHolder per row and the same callback
 * handed to every holder on bind. The companion diff callback decides row identity and content
 * changes, so a new page list rebinds only rows whose id or preview URL differ.
 */
package com.valrevel.wallpaperx2.presentation.favorite

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.Favorite

class FavoriteAdapter(private val callback: (CallbackItem<Favorite>) -> Unit) :
    PagedListAdapter<Favorite, FavoriteHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder = FavoriteHolder(parent)

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        // getItem gives null for placeholders that have not loaded yet, and such rows are left
        // unbound until their data arrives.
        getItem(position)?.let { item ->
            holder.bindTo(item, callback)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Favorite>() {
            // Rows with the same id count as the same item, even if other fields have changed.
            override fun areItemsTheSame(oldItem: Favorite, newItem: Favorite): Boolean =
                oldItem.id == newItem.id

            // Only previewUrl is compared, so a Favorite that changes elsewhere but keeps its URL
            // is not rebound.
            override fun areContentsTheSame(oldItem: Favorite, newItem: Favorite): Boolean =
                oldItem.previewUrl == newItem.previewUrl
        }
    }
}
