/*
 * Shows history entries in a paged list. Each row loads a rounded preview image and shows the last
 * install time after a localized prefix. Clicks, long clicks and failed image loads all go to the
 * single callback the owner passes in, wrapped as different CallbackItem cases. The diff callback
 * matches rows by id and rebinds them only when the preview URL or install time changes.
 */
package com.valrevel.wallpaperx2.presentation.history

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.inflate
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.core.utils.DateUtils
import com.valrevel.wallpaperx2.domain.models.CallbackItem
import com.valrevel.wallpaperx2.domain.models.History
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.history_item_layout.*

class HistoryAdapter(private val callback: (CallbackItem<History>) -> Unit) :
    PagedListAdapter<History, HistoryAdapter.HistoryHolder>(diffUtil) {

    // There is one row layout for every position, so viewType is not used.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        return HistoryHolder(parent.inflate(R.layout.history_item_layout))
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        // getItem can return null for a placeholder that has not loaded yet. Such a row is not
        // bound and keeps whatever its recycled view last showed.
        getItem(position)?.let { item -> holder.bindTo(item, callback) }
    }

    class HistoryHolder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindTo(history: History, callback: (CallbackItem<History>) -> Unit) {
           // The cover is rounded with an 8 px radius and no margin. The request is tagged with
           // the view's context so Picasso can group it.
           Picasso.get()
               .load(history.previewUrl)
               .transform(RoundedCornersTransformation(8, 0))
               .tag(history_item_cover.context)
               .into(history_item_cover, object : Callback.EmptyCallback() {

                   // A successful load needs nothing beyond the base behaviour.
                   override fun onSuccess() {
                       super.onSuccess()
                   }

                   // A failed cover load asks the owner to refresh the cover
                   override fun onError(e: Exception?) {
                       super.onError(e)
                       callback(CallbackItem.NeedCoverUpdate(history))
                   }
               })

            val installedTimePrefix = itemView.context.resources.getString(R.string.history_item_last_date_install_title)
            // The time is shown as day-month-year with 24-hour time, after the localized prefix
            // and one space.
            val dateStr = installedTimePrefix + " " + DateUtils.longToDate(history.lastInstallTime, "dd-MM-yyyy HH:mm:ss")

            with(containerView) {

                history_item_date.text = dateStr

                history_item_container.onClick {
                    callback(CallbackItem.ItemClickView(history_item_container, history))
                }

                history_item_container.setOnLongClickListener {
                    callback(CallbackItem.ItemLongClick(history))
                    // Returning true consumes the long press, so the click callback does not also
                    // fire for the same touch.
                    return@setOnLongClickListener true
                }
            }
        }
    }

    companion object {

        private val diffUtil = object : DiffUtil.ItemCallback<History>() {

            // Rows count as the same item only when their ids match.
            override fun areItemsTheSame(oldItem: History, newItem: History): Boolean = oldItem.id == newItem.id

            // Only these two fields are compared, so a change to any other History field does not
            // rebind the row.
            override fun areContentsTheSame(oldItem: History, newItem: History): Boolean = oldItem.previewUrl == newItem.previewUrl &&
                    oldItem.lastInstallTime == newItem.lastInstallTime
        }
    }
}
