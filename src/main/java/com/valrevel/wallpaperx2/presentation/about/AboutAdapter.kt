/*
 * Shows a list of about entries as rows of icon and title, and reports taps and long presses on a
 * row through a single callback. submit appends entries and redraws the list. Each bound holder
 * fills its row from one entry and wraps that entry in a click or long-click callback item.
 */
package com.valrevel.wallpaperx2.presentation.about

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.inflate
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.domain.models.AboutItem
import com.valrevel.wallpaperx2.domain.models.CallbackItem

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.about_item_layout.view.*

class AboutAdapter(
    private val callback: (CallbackItem<AboutItem>) -> Unit
) : RecyclerView.Adapter<AboutAdapter.AboutHolder>() {

    private val items = mutableListOf<AboutItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutHolder =
        AboutHolder(parent.inflate(R.layout.about_item_layout))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AboutHolder, position: Int) {
        holder.bindTo(items[position], callback)
    }

    fun submit(items: List<AboutItem>) {
        // Appends rather than replaces, so submitting the same list twice shows every entry twice.
        // notifyDataSetChanged then rebinds all rows.
        this@AboutAdapter.items.addAll(items)
        notifyDataSetChanged()
    }

    class AboutHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindTo(item: AboutItem, callback: (CallbackItem<AboutItem>) -> Unit): Unit = with(itemView) {
            val context = itemView.context
            with(item) {
                containerView.apply {
                    // icon is a drawable resource id, resolved against the row's context on each
                    // bind.
                    about_item_icon.setImageDrawable(ContextCompat.getDrawable(context, icon))
                    about_item_title.text = title
                    about_item_container.onClick {
                        callback(CallbackItem.ItemClick(item))
                    }
                    about_item_container.setOnLongClickListener {
                        callback(CallbackItem.ItemLongClick(item))
                        // Returning true consumes the long press, so it does not also fire the
                        // click listener.
                        true
                    }
                }
            }
        }
    }
}
