/*
 * Builds one cached category row from a folder's contents listing. The first directory entry
 * supplies the id, name, key, path and modification date, the first file entry supplies the
 * preview URL, and isNew starts false.
 */
package com.valrevel.wallpaperx2.domain.repositories.categories

import com.valrevel.storage.database.entity.CategoryEntity
import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource

class CategoriesDtoTransformer : MappingContract<Resource, CategoryEntity> {

    override fun map(item: Resource): CategoryEntity {
        // first throws NoSuchElementException when no entry of that type is listed. The type match
        // ignores case, so "DIR" also counts.
        val folder =
            item.resourceList.items.first { it.type.equals("dir", true) }
        val file =
            item.resourceList.items.first { it.type.equals("file", true) }
        return CategoryEntity(
            id = folder.id,
            title = folder.name,
            key = folder.publicKey,
            path = folder.path,
            previewUrl = file.preview,
            lastUpdateDate = folder.modified,
            isNew = false
        )
    }

    override fun map(items: List<Resource>): List<CategoryEntity> = emptyList()
}
