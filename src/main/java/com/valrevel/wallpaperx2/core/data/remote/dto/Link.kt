/*
 * Mutable link record mapped by Gson; since every property has a default, Kotlin also generates a
 * no-argument constructor.
 */
package com.valrevel.wallpaperx2.core.data.remote.dto

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("href")
    var href: String = "",
    @SerializedName("method")
    var method: String = "",
    @SerializedName("templated")
    var isTemplated: Boolean = false
)
