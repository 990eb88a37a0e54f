/*
 * Declares storage for favorites: a whole-list read, a nullable lookup by id, a paged source, and
 * insert, update and removal by id or list of ids.
 */
package com.valrevel.storage.database.favorites

import androidx.paging.DataSource

import com.valrevel.storage.database.entity.FavoriteEntity

interface FavoritesDbContract {
    fun favorites(): List<FavoriteEntity>
    fun load(id: String): FavoriteEntity?
    fun loadFavorites(): DataSource.Factory<Int, FavoriteEntity>
    fun insert(favorite: FavoriteEntity)
    fun update(favorite: FavoriteEntity)
    fun update(favorites: List<FavoriteEntity>)
    fun updateCoverUrl(favorite: FavoriteEntity)
    fun remove(id: String)
    fun removeAll(ids: List<String>)
}
