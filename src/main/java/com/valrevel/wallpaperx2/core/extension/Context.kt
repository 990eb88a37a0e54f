/*
 * Extensions that start a mail draft through an ACTION_SENDTO intent, and that show a ToastX from
 * a fragment using either a string or a string resource id.
 */
package com.valrevel.wallpaperx2.core.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.valrevel.wallpaperx2.presentation.widgets.ToastX

/**
 * Opens the mail app with a new message to address.
 */
fun Context.sendEmail(subject: String, address: String, text: String) {
    // With ACTION_SENDTO, only apps that handle mailto: uris can take the intent.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, text)
    // startActivity throws ActivityNotFoundException when no app can handle the intent.
    startActivity(intent)
}

fun Fragment.showToast(message: String) {
    // requireContext throws when the fragment is not attached.
    ToastX.show(requireContext()) { this.message = message }
}

fun Fragment.showToast(@StringRes messageId: Int) = showToast(getString(messageId))
