/*
 * Value record of one folder, keeping created and modified times as strings.
 */
package com.valrevel.wallpaperx2.domain.models

data class Folder(
    val key: String,
    val path: String,
    val name: String,
    val offset: Int,
    val created: String,
    val modified: String,
    val type: String
)
