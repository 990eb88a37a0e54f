package com.valrevel.wallpaperx2.domain.models

import android.os.Parcelable

import com.valrevel.wallpaperx2.core.extension.empty

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Category(
    val id: String,
    val title: String,
    val key: String,
    val path: String,
    val previewUrl: String,
    val isNew: Boolean,
    val selectPosition: Int
) : Parcelable {
    companion object {
        /**
         * Builds a placeholder Category with every string field from String.empty(), isNew false
         * and selectPosition 0.
         */
        fun empty() = Category(
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty(),
            String.empty(),
            false,
            0
        )
    }
}
