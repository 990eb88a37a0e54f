/*
 * Parcelable record of one item's ids, path and cover and download URLs, with the parcel code
 * generated by @Parcelize.
 */
package com.valrevel.wallpaperx2.domain.models

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetailItem(
    val id: String,
    val path: String,
    val key: String,
    val coverUrl: String,
    val downloadUrl: String
) : Parcelable
