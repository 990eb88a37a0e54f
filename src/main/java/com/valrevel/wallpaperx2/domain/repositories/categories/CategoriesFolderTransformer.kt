/*
 * Turns one folder listing response into Folder models, one per listed entry. The repository later
 * passes each Folder's key and path back to the service to read that folder's contents.
 */
package com.valrevel.wallpaperx2.domain.repositories.categories

import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import com.valrevel.wallpaperx2.domain.models.Folder

class CategoriesFolderTransformer : MappingContract<Resource, List<Folder>> {

    override fun map(item: Resource): List<Folder> {
        // Read once, because every entry from the same page carries this same offset value.
        val offset = item.resourceList.offset
        val folders = item.resourceList.items.map { resource ->
            Folder(
                key = resource.publicKey,
                path = resource.path,
                name = resource.name,
                offset = offset,
                created = resource.created,
                modified = resource.modified,
                type = resource.mediaType
            )
        }
        // toList yields a read-only List copy of the mapped entries.
        return folders.toList()
    }

    override fun map(items: List<Resource>): List<List<Folder>> = emptyList()
}
