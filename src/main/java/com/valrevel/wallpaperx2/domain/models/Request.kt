/*
 * Closed set of request shapes, so a when over Request can cover every case; each variant carries
 * only the parameters its kind needs, and Empty carries none.
 */
package com.valrevel.wallpaperx2.domain.models

sealed class Request {
    data class Main(val key: String) : Request()
    data class Root(val key: String) : Request() {
        companion object {
            const val DEFAULT_KEY = ""
        }
    }

    data class Categories(
        val key: String,
        val path: String
    ) : Request()

    data class Wallpapers(
        val key: String,
        val path: String,
        val limit: Int,
        val wallpaperSize: String,
        val startPosition: Int
    ) : Request()

    object Empty : Request()
}
