/*
 * Robolectric test of the About screen. It opens the screen from the categories screen and checks
 * the row titles in order. It then taps rows and dialog buttons and checks the intent started, the
 * version dialog text, the clipboard and the toast.
 */
package com.valrevel.wallpaperx2

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.valrevel.wallpaperx2.presentation.about.AboutScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AboutTest : AppTest() {

    private lateinit var list: RecyclerView

    /**
     * RecyclerView binds only rows near the visible area, so the list scrolls first and then waits
     * for the main looper to lay the row out.
     */
    private fun row(position: Int): View {
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Clicks the row, takes the MaterialDialog it opened and presses one of its buttons; the
     * dialog is returned so its content can still be checked.
     */
    private fun tap(position: Int, button: WhichButton): MaterialDialog {
        row(position).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getActionButton(button).performClick()
        return dialog
    }

    /**
     * Text of the clipboard's first item; !! fails the test when nothing was copied.
     */
    private val clip get() = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun itemsOpenMailVersionLinksAndCopy() {
        // Navigates with the action from the categories screen, then waits until AboutScreen has
        // its view.
        val (_, screen) = open<AboutScreen>(R.id.go_from_category_to_about_screen)
        list = screen.requireView().findViewById(R.id.about_screen_list)
        // Titles are read through row, so each row is scrolled into view before it is read.
        assertEquals(listOf("E-mail", "Facebook", "Twitter", "Vk", "Telegram", "Instagram", "YouTube", "App Version"),
            (0 until list.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.about_item_title).text.toString() })

        tap(0, WhichButton.POSITIVE)
        // nextStarted removes the intent it returns, so each check consumes exactly one start.
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals(Uri.parse("mailto:examplestudio@mail.example"), it.data)
        }

        // Row 7's positive button leaves the dialog's window readable for the version text.
        val version = tap(7, WhichButton.POSITIVE)
        assertTrue(texts(version.window!!.decorView).contains("Version: 2.0.14 (1777)"))

        tap(1, WhichButton.POSITIVE)
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(Uri.parse("https://web.facebook.com/examplestudio"), it.data)
        }
        // The neutral button copies the link instead of opening it, so no intent follows.
        tap(2, WhichButton.NEUTRAL)
        assertEquals("https://twitter.com/examplestudio", clip)
        // A null here also shows that the Facebook intent was already consumed.
        assertEquals(null, nextStarted())

        // A long click copies the link directly and confirms it with a toast.
        row(4).performLongClick()
        assertEquals("https://t.me/examplestudio", clip)
        assertEquals(app.getString(R.string.toast_copy_data_message), ShadowToast.getTextOfLatestToast())
    }
}
