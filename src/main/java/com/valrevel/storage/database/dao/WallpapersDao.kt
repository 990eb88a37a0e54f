/*
 * Room DAO for the wallpaper table. It upserts rows one at a time or in bulk, reads one category a
 * page at a time, and edits or deletes single rows by id.
 */
package com.valrevel.storage.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevel.storage.database.entity.WallpaperEntity

@Dao interface WallpapersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(wallpaper: WallpaperEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(wallpapers: List<WallpaperEntity>)

    /**
     * Returns the oldest last_update_date first. For example, limit 20 with offset 40 returns the
     * 41st to 60th rows of that category.
     */
    @Query("SELECT * FROM wallpapers_table WHERE category =:category ORDER BY last_update_date ASC LIMIT :limit OFFSET :offset")
    fun load(category: String, limit: Int, offset: Int): List<WallpaperEntity>

    @Query("UPDATE wallpapers_table SET preview_url = :url WHERE id =:id")
    fun updatePreviewUrl(id: String, url: String)

    @Query("DELETE FROM wallpapers_table WHERE id =:id")
    fun removeWallpaper(id: String)
}
