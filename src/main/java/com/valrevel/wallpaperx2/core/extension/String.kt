/*
 * Lets code write String.empty() to get an empty string.
 */
package com.valrevel.wallpaperx2.core.extension

fun String.Companion.empty() = ""
