package com.valrevel.wallpaperx2.core.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A folder's page of children: total counts every child, items only this page's.
 */
data class ResourceList(
    @SerializedName("items")
    var items: List<Resource> = emptyList(),
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("limit")
    var limit: Int = 0,
    @SerializedName("offset")
    var offset: Int = 0,
    @SerializedName("sort")
    var sort: String = "",
    @SerializedName("path")
    var path: String = ""
)
