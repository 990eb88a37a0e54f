/*
 * Shows a static about screen: once the view exists, a header title and an icon loaded through
 * Picasso are set, and then a vertical RecyclerView is filled from the fixed items list through
 * AboutAdapter. Taps and long presses come back as CallbackItem values and go to callbackAction,
 * which branches on the item's id constant. The email id opens a confirm dialog that hands the
 * address to sendEmail, the info id opens a message dialog, and every other id opens a dialog that
 * can open the link, copy it or dismiss. Long presses and the copy button share copyDataAction,
 * and each action is logged through the injected debug contract.
 */
package com.valrevel.wallpaperx2.presentation.about

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.extension.sendEmail
import com.valrevel.wallpaperx2.core.extension.showToast
import com.valrevel.wallpaperx2.core.platform.base.BaseScreen
import com.valrevel.wallpaperx2.domain.models.AboutItem
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.squareup.picasso.Picasso
import org.koin.android.ext.android.inject

class AboutScreen : BaseScreen() {

    /**
     * These ids are matched in callbackAction, where only EMAIL and INFO have their own branch, so
     * any other id is treated as a link and its data is parsed as a URI.
     */
    companion object {
        private const val TAG = "About"
        private const val EMAIL = 0
        private const val TWITTER = 1
        private const val FACEBOOK = 2
        private const val VK = 3
        private const val INSTAGRAM = 4
        private const val WEB = 5
        private const val INFO = 6
        private const val YOUTUBE = 8
        private const val TELEGRAM = 9
    }

    private val debug by inject<DebugContract>()

    /**
     * List order is display order, not id order. The last field is the payload the callbacks use:
     * an address for EMAIL, a display string for INFO and a URL for the rest.
     */
    private val items = listOf(
        AboutItem(EMAIL, "E-mail", R.drawable.email, "examplestudio@mail.example"),
        AboutItem(FACEBOOK, "Facebook", R.drawable.facebook, "https://web.facebook.com/examplestudio"),
        AboutItem(TWITTER, "Twitter", R.drawable.twitter, "https://twitter.com/examplestudio"),
        AboutItem(VK, "Vk", R.drawable.vk_icon, "https://vk.com/examplestudio"),
        AboutItem(TELEGRAM, "Telegram", R.drawable.ic_send_white_24dp, "https://t.me/examplestudio"),
        AboutItem(INSTAGRAM, "Instagram", R.drawable.instagram_icon, "https://www.instagram.com/examplestudio"),
        AboutItem(YOUTUBE, "YouTube", R.drawable.youtube, "https://youtube.com/examplestudio"),
        AboutItem(INFO, "App Version", R.drawable.about, "2.0.14 (1777)")
    )

    override fun layoutId(): Int = R.layout.about_screen_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.about_screen_header_title).apply {
            text = "WallpapersX"
        }
        requireView().findViewById<ImageView>(R.id.about_screen_app_icon).apply {
            Picasso.get()
                .load(R.drawable.averdsoft_512)
                .fit()
                .centerCrop()
                .into(this)
        }

        setStatusBarColor(R.color.colorPrimary)
    }

    /**
     * This runs after onViewCreated, so requireView() finds the inflated layout, and the adapter's
     * lambda passes every callback to callbackAction.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        debug.event("OPEN AS")
        val aboutAdapter = AboutAdapter { cb: CallbackItem<AboutItem> ->  callbackAction(cb) }
        
        requireView().findViewById<RecyclerView>(R.id.about_screen_list).apply {
            // The list is submitted once and never changes afterwards.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = aboutAdapter
        }

        aboutAdapter.submit(items)
    }

    /**
     * The when is the whole function body. For a click it builds one MaterialDialog whose title,
     * message and buttons depend on cb.data.id, then shows it.
     */
    private fun callbackAction(cb: CallbackItem<AboutItem>) = when(cb) {
        is CallbackItem.ItemClick -> {
            val ctx = requireActivity()
            MaterialDialog(ctx).apply {
                when(cb.data.id) {
                    EMAIL -> {
                        title(R.string.dialog_warning_title)
                        message(R.string.about_dialog_e_mail_msg)
                        positiveButton(R.string.dialog_action_ok_title) {
                            val emailMessage = getString(R.string.sen_us_emial)
                            ctx.sendEmail("WallpapersX", cb.data.data, emailMessage)
                            debug.event("Open E-Mail")
                            dismiss()
                        }
                        negativeButton(R.string.dialog_action_no_title) {
                            dismiss()
                        }
                    }
                    INFO -> {
                        title(R.string.about_app_dialog_title)
                        // The message is the localized prefix, one space, then the item's data.
                        // For INFO that data is the version string from items.
                        message(text = "${getString(R.string.about_app_dialog_msg)} ${cb.data.data}")
                        positiveButton(R.string.dialog_action_ok_title) {
                            debug.event("Open Info")
                            dismiss()
                        }
                    }
                    else -> {
                        title(R.string.dialog_warning_title)
                        message(text = "${getString(R.string.about_open_url_msg_one)} ${cb.data.data}")
                        negativeButton(R.string.dialog_action_no_title) {
                            dismiss()
                        }
                        positiveButton(R.string.dialog_action_ok_title) {
                            // For a link item, the item's data is parsed into a VIEW intent. The
                            // system then picks an app to handle that URI.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(cb.data.data))
                            ctx.startActivity(intent)
                            // The map carries the link itself, so the logged event records which
                            // entry was opened.
                            val params = mutableMapOf<String, String>().apply {
                                put("open_link", cb.data.data)
                            }
                            debug.event("Open", params)
                            dismiss()
                        }
                        // The copy button exists only in the link branch. Email and info items can
                        // be copied by a long press instead.
                        neutralButton(R.string.dialog_action_copy_title) {
                            copyDataAction(cb.data.data)
                            dismiss()
                        }
                    }
                }
            }.show()
        }

        is CallbackItem.ItemLongClick -> {
            // A long press copies the data of any item, including the email address and the
            // version string, without showing a dialog.
            copyDataAction(cb.data.data)
        }

        else -> {
            showToast(R.string.toast_message_something_error)
            val error = IllegalArgumentException(cb.toString())
            debug.sendStackTrace("Open Url Error!", error)
        }
    }

    /**
     * Puts the text on the clipboard as plain text labelled "Info_data", logs it and confirms with
     * a short toast. It needs an attached activity, because requireActivity throws otherwise.
     */
    fun copyDataAction(data: String) {
        val clipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Info_data", data)
        clipboardManager.primaryClip = clipData
        debug.event("CopyUrl", data)
        Toast.makeText(requireActivity(), R.string.toast_copy_data_message, Toast.LENGTH_SHORT).show()
    }
}
