/*
 * Binds one Favorite row by loading its preview into a rounded-corner cover and wiring the card to
 * the adapter's callback. A tap, a long press and a failed image load each send a different
 * CallbackItem that wraps the same item. The owner of the callback decides what each case does.
 */
package com.valrevel.wallpaperx2.presentation.favorite

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.inflate
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.Favorite
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class FavoriteHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.favorite_item_layout)) {

    private val container: MaterialCardView = itemView.findViewById(R.id.wallpapers_item_container)
    private val cover: ImageView = itemView.findViewById(R.id.wallpapers_item_iv)

    fun bindTo(item: Favorite, callback: (CallbackItem<Favorite>) -> Unit) {
        Picasso.get()
            .load(item.previewUrl)
            .transform(RoundedCornersTransformation(8, 0))
            .tag(cover.context)
            .into(cover, object : Callback.EmptyCallback() {
                // A successful load needs no extra work, so this only defers to the empty base
                // callback.
                override fun onSuccess() {
                    super.onSuccess()
                }

                // A preview that fails to load asks for a cover update
                override fun onError(e: Exception?) {
                    super.onError(e)
                    callback.invoke(CallbackItem.NeedCoverUpdate(item))
                }
            })

        // The listeners are set again on every bind, so a recycled holder reports the item it was
        // last bound to.
        container.onClick {
            callback.invoke(CallbackItem.ItemClick(item))
        }
        container.setOnLongClickListener {
            callback.invoke(CallbackItem.ItemLongClick(item))
            // Returning true consumes the long press, so a normal click does not also fire.
            true
        }
    }
}
