/*
 * Binds one category card: the cover image through Picasso, the title, and a click listener, each
 * reporting back through the given callback. The cover path asks for fresh data with
 * NeedCoverUpdate either at once, when the url is empty, or later, when loading the url fails. A
 * recycled holder is bound again for each new item, which replaces both the image request and the
 * click listener.
 */
package com.valrevel.wallpaperx2.presentation.categories

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.inflate
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.Category
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class CategoriesHolder(
    parent: ViewGroup
): RecyclerView.ViewHolder(parent.inflate(R.layout.category_item_layout)) {
    private val container: MaterialCardView = itemView.findViewById(R.id.categories_screen_list_item_container)
    private val cover: ImageView = itemView.findViewById(R.id.categories_screen_list_item_cover)
    private val title: TextView = itemView.findViewById(R.id.categories_screen_list_item_tv)

    fun bindTo(category: Category, callback: (CallbackItem<Category>) -> Unit) {
        // An empty url cannot be loaded, so a placeholder is shown and a cover update is requested
        // right away instead of waiting for an error.
        if (category.previewUrl.isEmpty()) {
            Picasso.get().load(R.drawable.ic_broken_image_white_24dp).fit().centerCrop().into(cover)
            callback(CallbackItem.NeedCoverUpdate(category))
        } else {
            Picasso.get()
                .load(category.previewUrl)
                .error(R.drawable.ic_broken_image_white_24dp)
                .transform(RoundedCornersTransformation(8, 0))
                .tag(cover.context)
                .into(cover, object : Callback.EmptyCallback() {
                    override fun onError(e: Exception?) {
                        super.onError(e)
                        // error() has already put the fallback image in place; this line only adds
                        // the request for a new cover.
                        callback(CallbackItem.NeedCoverUpdate(category))
                    }
                })
        }

        title.text = category.title
        container.setOnClickListener {
            // The clicked view is passed along with the category so the receiver can use it in the
            // transition.
            callback(CallbackItem.ItemClickView(it, category))
        }
    }
}
