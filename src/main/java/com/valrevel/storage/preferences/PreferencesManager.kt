/*
 * Backs each setting with its own SharedPreferences key. Getters read with a fallback default, and
 * setters write one value per edit transaction. When nothing is stored yet, reads return 0 for the
 * timestamps, an empty string for the id, and true for both flags until false is saved.
 */
package com.valrevel.storage.preferences

import android.content.SharedPreferences
import androidx.core.content.edit

class PreferencesManager(private val preferences: SharedPreferences) : PreferencesContract {

    override var timeXDate: Long
        get() = preferences.getLong(KEY_X_DAY_TIME, 0)
        set(value) {
            // The androidx edit extension applies by default, so the new value is visible in
            // memory at once but reaches disk later.
            preferences.edit {
                putLong(KEY_X_DAY_TIME, value)
            }
        }

    /**
     * The orEmpty call turns a null from getString into an empty string, which keeps the property
     * non-null.
     */
    override var sweetHideId: String
        get() = preferences.getString(KEY_SWEET_ID, "").orEmpty()
        set(value) {
            preferences.edit {
                putString(KEY_SWEET_ID, value)
            }
        }

    override var timeHideAd: Long
        get() = preferences.getLong(KEY_SWEET_HIDE_TIME, 0)
        set(value) {
            preferences.edit {
                putLong(KEY_SWEET_HIDE_TIME, value)
            }
        }

    override var isShowAd: Boolean
        get() = preferences.getBoolean(KEY_SHOW_AD, true)
        set(value) {
            preferences.edit {
                putBoolean(KEY_SHOW_AD, value)
            }
        }

    override var isFirstLaunch: Boolean
        get() = preferences.getBoolean(KEY_FIRST_LAUNCH, true)
        set(value) {
            preferences.edit {
                putBoolean(KEY_FIRST_LAUNCH, value)
            }
        }

    /**
     * Some key strings differ from the property names. Renaming a key leaves values already stored
     * under the old key unread.
     */
    private companion object {
        const val KEY_X_DAY_TIME = "x_day_time"
        const val KEY_SWEET_ID = "time_sweet_id"
        const val KEY_SWEET_HIDE_TIME = "time_sweet_hide"
        const val KEY_SHOW_AD = "show_ad"
        const val KEY_FIRST_LAUNCH = "first_launch_app"
    }
}
