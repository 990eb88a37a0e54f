package com.valrevel.wallpaperx2

import android.widget.ProgressBar
import android.widget.TextView
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.presentation.checker.CheckerScreen
import com.valrevel.wallpaperx2.presentation.launch.LaunchScreen
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class LaunchTest : AppTest() {

    @Test
    fun firstLaunchChecksTheCountryThenOpensMain() {
        serve(mapOf("10.0.0.0/8" to "Ukraine"))
        start(LaunchScreen::class.java)
        val checker = nextStarted()!!
        assertEquals(CheckerScreen::class.java.name, checker.component!!.className)

        // The checker is started with the exact intent LaunchScreen produced.
        start(CheckerScreen::class.java, checker)
        var main: android.content.Intent? = null
        waitUntil { nextStarted()?.also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
    }

    @Test
    fun laterLaunchGoesStraightToMain() {
        get<PreferencesContract>().isFirstLaunch = false
        start(LaunchScreen::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun countryNotSupportedStaysOnChecker() {
        serve(mapOf("127.0.0.0/8" to "Ukraine"))
        val checker = start(CheckerScreen::class.java)
        val info = checker.findViewById<TextView>(R.id.checker_info)
        waitUntil { info.text == checker.getString(R.string.country_not_support) }
        assertFalse(checker.findViewById<ProgressBar>(R.id.checker_progress).isShown)
        assertEquals(null, nextStarted())
    }

    @Test
    fun serverDownShowsTheOtherError() {
        server.close()
        val checker = start(CheckerScreen::class.java)
        val info = checker.findViewById<TextView>(R.id.checker_info)
        waitUntil(30) { info.text == checker.getString(R.string.error_load_other) }
        assertEquals(null, nextStarted())
    }
}
