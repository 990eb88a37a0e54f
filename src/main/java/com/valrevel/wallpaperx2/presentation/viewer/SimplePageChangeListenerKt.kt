package com.valrevel.wallpaperx2.presentation.viewer

/**
 * Each call gives a fresh listener whose callbacks are all no-ops.
 */
fun onPageChangeListener(): SimplePageChangeListener = SimplePageChangeListener()
