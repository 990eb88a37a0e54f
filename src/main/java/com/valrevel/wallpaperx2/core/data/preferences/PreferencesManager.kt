/*
 * Reads and writes a single string setting, defaultKey from PreferencesContract, in the injected
 * SharedPreferences under one fixed key.
 */
package com.valrevel.wallpaperx2.core.data.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import com.valrevel.wallpaperx2.common.PreferencesContract
import com.valrevel.wallpaperx2.core.extension.empty

class PreferencesManager(
    private val preferences: SharedPreferences
) : PreferencesContract {

    override var defaultKey: String
        get() {
        // A missing key and a stored null both fall back to String.empty(), so the getter never
        // returns null.
        return preferences.getString(DEFAULT_KEY_VALUE, String.empty()) ?: String.empty()
    }
        set(value) {
        // The androidx edit block applies by default, so the write reaches disk asynchronously.
        preferences.edit {
            putString(DEFAULT_KEY_VALUE, value)
        }
    }

    companion object {
        private const val DEFAULT_KEY_VALUE = "category.default.key"
    }
}
