/*
 * Defines the storage contract for category rows: paged and plain loads, inserts, single-field
 * updates and removals. CategoriesDbFactory implements it by forwarding each call to
 * CategoriesDao, so callers can depend on this interface alone.
 */
package com.valrevel.storage.database.categories

import androidx.paging.DataSource
import com.valrevel.storage.database.entity.CategoryEntity

interface CategoriesDbContract {

    /**
     * Returns a paging factory keyed by Int positions, not a list that is already loaded.
     */
    fun loadAllData(): DataSource.Factory<Int, CategoryEntity>

    fun loadCategories(): List<CategoryEntity>

    fun loadCategoriesIds(): List<String>

    fun insert(categories: List<CategoryEntity>)

    fun insert(category: CategoryEntity)

    fun updatePreviewUrl(categoryId: String, previewUrl: String)

    fun markAsOpen(categoryId: String)

    fun removeId(categoryId: String)

    fun removeIds(ids: List<String>)

    fun removeAll()

    fun getCategoriesSize(): Int

    fun updateCategoriesData(nData: List<CategoryEntity>,
                             uData: List<Pair<String, String>>,
                             rData: List<String>)
}
