/*
 * Groups a category, key and path into one immutable value with data-class equality and copy.
 */
package com.valrevel.wallpaperx2.domain.repositories.wallpapers

data class Three(val category: String,
                 val key: String,
                 val path: String)
