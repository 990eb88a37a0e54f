package com.valrevel.wallpaperx2.core.utils

/**
 * Hides ads for a while and brings them back.
 */
interface SweetHelper {
    fun clear()
    fun sweetHide()
    fun sweet()
}
