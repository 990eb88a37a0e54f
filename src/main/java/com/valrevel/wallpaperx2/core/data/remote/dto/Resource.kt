package com.valrevel.wallpaperx2.core.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * One file or folder of a public Yandex Disk resource; a folder lists its children in
 * resourceList.
 */
data class Resource(
    @SerializedName("resource_id")
    var id: String = "",
    @SerializedName("public_key")
    var publicKey: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("path")
    var path: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("media_type")
    var mediaType: String = "",
    @SerializedName("preview")
    var preview: String = "",
    @SerializedName("file")
    var file: String = "",
    @SerializedName("size")
    var size: Long = 0,
    @SerializedName("created")
    var created: String = "",
    @SerializedName("modified")
    var modified: String = "",
    @SerializedName("_embedded")
    var resourceList: ResourceList = ResourceList()
)
