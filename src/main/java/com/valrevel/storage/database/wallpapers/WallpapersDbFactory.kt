/*
 * Implements the wallpaper storage contract by forwarding each call unchanged to the injected
 * WallpapersDao, so results, ordering and failures are whatever the DAO gives.
 */
package com.valrevel.storage.database.wallpapers

import com.valrevel.storage.database.dao.WallpapersDao
import com.valrevel.storage.database.entity.WallpaperEntity

class WallpapersDbFactory(private val dao: WallpapersDao) : WallpapersDbContract {
    /**
     * Limit and offset pass through as they are, so all paging behaviour comes from the DAO query.
     */
    override fun load(category: String, limit: Int, offset: Int): List<WallpaperEntity> =
            dao.load(category, limit, offset)

    override fun insert(wallpapers: List<WallpaperEntity>) = dao.insert(wallpapers)

    override fun insert(wallpaper: WallpaperEntity) = dao.insert(wallpaper)

    override fun updatePreviewUrl(id: String, url: String) = dao.updatePreviewUrl(id, url)

    override fun removeWallpaper(id: String) = dao.removeWallpaper(id)
}
