/*
 * Retrofit calls to the public-resources endpoint that return Deferred<Resource>, so Retrofit
 * needs a call adapter that produces Deferred, and callers await the results in coroutines.
 */
package com.valrevel.wallpaperx2.core.data.remote.service.wallpapers

import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

interface WallpapersYandexService {
    /**
     * One page of the folder at path, limit items starting at offset, with the given preview size
     * and crop.
     */
    @GET("v1/disk/public/resources")
    fun load(@Query("public_key") key: String,
             @Query("path") path: String,
             @Query("limit") limit: Int,
             @Query("offset") offset: Int,
             @Query("preview_size") previewSize: String,
             @Query("preview_crop") crop: Boolean,
             @Query("sort") sort: String): Deferred<Resource>

    /**
     * A single resource at path, with its preview settings.
     */
    @GET("v1/disk/public/resources")
    fun getWallpaper(@Query("public_key") key: String,
                     @Query("path") path: String,
                     @Query("preview_size") previewSize: String,
                     @Query("preview_crop") crop: Boolean): Deferred<Resource>
}
