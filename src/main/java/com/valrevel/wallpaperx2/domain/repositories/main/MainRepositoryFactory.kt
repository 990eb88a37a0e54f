/*
 * Serves the main data by sending a Request.Main key to the remote service and mapping a
 * successful response body to Main through the injected transformer. Every failure path is
 * returned as a Result.Error instead of being thrown: a non-success status, a null body, any
 * exception, or an unsupported request type. The debug contract only logs along the way.
 */
package com.valrevel.wallpaperx2.domain.repositories.main

import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import com.valrevel.wallpaperx2.core.data.remote.service.main.MainYandexService
import com.valrevel.wallpaperx2.domain.models.Fail
import com.valrevel.wallpaperx2.domain.models.Main
import com.valrevel.wallpaperx2.domain.models.Request
import com.valrevel.wallpaperx2.domain.models.Result

class MainRepositoryFactory(
    private val debug: DebugContract,
    private val service: MainYandexService,
    private val transform: MappingContract<Resource, Main>
) : MainRepository {

    override suspend fun loadData(request: Request): Result<Main> = when(request) {
        is Request.Main -> {
            try {
                debug.log("$TAG Load Data ${request.key}")
                // Anything thrown from here on, by the call or by transform.map, lands in the
                // catch below and becomes Fail.ServerError.
                val response = service.loadRoot(request.key).execute()
                when (response.isSuccessful) {
                    true -> {
                        val body = response.body()
                        // A successful status with a null body is still reported as ServerError.
                        body?.let {
                            Result.Success(transform.map(body))
                        } ?: Result.Error(Fail.ServerError)
                    }
                    else -> {
                        // Logs the status code, message and error body before returning the same
                        // ServerError, so callers cannot tell the failure kinds apart.
                        debug.log("$TAG Server Error Code ${response.code()}")
                        debug.log("$TAG Server Error Message ${response.message()}")
                        debug.log("$TAG Server Error Body ${response.errorBody()}")
                        Result.Error(Fail.ServerError)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Result.Error(Fail.ServerError)
            }
        }

        else -> {
            debug.log("$TAG BAD REQUEST!!!")
            Result.Error(Fail.BadRequest)
        }
    }

    companion object {
        private const val TAG = "MainRepo"
    }
}
