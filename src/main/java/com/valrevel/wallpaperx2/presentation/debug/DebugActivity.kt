/*
 * A bare debug screen whose three buttons each forward a tap to one call on the injected
 * SweetHelper: clear, sweetHide or sweet.
 */
package com.valrevel.wallpaperx2.presentation.debug

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.core.utils.SweetHelper
import org.koin.android.ext.android.inject

class DebugActivity : Activity() {

    /**
     * Both helpers are resolved lazily by Koin on first access, so Koin must already provide them
     * before onCreate runs.
     */
    private val sweet by inject<SweetHelper>()
    private val debug by inject<DebugContract>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_activity_layout)
        // The log is written after the layout is set, so it fires only once the screen has
        // content.
        debug.log("onCreate()")

        findViewById<Button>(R.id.clearAction).apply {
            onClick { sweet.clear() }
        }

        findViewById<Button>(R.id.hideAction).apply {
            onClick { sweet.sweetHide() }
        }

        findViewById<Button>(R.id.checkAction).apply {
            onClick { sweet.sweet() }
        }
    }
}
