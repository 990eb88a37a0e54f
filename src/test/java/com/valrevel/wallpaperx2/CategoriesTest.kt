/*
 * Drives the categories screen against the sample wallpaper tree on the test server, and checks
 * both what the list shows and what CategoriesDbContract stores. Each test starts with loaded(),
 * which opens the screen and waits until the adapter holds three items and their titles are
 * visible, so later asserts see a finished first load. Tests then edit files under tree, close the
 * server or press menu items, and compare stored rows keyed by title.
 */
package com.valrevel.wallpaperx2

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valrevel.storage.database.categories.CategoriesDbContract
import com.valrevel.wallpaperx2.domain.models.NetworkStatus
import com.valrevel.wallpaperx2.presentation.about.AboutScreen
import com.valrevel.wallpaperx2.presentation.categories.CategoriesAdapter
import com.valrevel.wallpaperx2.presentation.categories.CategoriesScreen
import com.valrevel.wallpaperx2.presentation.categories.CategoriesViewModel
import com.valrevel.wallpaperx2.presentation.favorite.FavoriteScreen
import com.valrevel.wallpaperx2.presentation.history.HistoryScreen
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import com.valrevel.wallpaperx2.presentation.remove.RemoveScreen
import com.valrevel.wallpaperx2.presentation.wallpapers.list.WallpapersScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class CategoriesTest : AppTest() {

    private val names = listOf("City", "Nature", "Space")

    private fun stored() = io { get<CategoriesDbContract>().loadCategories() }.associateBy { it.title }

    private fun adapter(screen: Fragment) =
        screen.requireView().findViewById<RecyclerView>(R.id.categories_screen_list).adapter as CategoriesAdapter

    /**
     * The wait checks both the adapter size and the visible texts, because the list can hold three
     * items before their views are bound.
     */
    private fun loaded(): Pair<MainActivity, Fragment> = open<CategoriesScreen>().also { (_, screen) ->
        waitUntil { adapter(screen).currentList?.size == 3 && texts(screen.requireView()).containsAll(names) }
    }

    @Test
    fun showsAndStoresEveryCategory() {
        loaded()
        val rows = stored()
        assertEquals(names.toSet(), rows.keys)
        rows.forEach { (title, row) ->
            assertTrue(row.previewUrl, row.previewUrl.contains("Wallpapers%2F$title%2Fcover.png"))
            assertFalse(row.isNew)
        }
    }

    @Test
    fun updateInsertsChangesAndRemoves() {
        val (activity, screen) = loaded()
        val before = stored()
        // One update covers all three cases: Ocean is added with a copy of City's cover, Nature's
        // cover gets other bytes, and Space is deleted.
        val wallpapers = File(tree, "Wallpapers")
        File(wallpapers, "Ocean/images").mkdirs()
        File(wallpapers, "City/cover.png").copyTo(File(wallpapers, "Ocean/cover.png"))
        File(wallpapers, "Nature/cover.png").writeBytes(File(wallpapers, "City/images/city_01.png").readBytes())
        File(wallpapers, "Space").deleteRecursively()

        shadowOf(activity).clickMenuItem(R.id.update_category)
        // The wait covers both the stored keys and the adapter, since the table can change before
        // the list is resubmitted.
        waitUntil { stored().keys == setOf("City", "Nature", "Ocean") && adapter(screen).currentList?.size == 3 }
        val after = stored()
        assertTrue(after.getValue("Ocean").isNew)
        // Only Nature's cover bytes changed, so its preview URL must differ while City's whole row
        // stays equal.
        assertNotEquals(before.getValue("Nature").previewUrl, after.getValue("Nature").previewUrl)
        assertEquals(before.getValue("City"), after.getValue("City"))
        waitUntil { texts(screen.requireView()).contains("Ocean") }
    }

    @Test
    fun serverErrorHidesProgressAndKeepsCategories() {
        val (activity, screen) = loaded()
        val vm = ViewModelProvider(screen).get(CategoriesViewModel::class.java)
        server.close()
        shadowOf(activity).clickMenuItem(R.id.update_category)
        // The update runs after the server is closed, so it can only fail. Afterwards the progress
        // must be hidden, isUpdate reset, and all three stored categories still shown.
        waitUntil(30) { vm.network.value?.status == NetworkStatus.FAILED }
        waitUntil { screen.requireView().findViewById<View>(R.id.toolbar_progress).visibility != View.VISIBLE }
        assertFalse(vm.isUpdate)
        assertEquals(names.toSet(), stored().keys)
        assertTrue(texts(screen.requireView()).containsAll(names))
    }

    @Test
    fun menuOpensTheOtherScreens() {
        val (activity, categories) = loaded()
        val vm = ViewModelProvider(categories).get(CategoriesViewModel::class.java)
        mapOf(
            R.id.go_about to AboutScreen::class.java, R.id.go_favorite to FavoriteScreen::class.java,
            R.id.go_history to HistoryScreen::class.java, R.id.go_no_wallpaper to RemoveScreen::class.java
        ).forEach { (item, type) ->
            shadowOf(activity).clickMenuItem(item)
            // For each menu item, wait until that screen is current with its view created. The
            // categories view model must have no observers while it is away.
            waitUntil { type.isInstance(screen(activity)) && screen(activity).view != null }
            assertFalse(vm.data.hasObservers() || vm.network.hasObservers())
            activity.onBackPressed()
            waitUntil { screen(activity) is CategoriesScreen && screen(activity).view != null }
        }
    }

    @Test
    fun categoryWithoutPreviewShowsItsTitleAndOpens() {
        // The rename happens before the first load, so City has no cover.png and its stored
        // preview URL is empty. Tapping its row must still open the wallpapers list.
        File(tree, "Wallpapers/City/cover.png").renameTo(File(tree, "Wallpapers/City/cover.txt"))
        val (activity, screen) = loaded()
        assertEquals("", stored().getValue("City").previewUrl)
        val position = adapter(screen).currentList!!.indexOfFirst { it?.title == "City" }
        screen.requireView().findViewById<RecyclerView>(R.id.categories_screen_list)
            .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil { (screen(activity) as? WallpapersScreen)?.view != null }
    }
}
