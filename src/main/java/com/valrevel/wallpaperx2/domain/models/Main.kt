package com.valrevel.wallpaperx2.domain.models

/**
 * The public key and path of the folder that holds the categories.
 */
data class Main(
    val key: String,
    val path: String,
    val update: Update
)
