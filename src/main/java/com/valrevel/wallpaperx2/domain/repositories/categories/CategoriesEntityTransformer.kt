/*
 * Copies a cached category row into the domain Category model positionally, in constructor order,
 * passing a fixed 0 as the final argument.
 */
package com.valrevel.wallpaperx2.domain.repositories.categories

import com.valrevel.storage.database.entity.CategoryEntity
import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.domain.models.Category

class CategoriesEntityTransformer : MappingContract<CategoryEntity, Category> {

    override fun map(item: CategoryEntity): Category {
        return Category(
            item.id,
            item.title,
            item.key,
            item.path,
            item.previewUrl,
            item.isNew,
            0
        )
    }

    override fun map(items: List<CategoryEntity>): List<Category> = emptyList()
}
