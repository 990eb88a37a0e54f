/*
 * Covers the favorites screen, with rows seeded straight into FavoritesDbContract in the shape the
 * detail screen stores. list() waits for the expected item count and, when it is nonzero, for the
 * last row's view holder, so clicks hit bound rows. confirm() presses a button of the latest
 * MaterialDialog. Tests cover listing and opening the detail, the empty text, removal after a long
 * press, and refreshing stale rows or broken covers from the server.
 */
package com.valrevel.wallpaperx2

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.like.LikeButton
import com.valrevel.storage.database.entity.FavoriteEntity
import com.valrevel.storage.database.favorites.FavoritesDbContract
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.presentation.favorite.FavoriteScreen
import com.valrevel.wallpaperx2.presentation.favorite.FavoriteViewModel
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import com.valrevel.wallpaperx2.presentation.wallpapers.detail.WallpapersDetailScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoritesTest : AppTest() {

    private val favorites by lazy { get<FavoritesDbContract>() }

    /** A favorite as the detail screen stores it. */
    private fun favorite(name: String) = wallpaper(name).run { FavoriteEntity(id, key, path, path, coverUrl, downloadUrl, "", 0) }

    private fun list(screen: FavoriteScreen, count: Int): RecyclerView =
        screen.requireView().findViewById<RecyclerView>(R.id.wallpapers_screen_list).also { list ->
            waitUntil { list.adapter!!.itemCount == count && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null) }
        }

    private fun confirm(which: WhichButton) = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(which).performClick()

    @Test
    fun favoritesAreListedAndOpenTheirDetail() {
        val first = favorite("city_01.png")
        io { favorites.insert(first); favorites.insert(favorite("city_02.png")) }
        val screen = open<FavoriteScreen>(R.id.favorite_screen).second
        val list = list(screen, 2)
        assertFalse(texts(screen.requireView()).contains(app.getString(R.string.favorite_is_empty)))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val activity = screen.requireActivity() as MainActivity
        waitUntil { (screen(activity) as? WallpapersDetailScreen)?.view != null }
        val detail = screen(activity)
        // Once the detail is shown, the favorites view model has no observers. The detail argument
        // carries the favorite's key where wallpaper() puts publicKey.
        assertFalse(ViewModelProvider(screen).get(FavoriteViewModel::class.java).data.hasObservers())
        assertEquals(first.run { DetailItem(id, path, key, previewUrl, downloadUrl) }, detail.requireArguments().getParcelable<DetailItem>("detail_category"))
        // The like button turns liked because the opened item is already stored.
        waitUntil { detail.requireView().findViewById<LikeButton>(R.id.detail_screen_favorite_btn).isLiked }
    }

    @Test
    fun noFavoritesShowsTheEmptyText() {
        val (first, second) = listOf(favorite("city_01.png"), favorite("city_02.png"))
        // removeAll deletes only the listed ids, so second stays until its own removal empties the
        // table.
        io { favorites.insert(first); favorites.insert(second); favorites.removeAll(listOf(first.id)) }
        assertEquals(listOf(second.id), io { favorites.favorites() }.map { it.id })
        io { favorites.removeAll(listOf(second.id)) }
        val screen = open<FavoriteScreen>(R.id.favorite_screen).second
        waitUntil { texts(screen.requireView()).contains(app.getString(R.string.favorite_is_empty)) }
        // The idling continues after the empty text appears, to show that the toolbar progress
        // does not come back later.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertNotEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.toolbar_progress).visibility)
    }

    @Test
    fun longPressRemovesAfterConfirmation() {
        val (first, second) = listOf(favorite("city_01.png"), favorite("city_02.png"))
        io { favorites.insert(first); favorites.insert(second) }
        val screen = open<FavoriteScreen>(R.id.favorite_screen).second
        val list = list(screen, 2)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // The negative button keeps the row at position 0. The positive one at position 1 removes
        // second, leaving only first.
        confirm(WhichButton.NEGATIVE)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        confirm(WhichButton.POSITIVE)
        list(screen, 1)
        assertEquals(listOf(first.id), io { favorites.favorites() }.map { it.id })
    }

    @Test
    fun storedFavoritesAndFailedCoversAreRefreshedFromTheServer() {
        val item = favorite("city_01.png")
        // The row starts stale: title "old", download URL "old", size 1. Opening the screen must
        // rewrite it to fresh, whose title is the file name and whose size is the file's byte
        // length.
        io { favorites.insert(item.copy(title = "old", downloadUrl = "old", size = 1)) }
        open<FavoriteScreen>(R.id.favorite_screen).second
        val fresh = item.copy(title = "city_01.png", size = File(tree, "Wallpapers/City/images/city_01.png").length())
        waitUntil { io { favorites.load(item.id) } == fresh }

        // A cover URL that names an image the server lacks is put back to the working one.
        io { favorites.updateCoverUrl(item.copy(previewUrl = item.previewUrl.replace("city_01", "missing"))) }
        assertTrue(io { favorites.load(item.id) }!!.previewUrl.contains("missing"))
        waitUntil { io { favorites.load(item.id) } == fresh }

        // Once the image file is deleted and the cover points at an unknown server path, the
        // refresh fails and the cover update error toast shows.
        File(tree, "Wallpapers/City/images/city_01.png").delete()
        io { favorites.updateCoverUrl(item.copy(previewUrl = "${server.url()}/missing")) }
        waitUntil { toastText() == app.getString(R.string.toast_message_caver_update_error) }
    }
}
