/*
 * A separate Room database that holds only the wallpaper table at schema version 3, with its one
 * DAO getter generated by Room.
 */
package com.valrevel.storage.database

import androidx.room.RoomDatabase
import com.valrevel.storage.database.dao.WallpapersDao
import com.valrevel.storage.database.entity.WallpaperEntity

@androidx.room.Database(entities = [WallpaperEntity::class],
        version = 3,
        exportSchema = false)
abstract class WallpapersDatabase : RoomDatabase() {
    abstract fun wallpapersDao(): WallpapersDao
}
