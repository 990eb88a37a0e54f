/*
 * Immutable data class holding two required strings, removeAlbums and alternativeUrl.
 */
package com.valrevel.wallpaperx2.core.data.remote.dto

data class Info(
    val removeAlbums: String,
    val alternativeUrl: String
)
