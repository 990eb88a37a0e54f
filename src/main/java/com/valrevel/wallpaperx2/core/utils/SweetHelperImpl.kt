package com.valrevel.wallpaperx2.core.utils

import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.common.DebugContract
import java.util.concurrent.TimeUnit

class SweetHelperImpl(
    private val pref: PreferencesContract,
    private val debug: DebugContract
) : SweetHelper {

    /**
     * Back to the values of a first run.
     */
    override fun clear() {
        pref.isShowAd = true
        pref.timeHideAd = 0
        pref.timeXDate = 0
        pref.sweetHideId = ""
        debug.log("$TAG clear")
    }

    /**
     * Hides ads now; they come back at timeXDate.
     */
    override fun sweetHide() {
        val now = System.currentTimeMillis()
        pref.isShowAd = false
        pref.timeHideAd = now
        pref.timeXDate = now + HIDE_TIME
        debug.log("$TAG hide until ${pref.timeXDate}")
    }

    /**
     * Shows ads again once timeXDate has passed.
     */
    override fun sweet() {
        if (!pref.isShowAd && System.currentTimeMillis() >= pref.timeXDate) {
            pref.isShowAd = true
            debug.log("$TAG ads are back")
        }
    }

    companion object {
        private const val TAG = "SweetHelper"
        private val HIDE_TIME = TimeUnit.DAYS.toMillis(1)
    }
}
