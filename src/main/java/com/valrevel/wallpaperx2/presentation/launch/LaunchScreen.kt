/*
 * Decides where the app starts. It reads the first-launch flag from the injected preferences, then
 * opens the checker screen on a first run and the main activity otherwise, logging which path it
 * took. It sets no layout of its own.
 */
package com.valrevel.wallpaperx2.presentation.launch

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.presentation.checker.CheckerScreen
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import org.koin.android.ext.android.inject

class LaunchScreen : AppCompatActivity() {

    private val preferencesContract: PreferencesContract by inject()
    private val debug: DebugContract by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (preferencesContract.isFirstLaunch) {
            debug.event("LaunchScreen FIRST START")
            startActivity(Intent(this, CheckerScreen::class.java))
            // finishAffinity closes this activity and any below it in the task, so Back from the
            // next screen does not return here.
            finishAffinity()
        } else {
            debug.event("LaunchScreen DEFAULT START")
            startActivity(Intent(this, MainActivity::class.java))
            finishAffinity()
        }
    }

    companion object {
        private const val TAG = "LaunchScreen"
    }
}
