package com.valrevel.wallpaperx2.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Formats epoch milliseconds in the device's zone with a SimpleDateFormat pattern.
     */
    fun longToDate(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
