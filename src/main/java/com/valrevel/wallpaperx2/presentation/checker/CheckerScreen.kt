/*
 * Shows a loading message and a progress bar while CheckerViewModel checks whether the app may
 * start. Depending on the result, it either opens MainActivity and finishes every activity in the
 * task, or shows the string resource the view model supplied. onCreate sets the layout first, so
 * that the findViewById calls in setInfo and in the observers resolve. It then registers both
 * observers before loadInfo starts the check.
 */
package com.valrevel.wallpaperx2.presentation.checker

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.extension.setVisible
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CheckerScreen : AppCompatActivity() {

    private val debug: DebugContract by inject()
    private val vm: CheckerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checker_screen_layout)
        debug.event("CheckerScreen START")
        setInfo(R.string.checker_info_load)
        setupObserver()
        vm.loadInfo()
    }

    private fun setupObserver() {

        // Each value is a pair of (may launch, message id). A true first value opens MainActivity,
        // and finishAffinity removes this screen so Back cannot return to it. A false first value
        // only replaces the info text.
        vm.launchState.observe(this, Observer {
            if (it != null) {
                when (it.first) {
                    true -> {
                        val intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                        finishAffinity()
                    }

                    else -> setInfo(it.second)
                }
            }
        })

        // Null values are ignored; true shows the progress bar and false hides it.
        vm.progressState.observe(this, Observer {
            if (it != null) {
                when (it) {
                    true -> {
                        debug.event("CheckerScreen show progress")
                        findViewById<ProgressBar>(R.id.checker_progress).setVisible(true)
                    }
                    else -> {
                        debug.event("CheckerScreen hide progress")
                        findViewById<ProgressBar>(R.id.checker_progress).setVisible(false)
                    }
                }
            }
        })
    }

    /**
     * Zero means no message, matching the default msgId in setLaunchState, so a pair such as
     * (false, 0) leaves the current text as it is.
     */
    private fun setInfo(messageId: Int) {
        if (messageId == 0) return
        findViewById<TextView>(R.id.checker_info).text = getString(messageId)
    }

    companion object {
        private const val TAG = "CheckerScreen"
    }
}
