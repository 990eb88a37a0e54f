/*
 * Contract for category data: paged listing with its load state, a suspending remote load, and a
 * way to push a state to observers.
 */
package com.valrevel.wallpaperx2.domain.repositories.categories

import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.models.Listing
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.Request

interface CategoriesRepository {
    fun listing(request: Request): Listing<Category>
    suspend fun loadData(request: Request)
    fun postState(state: LoadState)
}
