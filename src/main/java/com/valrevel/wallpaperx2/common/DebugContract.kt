package com.valrevel.wallpaperx2.common

/**
 * Declares logging and analytics hooks for tagged or untagged events, event maps, messages and
 * exception reports.
 */
interface DebugContract {
    fun event(tag: String, event: String?)
    fun event(tag: String, events: Map<String, Any>)
    fun event(event: String?)
    fun log(message: String?)
    fun sendStackTrace(tag: String, exception: Throwable?)
}
