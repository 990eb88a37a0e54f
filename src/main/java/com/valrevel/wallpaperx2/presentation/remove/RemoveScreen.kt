/*
 * Sets a bundled black image as the device wallpaper. When the activity is created, it installs
 * the toolbar and colors and wires the close button to a delayed navigate-up. It also loads a
 * cover picture through Picasso and binds the action button, which decodes the black drawable and
 * hands it to WallpaperManager. The button reports success, or a caught IOException, by toast and
 * debug log. An info menu item opens a dialog with the screen's explanation.
 */
package com.valrevel.wallpaperx2.presentation.remove

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.core.extension.showToast
import com.valrevel.wallpaperx2.core.platform.base.BaseScreen
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.IOException
import org.koin.android.ext.android.inject

class RemoveScreen : BaseScreen() {

    private val debug: DebugContract by inject()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        debug.event("Open BWS")

        // The toolbar becomes the action bar before setHasOptionsMenu, so the items inflated in
        // onCreateOptionsMenu show on it.
        appCompatActivity.setSupportActionBar(getToolbar())
        setHasOptionsMenu(true)

        // Screen configuration
        setStatusBarColor(R.color.colorPrimary)
        setToolbarBackgroundColor(R.color.colorPrimary)
        setupCloseBtn(R.drawable.ic_close_black_24dp) {
            actionForCloseScreen()
            // Navigating up waits 250 ms after actionForCloseScreen instead of running at once.
            Handler().postDelayed({ findNavController().navigateUp() }, 250L)
        }

        // The cover is resized to 250 by 450 before display, and a load failure is only logged.
        Picasso.get().load(R.drawable.remove_cover)
                .resize(250, 450)
                .into(view!!.findViewById<ImageView>(R.id.remove_screen_cover), object : Callback.EmptyCallback() {
                    override fun onError(e: Exception?) {
                        super.onError(e)
                        debug.sendStackTrace("BWS Load Cover Error!", e)
                    }
                })

        view!!.findViewById<MaterialButton>(R.id.remove_screen_action_btn).onClick {
            try {
                // Only IOException, which setBitmap declares, is caught below.
                val bitmap = BitmapFactory.decodeResource(resources, R.drawable.black)
                WallpaperManager.getInstance(requireActivity()).setBitmap(bitmap)
                debug.event("Install Black Wallpaper")
                showToast(R.string.remove_screen_toast_message_done)
            } catch (e: IOException) {
                showToast(R.string.remove_screen_toast_message_error)
                debug.sendStackTrace("BlackWallpaper", e)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.remove_screen_layout
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.remove_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != null) {
            when (item.itemId) {
                R.id.remove_screen_info -> {
                    MaterialDialog(requireActivity()).apply {
                        title(R.string.remove_screen_title_info)
                        message(R.string.remove_screen_message)
                        cancelable(true)
                        positiveButton(text = "Ok") { dialog ->
                            dialog.dismiss()
                        }
                    }.show()
                }
            }
        }
        // Returning true marks every selection as handled, including items other than the info
        // entry.
        return true
    }
}
