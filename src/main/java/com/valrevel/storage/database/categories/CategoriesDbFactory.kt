/*
 * Implements the category contract as a thin pass-through. Each method hands its arguments to the
 * injected CategoriesDao and returns that DAO's result unchanged. Threading, transactions and
 * conflict handling are therefore whatever that DAO defines.
 */
package com.valrevel.storage.database.categories

import androidx.paging.DataSource
import com.valrevel.storage.database.dao.CategoriesDao
import com.valrevel.storage.database.entity.CategoryEntity

class CategoriesDbFactory(private val dao: CategoriesDao) : CategoriesDbContract {

    override fun loadAllData(): DataSource.Factory<Int, CategoryEntity> = dao.load()

    override fun insert(categories: List<CategoryEntity>) {
        dao.insert(categories)
    }

    override fun insert(category: CategoryEntity) {
        dao.insert(category)
    }

    override fun loadCategories(): List<CategoryEntity> =
        dao.loadCategories()

    override fun loadCategoriesIds(): List<String> =
        dao.loadCategoriesIds()

    override fun updatePreviewUrl(categoryId: String, previewUrl: String) {
        dao.updatePreviewUrl(categoryId, previewUrl)
    }

    override fun markAsOpen(categoryId: String) {
        // The contract takes only an id, so the second DAO argument is fixed to false here.
        dao.markAsOpen(categoryId, false)
    }

    override fun removeId(categoryId: String) {
        dao.removeId(categoryId)
    }

    override fun removeIds(ids: List<String>) {
        dao.removeIds(ids)
    }

    override fun removeAll() {
        dao.removeAll()
    }

    override fun getCategoriesSize(): Int =
            dao.getCategoriesSize()

    /**
     * All three lists go to the DAO in a single call, not as separate insert, update and remove
     * calls.
     */
    override fun updateCategoriesData(nData: List<CategoryEntity>, uData: List<Pair<String, String>>, rData: List<String>) {
        dao.updateCategoriesData(nData, uData, rData)
    }

}
