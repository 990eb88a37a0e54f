/*
 * Binds one Wallpaper into a grid cell. The constructor inflates the item layout and looks up the
 * card and image once per holder. bindTo runs on every bind: it loads the preview image into the
 * card and points the card's click at the current item.
 */
package com.valrevel.wallpaperx2.presentation.wallpapers.list

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.inflate
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.Wallpaper
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class WallpaperHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflate(R.layout.favorite_item_layout)
) {
    private val container: MaterialCardView = itemView.findViewById(R.id.wallpapers_item_container)
    private val cover: ImageView = itemView.findViewById(R.id.wallpapers_item_iv)

    fun bindTo(item: Wallpaper, callback: (CallbackItem<Wallpaper>) -> Unit) {
        // The preview is drawn with 8-pixel rounded corners and no margin. Tagging with the view's
        // context lets Picasso pause or cancel these requests as a group by that context.
        Picasso.get().load(item.previewUrl)
            .transform(RoundedCornersTransformation(8, 0))
            .tag(cover.context)
            .into(cover)

        // Each bind replaces the listener, so a recycled holder reports only the item it shows
        // now.
        container.setOnClickListener { v ->
            callback.invoke(CallbackItem.ItemClickView(v, item))
        }
    }

}
