/*
 * Plain data holder for one history entry: the wallpaper's key, path, urls and size, and when it
 * was last installed.
 */
package com.valrevel.wallpaperx2.domain.models

data class History(
    val id: String,
    val key: String,
    val path: String,
    val title: String,
    val previewUrl: String,
    val downloadUrl: String,
    val lastInstallTime: Long,
    val lastUpdateDate: String,
    val size: Long
)
