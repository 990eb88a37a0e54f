/*
 * Declares persisted app settings: timestamps, an id string, and ad and first-launch flags.
 */
package com.valrevel.storage.preferences

interface PreferencesContract {

    var timeXDate: Long
    var timeHideAd: Long
    var sweetHideId: String
    var isShowAd: Boolean
    var isFirstLaunch: Boolean
}
