/*
 * Checks the remove screen, whose button sets a black wallpaper. tapSet() opens the screen and
 * taps the button. One test reads the system wallpaper back from Robolectric's wallpaper manager.
 * The other installs FailingWallpaperManager through @Config, so setBitmap throws IOException and
 * the error path runs. Both check the toast and the log lines under the WallpapersX and AppMetrica
 * tags.
 */
package com.valrevel.wallpaperx2

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.valrevel.wallpaperx2.presentation.remove.RemoveScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWallpaperManager
import java.io.IOException

class RemoveTest : AppTest() {

    @Implements(WallpaperManager::class)
    class FailingWallpaperManager : ShadowWallpaperManager() {
        @Implementation
        override fun setBitmap(image: Bitmap?, crop: Rect?, backup: Boolean, which: Int): Int = throw IOException("full")
    }


    private fun tapSet() = open<RemoveScreen>(R.id.go_from_category_to_remove_screen).also { (_, screen) ->
        screen.requireView().findViewById<View>(R.id.remove_screen_action_btn).performClick()
    }

    @Test
    fun setsBlackWallpaperAndShowsInfo() {
        val (activity, _) = tapSet()
        val wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        assertEquals(Color.BLACK, wallpaper.getPixel(wallpaper.width / 2, wallpaper.height / 2))
        assertEquals(app.getString(R.string.remove_screen_toast_message_done), toastText())
        // Logger logs the event to Logcat and reports it to AppMetrica
        assertTrue(listOf("WallpapersX", "AppMetrica").all { tag -> ShadowLog.getLogsForTag(tag).any { it.msg.contains("Install Black Wallpaper") } })
        // and a fresh install, with no database file yet, is activated as new, not as an update
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").any { it.msg.contains("first activation as update false") })

        // The info menu item must open a showing dialog that contains the remove screen's message.
        shadowOf(activity).clickMenuItem(R.id.remove_screen_info)
        val info = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(info.isShowing && texts(info.window!!.decorView).contains(app.getString(R.string.remove_screen_message)))
    }

    @Test
    @Config(shadows = [FailingWallpaperManager::class])
    fun wallpaperFailureShowsErrorAndIsReported() {
        tapSet()
        assertEquals(app.getString(R.string.remove_screen_toast_message_error), toastText())
        // Logger reports the stack trace too
        val logged = ShadowLog.getLogs().filter { it.msg.contains("BlackWallpaper") }
        // The failure must be logged at ERROR level under WallpapersX with the IOException
        // attached, and must also reach the AppMetrica tag.
        assertTrue(logged.any { it.tag == "WallpapersX" && it.type == Log.ERROR && it.throwable is IOException })
        assertTrue(logged.any { it.tag == "AppMetrica" })
    }
}
