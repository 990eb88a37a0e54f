/*
 * Declares a single read-write defaultKey string setting.
 */
package com.valrevel.wallpaperx2.common

interface PreferencesContract {

    var defaultKey: String
}
