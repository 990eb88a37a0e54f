/*
 * Covers the history screen, with HistoryEntity rows seeded as the detail screen records installs,
 * each at a chosen time. list() waits for bound rows, and confirm() presses the positive button of
 * the latest MaterialDialog. Tests check ordering by install time and the date text, opening the
 * detail, the empty text, removing one row or all rows, and refreshing a broken cover.
 */
package com.valrevel.wallpaperx2

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.valrevel.storage.database.entity.HistoryEntity
import com.valrevel.storage.database.history.HistoryDbContract
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.presentation.history.HistoryAdapter
import com.valrevel.wallpaperx2.presentation.history.HistoryScreen
import com.valrevel.wallpaperx2.presentation.history.HistoryViewModel
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import com.valrevel.wallpaperx2.presentation.wallpapers.detail.WallpapersDetailScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryTest : AppTest() {

    private val history by lazy { get<HistoryDbContract>() }

    /** An entry as the detail screen records an install at time. */
    private fun entry(name: String, time: Long) = wallpaper(name).run { HistoryEntity(id, key, path, path, coverUrl, downloadUrl, time, "", 0) }

    private fun list(screen: HistoryScreen, count: Int): RecyclerView =
        screen.requireView().findViewById<RecyclerView>(R.id.wallpapers_screen_list).also { list ->
            waitUntil { list.adapter!!.itemCount == count && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null) }
        }

    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

    @Test
    fun installsAreListedOldestFirstWithTheirDateAndOpenTheirDetail() {
        val t = 1_600_000_000_000L
        // a goes in at time 1 and again as again at t plus two hours with the same id, so three
        // rows are listed, not four. The order is oldest first: c at t, b at t plus one hour,
        // again at t plus two hours.
        val (a, b, c) = listOf(entry("city_01.png", 1), entry("city_02.png", t + 3_600_000), entry("city_03.png", t))
        val again = a.copy(lastInstallTime = t + 7_200_000)
        io { listOf(a, b, c, again).forEach(history::insert) }
        val screen = open<HistoryScreen>(R.id.history_screen).second
        val list = list(screen, 3)
        val dates = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.history_item_date).text.toString() }
        // Each date is "Installed: " followed by the time as dd-MM-yyyy HH:mm:ss in the default
        // time zone.
        assertEquals(listOf(c, b, again).map { "Installed: " + SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Date(it.lastInstallTime)) }, dates)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val activity = screen.requireActivity() as MainActivity
        waitUntil { (screen(activity) as? WallpapersDetailScreen)?.view != null }
        assertFalse(ViewModelProvider(screen).get(HistoryViewModel::class.java).data.hasObservers())
        // Tapping position 0, which holds c, opens the detail with c's fields.
        assertEquals(c.run { DetailItem(id, path, key, previewUrl, downloadUrl) }, screen(activity).requireArguments().getParcelable<DetailItem>("detail_category"))
    }

    @Test
    fun noInstallsShowsTheEmptyText() {
        val screen = open<HistoryScreen>(R.id.history_screen).second
        waitUntil { texts(screen.requireView()).contains(app.getString(R.string.history_screen_empty_title)) }
    }

    @Test
    fun longPressRemovesOneAndTheMenuRemovesAll() {
        val (a, b, c) = listOf(entry("city_01.png", 1), entry("city_02.png", 2), entry("city_03.png", 3))
        io { listOf(a, b, c).forEach(history::insert) }
        val screen = open<HistoryScreen>(R.id.history_screen).second
        // With times 1, 2 and 3 the order is a, b, c, so the long press at position 1 removes b.
        list(screen, 3).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        confirm()
        assertEquals(listOf(a.id, c.id), (list(screen, 2).adapter as HistoryAdapter).currentList!!.map { it.id })

        shadowOf(screen.requireActivity()).clickMenuItem(R.id.history_menu_remove_all)
        confirm()
        // Remove all, once confirmed, must empty both the list and the table.
        list(screen, 0)
        assertEquals(0, io { history.size() })
    }

    @Test
    fun failedCoverIsRefreshedFromTheServer() {
        val item = entry("city_01.png", 1)
        // Only the cover URL is broken, and opening the screen must restore the row to exactly the
        // original entry.
        io { history.insert(item.copy(previewUrl = item.previewUrl.replace("city_01", "missing"))) }
        open<HistoryScreen>(R.id.history_screen).second
        waitUntil { io { history.load(item.id) } == item }
    }
}
