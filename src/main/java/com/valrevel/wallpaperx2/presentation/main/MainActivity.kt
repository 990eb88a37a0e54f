/*
 * Hosts the main navigation graph, looks up its controller once, and sends toolbar Up presses to
 * it.
 */
package com.valrevel.wallpaperx2.presentation.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.valrevel.wallpaperx2.R

class MainActivity : AppCompatActivity() {

    private val controller by lazy<NavController> {
        findNavController(R.id.main_host_fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Reading the lazy value here does the lookup right after setContentView, once the host
        // view exists.
        controller
    }

    override fun onSupportNavigateUp(): Boolean {
        return controller.navigateUp()
    }
}
