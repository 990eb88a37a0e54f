/*
 * Plain value record of a saved favorite item, holding its URLs, category and a Long size.
 */
package com.valrevel.wallpaperx2.domain.models

data class Favorite(
    val id: String,
    val key: String,
    val path: String,
    val title: String,
    val previewUrl: String,
    val downloadUrl: String,
    val category: String,
    val size: Long
)
