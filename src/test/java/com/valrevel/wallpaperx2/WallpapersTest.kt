/*
 * Checks the app's Nature wallpaper list against a local server's folder tree. natureWallpapers
 * seeds that folder with 25 files a minute apart. openNature walks from the categories screen into
 * Nature, pages to the end and reduces the list to titles, with "ad" marking rows that are not
 * items. One test runs them with ads on, then again with ads off and the server closed; the other
 * closes the server before opening any category.
 */
package com.valrevel.wallpaperx2

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.domain.models.ItemType
import com.valrevel.wallpaperx2.domain.models.NetworkStatus
import com.valrevel.wallpaperx2.presentation.categories.CategoriesAdapter
import com.valrevel.wallpaperx2.presentation.categories.CategoriesScreen
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import com.valrevel.wallpaperx2.presentation.wallpapers.list.WallpapersAdapter
import com.valrevel.wallpaperx2.presentation.wallpapers.list.WallpapersScreen
import com.valrevel.wallpaperx2.presentation.wallpapers.list.WallpapersViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** Nature gets 25 wallpapers, oldest (first by "modified") nature_25. */
fun AppTest.natureWallpapers(): List<String> {
    val images = File(tree, "Wallpapers/Nature/images")
    // Index 0 is nature_25, stamped 1_600_000_000_000, and each later name is a minute newer, up
    // to nature_01 at +1_440_000 ms. Missing files are copies of nature_01.png, so that file must
    // already be in the folder.
    return (25 downTo 1).map { "nature_%02d.png".format(it) }.onEachIndexed { i, name ->
        File(images, name).also { if (!it.exists()) File(images, "nature_01.png").copyTo(it) }
            .setLastModified(1_600_000_000_000 + i * 60_000L)
    }
}

/** Taps Nature on the categories screen, scrolls to the end of its list and gives its rows ("ad" for an ad). */
fun AppTest.openNature(activity: MainActivity): List<String> {
    val categories = screen(activity).requireView().findViewById<RecyclerView>(R.id.categories_screen_list)
    waitUntil { (categories.adapter as CategoriesAdapter).currentList?.any { it?.title == "Nature" } == true }
    val position = (categories.adapter as CategoriesAdapter).currentList!!.indexOfFirst { it?.title == "Nature" }
    // The !! needs the Nature row to be laid out: a row scrolled off screen has no view holder,
    // and the test throws.
    categories.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    waitUntil { screen(activity) is WallpapersScreen && screen(activity).view != null }
    val list = screen(activity).requireView().findViewById<RecyclerView>(R.id.wallpapers_screen_list)
    val adapter = list.adapter as WallpapersAdapter
    waitUntil { adapter.currentList?.firstOrNull() != null }
    // Scrolling to the last row, then waiting until no row is null, lets every page arrive before
    // the titles are read.
    list.scrollToPosition(adapter.itemCount - 1)
    waitUntil { adapter.currentList!!.none { it == null } }
    return adapter.currentList!!.map { if (it is ItemType.Item) it.data.title else "ad" }
}

class WallpapersTest : AppTest() {

    @Test
    fun pagesTheCategoryWithAdsThenReadsTheCache() {
        val wallpapers = natureWallpapers()
        val (activity, _) = open<CategoriesScreen>()
        // Expects 25 titles with an ad row after the 10th and after the 20th: 27 rows, with ads at
        // positions 10 and 21.
        assertEquals(wallpapers.take(10) + "ad" + wallpapers.subList(10, 20) + "ad" + wallpapers.drop(20), openNature(activity))

        get<PreferencesContract>().isShowAd = false
        // With the server closed and ads off, the second visit must still show the same 25 titles
        // and no ad rows without reaching the server.
        server.close()
        activity.onBackPressed()
        waitUntil { screen(activity) is CategoriesScreen && screen(activity).view != null }
        assertEquals(wallpapers, openNature(activity))
    }

    @Test
    fun serverDownWithNothingCachedEndsInErrorWithProgressHidden() {
        val (activity, categories) = open<CategoriesScreen>()
        val list = categories.requireView().findViewById<RecyclerView>(R.id.categories_screen_list)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        server.close()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { (screen(activity) as? WallpapersScreen)?.view != null }
        val screen = screen(activity)
        // ViewModelProvider on the fragment returns the ViewModel instance that fragment already
        // holds, so this reads the network state the screen itself uses.
        waitUntil { ViewModelProvider(screen).get(WallpapersViewModel::class.java).network.value?.status == NetworkStatus.FAILED }
        waitUntil { screen.requireView().findViewById<View>(R.id.toolbar_progress).visibility != View.VISIBLE }
    }
}
