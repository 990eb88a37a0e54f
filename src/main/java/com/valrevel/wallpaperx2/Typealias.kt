package com.valrevel.wallpaperx2

/**
 * Lets code call Logger through the lowercase name debug.
 */
typealias debug = Logger
