/*
 * Holds one about-screen entry: an id, a title, an Int icon and string data.
 */
package com.valrevel.wallpaperx2.domain.models

data class AboutItem(
    val id: Int,
    val title: String,
    val icon: Int,
    val data: String
)
