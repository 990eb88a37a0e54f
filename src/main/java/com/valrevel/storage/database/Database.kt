/*
 * Declares the Room database that holds the category, favorite and history tables at schema
 * version 5. Room generates the implementation and the three DAO getters. Schema export is turned
 * off, so no schema JSON is written.
 */
package com.valrevel.storage.database

import androidx.room.RoomDatabase
import com.valrevel.storage.database.dao.CategoriesDao
import com.valrevel.storage.database.dao.FavoriteDao
import com.valrevel.storage.database.dao.HistoryDao
import com.valrevel.storage.database.entity.CategoryEntity
import com.valrevel.storage.database.entity.FavoriteEntity
import com.valrevel.storage.database.entity.HistoryEntity

@androidx.room.Database(entities = [CategoryEntity::class, FavoriteEntity::class, HistoryEntity::class],
        version = 5,
        exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun categoriesDao(): CategoriesDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun historyDao(): HistoryDao
}
