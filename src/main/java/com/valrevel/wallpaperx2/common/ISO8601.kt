/*
 * Converts between Calendar and ISO 8601 strings that have a colon in the offset, which the
 * SimpleDateFormat Z pattern neither writes nor reads. Formatting adds the colon afterwards.
 * Parsing rewrites Z as +00:00 and removes the colon first. The top-level parse returns null
 * instead of throwing.
 */
package com.valrevel.wallpaperx2.common

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object ISO8601 {
    private var FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

    fun fromCalendar(calendar: Calendar): String {
        val date = calendar.time
        val formatted = SimpleDateFormat(FORMAT).format(date)
        // For 2020-01-02T03:04:05+0300, index 22 falls between +03 and 00, which gives +03:00.
        return formatted.substring(0, 22) + ":" + formatted.substring(22)
    }

    fun toCalendar(iso8601string: String): Calendar {
        val calendar = GregorianCalendar.getInstance()
        var s = iso8601string.replace("Z", "+00:00")
        s = try {
            // This drops the colon at index 22, so ...05+03:00 becomes ...05+0300. Input shorter
            // than 23 characters fails here.
            s.substring(0, 22) + s.substring(23)
        } catch (e: IndexOutOfBoundsException) {
            throw ParseException("Invalid length", 0)
        }
        val date = SimpleDateFormat(FORMAT).parse(s)
        calendar.setTime(date)
        return calendar
    }
}

fun parse(iso8601string: String): Date? = try {
    ISO8601.toCalendar(iso8601string).time
} catch (e: ParseException) {
    null
}
