/*
 * Room DAO for the favorite table. It reads the table as a paged source or as a full list, looks
 * up, inserts, updates and deletes rows by id, and counts them.
 */
package com.valrevel.storage.database.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrevel.storage.database.entity.FavoriteEntity

@Dao interface FavoriteDao {

    @Query("SELECT * FROM favorite_table")
    fun loadFavorites(): DataSource.Factory<Int, FavoriteEntity>

    @Query("SELECT * FROM favorite_table")
    fun favorites(): List<FavoriteEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM favorite_table WHERE id =:id")
    fun load(id: String): FavoriteEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: FavoriteEntity)

    /**
     * Matches rows by primary key, and a favorite with no stored row is not inserted.
     */
    @Update
    fun update(favorite: FavoriteEntity)

    @Update
    fun update(favorites: List<FavoriteEntity>)

    @Query("UPDATE favorite_table SET preview_url = :previewUrl WHERE id =:id")
    fun updatePreviewUrl(id: String, previewUrl: String)

    @Query("DELETE FROM favorite_table WHERE id =:id")
    fun remove(id: String)

    /**
     * An empty list matches nothing and deletes no rows.
     */
    @Query("DELETE FROM favorite_table WHERE id in (:ids)")
    fun removeAll(ids: List<String>)

    @Query("DELETE FROM favorite_table")
    fun removeAll()

    @Query("SELECT count(*) FROM favorite_table")
    fun size(): Int
}
