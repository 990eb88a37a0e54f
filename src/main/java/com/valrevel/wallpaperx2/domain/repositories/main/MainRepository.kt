/*
 * Declares the contract for loading the main data for a request, with failures carried in the
 * returned Result.
 */
package com.valrevel.wallpaperx2.domain.repositories.main

import com.valrevel.wallpaperx2.domain.models.Main
import com.valrevel.wallpaperx2.domain.models.Request
import com.valrevel.wallpaperx2.domain.models.Result

interface MainRepository {
    suspend fun loadData(request: Request): Result<Main>
}
