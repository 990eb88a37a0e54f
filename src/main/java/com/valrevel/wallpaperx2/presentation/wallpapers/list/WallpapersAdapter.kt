/*
 * Feeds a paged list of wallpapers mixed with ad entries into a RecyclerView. getItemViewType maps
 * each entry to CONTENT or ADS, onCreateViewHolder builds the matching holder for that type, and
 * onBindViewHolder casts the holder back by the entry's kind, so these three must agree. Paging
 * diffs use a wallpaper's id for identity and its key for contents. The callback given to the
 * constructor is handed to every wallpaper holder, and one ad configuration is shared by all ad
 * holders.
 */
package com.valrevel.wallpaperx2.presentation.wallpapers.list

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.empty
import com.valrevel.wallpaperx2.core.extension.inflate
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.ItemType
import com.valrevel.wallpaperx2.domain.models.Wallpaper
import com.valrevel.wallpaperx2.presentation.base.AdsHolder
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration

class WallpapersAdapter(private val callback: (CallbackItem<Wallpaper>) -> Unit) :
    PagedListAdapter<ItemType<out Wallpaper>, RecyclerView.ViewHolder>(diffCallback) {

    companion object {

        const val ADS = 1
        const val CONTENT = 0

        private val diffCallback =
            object : DiffUtil.ItemCallback<ItemType<out Wallpaper>>() {
                override fun areItemsTheSame(
                    oldItem: ItemType<out Wallpaper>,
                    newItem: ItemType<out Wallpaper>
                ): Boolean {
                    // Identity rests on the wallpaper id. When oldItem is an Ads entry the result
                    // is false, and an Ads newItem is compared through String.empty() in place of
                    // an id.
                    return if (oldItem is ItemType.Item) oldItem.data.id == (if (newItem is ItemType.Item) newItem.data.id else String.empty())
                    else false
                }

                override fun areContentsTheSame(
                    oldItem: ItemType<out Wallpaper>,
                    newItem: ItemType<out Wallpaper>
                ): Boolean {
                    // Same shape as areItemsTheSame but compares key, so a wallpaper whose key
                    // changes is rebound.
                    return if (oldItem is ItemType.Item) oldItem.data.key == (if (newItem is ItemType.Item) newItem.data.key else String.empty())
                    else false
                }
            }
    }

    /**
     * Built on the first ad bind and then reused for every AdsHolder.
     */
    private val configuration: NativeAdLoaderConfiguration by lazy {
        NativeAdLoaderConfiguration
            .Builder("YANDEX_AD_UNIT_ID", false)
            .setImageSizes("medium")
            .build()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CONTENT -> {
                WallpaperHolder(parent)
            }
            ADS -> {
                AdsHolder(parent.inflate(R.layout.ads_item_layout))
            }
            else -> throw IllegalArgumentException("Pizdec $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem can return null for a paging placeholder that is not loaded yet. Such positions
        // are left unbound.
        getItem(position)?.let { item ->
            if (item is ItemType.Item) {
                (holder as WallpaperHolder).bindTo(item.data, callback)
            } else if (item is ItemType.Ads) {
                (holder as AdsHolder).bindTo(configuration)
            }
        }
    }

    /**
     * A null placeholder, or any kind other than Ads, maps to CONTENT and gets a WallpaperHolder.
     * The screen's span lookup also reads this value to stretch ADS rows.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is ItemType.Item) {
            CONTENT
        } else {
            if (item is ItemType.Ads) {
                ADS
            } else {
                CONTENT
            }
        }
    }
}
