/*
 * Contract for a use case: execute starts a load for a request, and listing returns the Listing of
 * T for that request.
 */
package com.valrevel.wallpaperx2.domain.interactor

import com.valrevel.wallpaperx2.domain.models.Listing
import com.valrevel.wallpaperx2.domain.models.Request

interface UseCase<T> {
    suspend fun execute(request: Request)
    fun listing(request: Request): Listing<T>
}
