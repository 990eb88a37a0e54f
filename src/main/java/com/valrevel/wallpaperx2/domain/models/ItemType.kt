package com.valrevel.wallpaperx2.domain.models

/**
 * A list row: content, or an ad slot that fits any list.
 */
sealed class ItemType<out T> {
    data class Item<out T>(val data: T) : ItemType<T>()
    object Ads : ItemType<Nothing>()
}
