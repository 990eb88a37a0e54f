/*
 * Implements DebugContract by writing every call to Logcat under the tag WallpapersX. Each call
 * except log also goes to YandexMetrica, as an event or, for sendStackTrace, as an error.
 */
package com.valrevel.wallpaperx2

import android.util.Log
import com.valrevel.wallpaperx2.common.DebugContract
import com.yandex.metrica.YandexMetrica

/**
 * Logs to Logcat and reports events and stack traces to AppMetrica.
 */
class Logger : DebugContract {

    override fun event(tag: String, event: String?) {
        Log.d(TAG, "$tag: $event")
        // A null event is sent as an empty string, so the map never holds null.
        YandexMetrica.reportEvent(tag, mapOf<String, Any>(tag to event.orEmpty()))
    }

    override fun event(tag: String, events: Map<String, Any>) {
        Log.d(TAG, "$tag: $events")
        YandexMetrica.reportEvent(tag, events)
    }

    override fun event(event: String?) {
        Log.d(TAG, event.orEmpty())
        YandexMetrica.reportEvent(event.orEmpty())
    }

    override fun log(message: String?) {
        Log.d(TAG, message.orEmpty())
    }

    override fun sendStackTrace(tag: String, exception: Throwable?) {
        Log.e(TAG, tag, exception)
        YandexMetrica.reportError(tag, exception)
    }

    companion object {
        private const val TAG = "WallpapersX"
    }
}
