/*
 * Room DAO for categories_table, with paged and full reads, an id list, a row count, inserts that
 * replace on conflict, single-column updates and deletes. updateCategoriesData runs one insert,
 * several preview updates and one delete inside a single transaction, in that order.
 */
package com.valrevel.storage.database.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.valrevel.storage.database.entity.CategoryEntity

@Dao abstract class CategoriesDao {

    /**
     * Room builds a new DataSource from this factory after each invalidation, so the paged list
     * reloads when categories_table changes.
     */
    @Query("SELECT * FROM categories_table")
    abstract fun load(): DataSource.Factory<Int, CategoryEntity>

    @Query("SELECT * FROM categories_table")
    abstract fun loadCategories(): List<CategoryEntity>

    @Query("SELECT id FROM categories_table")
    abstract fun loadCategoriesIds(): List<String>

    /**
     * A row that conflicts with a stored one replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(categories: List<CategoryEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(category: CategoryEntity)

    @Query("UPDATE categories_table SET preview_url = :url WHERE id = :id")
    abstract fun updatePreviewUrl(id: String, url: String)

    /**
     * Writes whatever isNew holds, so the same query can set the flag or clear it.
     */
    @Query("UPDATE categories_table SET is_new_category = :isNew WHERE id = :id")
    abstract fun markAsOpen(id: String, isNew: Boolean)

    @Query("DELETE FROM categories_table WHERE id = :id")
    abstract fun removeId(id: String)

    @Query("DELETE FROM categories_table WHERE id in (:ids)")
    abstract fun removeIds(ids: List<String>)

    @Query("DELETE FROM categories_table")
    abstract fun removeAll()

    @Query("SELECT count(*) FROM categories_table")
    abstract fun getCategoriesSize(): Int

    /**
     * Inserts, preview updates (id to url) and removals land together or not at all.
     */
    @Transaction
    open fun updateCategoriesData(nData: List<CategoryEntity>,
                                  uData: List<Pair<String, String>>,
                                  rData: List<String>) {
        // Inserting first lets the preview updates reach rows added in this same call.
        insert(nData)
        // An id with no row matches nothing and is passed over without an error.
        uData.forEach { (id, url) -> updatePreviewUrl(id, url) }
        // Removal runs last, so an id that is in both nData and rData ends up deleted.
        removeIds(rData)
    }
}
