/*
 * Describes one wallpaper; @Parcelize generates the Parcelable implementation, so instances can be
 * written into a Bundle or Intent.
 */
package com.valrevel.wallpaperx2.domain.models

import android.os.Parcelable
import com.valrevel.wallpaperx2.core.extension.empty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Wallpaper(
    val id: String,
    val key: String,
    val path: String,
    val title: String,
    val previewUrl: String,
    val downloadUrl: String,
    val category: String,
    val type: Int,
    val size: Long,
    val favorite: Boolean
) : Parcelable {
    companion object {
        /**
         * Placeholder whose seven String fields come from String.empty(), with type and size 0 and
         * favorite false.
         */
        fun empty() = Wallpaper(
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty(),
            0,
            0,
            false
        )
    }
}
