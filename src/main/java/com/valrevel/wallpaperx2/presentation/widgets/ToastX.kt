/*
 * Custom toast with an icon and message. ToastX.show applies a configuration block to a Builder,
 * builds a ToastX from its fields and shows a Toast made from the toastx_layout view. That view
 * holds the chosen or default icon, an optional tint and the message text.
 */
package com.valrevel.wallpaperx2.presentation.widgets

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.empty

class ToastX(
        val context: Context,
        val message: String,
        val duration: Int,
        private val iconRes: Int,
        private val tintIcon: Int) {

    /**
     * Copies the builder's fields, including icon as iconRes and tint as tintIcon.
     */
    private constructor(builder: Builder) : this(builder.context, builder.message, builder.duration, builder.icon, builder.tint)

    private fun createToast(): Toast = Toast(context).apply {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the root's layout_ attributes are not resolved against a
            // container.
            val view = inflater.inflate(R.layout.toastx_layout, null)
            val icon = view.findViewById<ImageView>(R.id.toast_x_icon)
            val msg = view.findViewById<TextView>(R.id.toast_x_msg_tv)

            // A resource id of 0 means no icon was set, and the warning drawable is shown instead.
            if (iconRes != 0) {
                icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            } else {
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp))
            }

            // A tint of 0 is taken as unset, so a fully transparent black can't be applied.
            if (tintIcon != 0) {
                icon.setColorFilter(tintIcon)
            }

            msg.text = message

            this.view = view
            this.duration = this@ToastX.duration

    }

    /**
     * Colors with relative luminance below 0.5 count as dark.
     */
    private fun isColorBlack(@ColorInt color: Int): Boolean = ColorUtils.calculateLuminance(color) < 0.5

    class Builder(val context: Context) {
        /**
         * Defaults give an empty message, a short duration, the fallback icon and no tint.
         */
        var message = String.empty()
        var duration = Toast.LENGTH_SHORT
        var icon = 0
        var tint = 0
        fun build() = ToastX(this)
    }

    companion object {
        /**
         * Applies block to a new Builder, shows the built ToastX and returns it.
         */
        fun show(context: Context, block: Builder.() -> Unit): ToastX =
                Builder(context).apply(block).build().also { it.createToast().show() }
    }

}
