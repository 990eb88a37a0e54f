/*
 * Reduces a remote Resource to a Main built from the first item whose type is "dir" (ignoring
 * case), using its public key and path plus an empty Update.
 */
package com.valrevel.wallpaperx2.domain.repositories.main

import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import com.valrevel.wallpaperx2.domain.models.Main
import com.valrevel.wallpaperx2.domain.models.Update

class MainTransformer(private val debug: DebugContract): MappingContract<Resource, Main> {
    override fun map(item: Resource): Main {
        // first throws if no item is a "dir". Inside MainRepositoryFactory that exception is
        // caught as ServerError.
        return item.resourceList.items.first { it.type.equals("dir", true) }.let {
            Main(it.publicKey, it.path, Update.toEmpty())
        }
    }

    /**
     * Ignores its input and always returns an empty list.
     */
    override fun map(items: List<Resource>): List<Main> {
        return emptyList()
    }

    companion object {
        private const val TAG = "MainTransformer"
    }
}
