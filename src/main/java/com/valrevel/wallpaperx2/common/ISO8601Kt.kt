package com.valrevel.wallpaperx2.common

import java.text.ParseException
import java.util.Date

/**
 * Gives null only for a ParseException. Any other exception still propagates.
 */
fun parse(iso8601string: String): Date? = try {
    ISO8601.toCalendar(iso8601string).time
} catch (e: ParseException) {
    null
}
