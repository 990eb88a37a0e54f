/*
 * Retrofit call for the public resource behind key, fetched without a path.
 */
package com.valrevel.wallpaperx2.core.data.remote.service.main

import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MainYandexService {
    @GET("v1/disk/public/resources")
    fun loadRoot(@Query("public_key") key: String): Call<Resource>
}
