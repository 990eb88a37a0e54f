/*
 * Retrofit calls to the public-resources endpoint of the Yandex Disk REST API, each returning a
 * Call<Resource> that the caller executes or enqueues.
 */
package com.valrevel.wallpaperx2.core.data.remote.service.category

import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CategoriesYandexService {
    /**
     * limit and offset page through the children of path.
     */
    @GET("v1/disk/public/resources")
    fun loadFolders(@Query("public_key") key: String,
                    @Query("path") path: String,
                    @Query("sort") sort: String,
                    @Query("limit") limit: Int,
                    @Query("offset") offset: Int): Call<Resource>

    /**
     * Sends no limit or offset, and asks for previews of previewSize, cropped when crop is true.
     */
    @GET("v1/disk/public/resources")
    fun loadCategories(@Query("public_key") key: String,
                       @Query("path") path: String,
                       @Query("preview_size") previewSize: String,
                       @Query("preview_crop") crop: Boolean,
                       @Query("sort") sort: String): Call<Resource>
}
