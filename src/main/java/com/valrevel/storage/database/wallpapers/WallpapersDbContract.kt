/*
 * Declares wallpaper storage operations: paged loading by category, single and bulk insertion,
 * preview URL update and removal by id.
 */
package com.valrevel.storage.database.wallpapers

import com.valrevel.storage.database.entity.WallpaperEntity

interface WallpapersDbContract {
    fun load(category: String, limit: Int, offset: Int): List<WallpaperEntity>
    fun insert(wallpapers: List<WallpaperEntity>)
    fun insert(wallpaper: WallpaperEntity)
    fun updatePreviewUrl(id: String, url: String)
    fun removeWallpaper(id: String)
}
