/*
 * Implements FavoritesDbContract by forwarding each method to one FavoriteDao call, with no
 * caching, checks or threading of its own. Conflict handling, results for a missing row and the
 * thread a call may run on are therefore decided in the DAO.
 */
package com.valrevel.storage.database.favorites

import androidx.paging.DataSource

import com.valrevel.storage.database.dao.FavoriteDao
import com.valrevel.storage.database.entity.FavoriteEntity

class FavoritesDbFactory(private val dao: FavoriteDao) : FavoritesDbContract {
    override fun favorites(): List<FavoriteEntity> = dao.favorites()
    override fun load(id: String): FavoriteEntity? = dao.load(id)
    override fun loadFavorites(): DataSource.Factory<Int, FavoriteEntity> = dao.loadFavorites()
    override fun insert(favorite: FavoriteEntity) = dao.insert(favorite)
    override fun remove(id: String) = dao.remove(id)
    override fun update(favorite: FavoriteEntity) = dao.update(favorite)
    override fun update(favorites: List<FavoriteEntity>) = dao.update(favorites)
    /**
     * Only id and previewUrl are read from favorite; the preview URL is stored through the DAO's
     * previewUrl parameter.
     */
    override fun updateCoverUrl(favorite: FavoriteEntity) {
        dao.updatePreviewUrl(id = favorite.id, previewUrl = favorite.previewUrl)
    }

    override fun removeAll(ids: List<String>) {
        // Hands the whole id list to the DAO in one call rather than removing each id separately.
        dao.removeAll(ids)
    }
}
