/*
 * Exercises the wallpaper detail screen: liking, installing, cancelling and a failed download.
 * Each test fetches a real item from the test server through wallpaper() and opens the detail with
 * it as the "detail_category" argument. It then watches the favorites and history tables, toasts,
 * the progress dialog and the next started intent. phone() runs before every test to register a
 * cropper activity that accepts ACTION_CROP_AND_SET_WALLPAPER on content URIs, so the install's
 * crop intent resolves.
 */
package com.valrevel.wallpaperx2

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.IntentFilter
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.like.LikeButton
import com.valrevel.storage.database.entity.FavoriteEntity
import com.valrevel.storage.database.favorites.FavoritesDbContract
import com.valrevel.storage.database.history.HistoryDbContract
import com.valrevel.wallpaperx2.core.data.remote.service.wallpapers.WallpapersYandexService
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.presentation.wallpapers.detail.WallpapersDetailScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** A wallpaper of the sample tree as the server lists it, as the screens hand it to the detail. */
fun AppTest.wallpaper(name: String): DetailItem = io {
    // runBlocking waits on the service's deferred result. Its fields are then repacked in the
    // order DetailItem takes them.
    runBlocking { get<WallpapersYandexService>().getWallpaper(AppTest.KEY, "/Wallpapers/City/images/$name", "XXXL", true).await() }
}.run { DetailItem(id, path, publicKey, preview, file) }

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailTest : AppTest() {

    private fun detail(item: DetailItem) = open<WallpapersDetailScreen>(R.id.detail_screen, bundleOf("detail_category" to item)).second

    @Before
    fun phone() {
        // FileProvider keeps each authority's roots in a static cache, while Robolectric gives each test new dirs.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val cropper = ComponentName("com.android.wallpapercropper", "com.android.wallpapercropper.Cropper")
        shadowOf(app.packageManager).addActivityIfNotPresent(cropper)
        shadowOf(app.packageManager).addIntentFilterForActivity(cropper, IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER).apply { addDataScheme("content") })
    }

    private fun progress(screen: Fragment) = screen.childFragmentManager.findFragmentByTag("progress_dialog")

    @Test
    fun likeStoresTheFavoriteAndInstallSetsTheWallpaper() {
        val item = wallpaper("city_01.png")
        val screen = detail(item)
        val favorites = get<FavoritesDbContract>()
        val like = screen.requireView().findViewById<LikeButton>(R.id.detail_screen_favorite_btn)
        like.performClick()
        waitUntil { io { favorites.load(item.id) } != null }
        // The stored favorite repeats item.path in two fields and ends with an empty string and 0.
        // A second click must delete the row again.
        assertEquals(FavoriteEntity(item.id, item.key, item.path, item.path, item.coverUrl, item.downloadUrl, "", 0), io { favorites.load(item.id) })
        assertEquals(app.getString(R.string.favorite_add_msg), toastText())
        like.performClick()
        waitUntil { io { favorites.load(item.id) } == null }

        val tapped = System.currentTimeMillis()
        screen.requireView().findViewById<View>(R.id.detail_screen_install_btn).performClick()
        var crop: Intent? = null
        // The install writes temp.jpg in the cache dir and starts the crop intent with its
        // FileProvider URI. ImageIO reading the file proves a decodable image was written. The
        // history row must hold the download URL and a time between the tap and now.
        waitUntil { nextStarted()?.also { crop = it } != null }
        val file = File(app.cacheDir, "temp.jpg")
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, crop!!.action)
        assertEquals(FileProvider.getUriForFile(app, "my.wallpapers.averdsoft.provider", file), crop!!.data)
        assertNotNull(ImageIO.read(file))
        val history = io { get<HistoryDbContract>().load(item.id) }!!
        assertEquals(item.downloadUrl, history.downloadUrl)
        assertTrue(history.lastInstallTime in tapped..System.currentTimeMillis())

        assertNotNull(progress(screen))
        // The progress dialog outlives the start of the crop intent and is gone only after the
        // main looper idles 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertNull(progress(screen))
    }

    @Test
    fun leavingWithinTheWindowDoesNotHideLater() {
        val (activity, screen) = open<WallpapersDetailScreen>(R.id.detail_screen, bundleOf("detail_category" to wallpaper("city_01.png")))
        screen.requireView().findViewById<View>(R.id.detail_screen_install_btn).performClick()
        waitUntil { nextStarted() != null }
        // Backing out twice leaves the detail within that window; the test passes as long as
        // idling past it throws nothing.
        repeat(2) { activity.onBackPressed() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
    }

    @Test
    fun cancelStopsTheDownload() {
        val item = wallpaper("city_02.png")
        val screen = detail(item)
        screen.requireView().findViewById<View>(R.id.detail_screen_install_btn).performClick()
        // Pending transactions are run so the progress dialog fragment exists before its cancel
        // button is looked up.
        screen.childFragmentManager.executePendingTransactions()
        progress(screen)!!.requireView().findViewById<View>(R.id.dialog_cancel_load).performClick()
        // A history row is written even though the download is cancelled. Twenty rounds of 100 ms
        // looper time plus 50 ms sleep give late work the chance to start a crop, which must not
        // happen.
        waitUntil { io { get<HistoryDbContract>().size() } == 1 }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertNull(nextStarted())
        assertNull(progress(screen))
    }

    @Test
    fun failedDownloadShowsTheError() {
        val item = wallpaper("city_03.png")
        // The download is pointed at a name the server lacks, so it fails, the error toast shows
        // and no crop starts.
        val screen = detail(item.copy(downloadUrl = item.downloadUrl.replace("city_03", "missing")))
        screen.requireView().findViewById<View>(R.id.detail_screen_install_btn).performClick()
        waitUntil { toastText() == app.getString(R.string.error_load_wallpaper) }
        assertNull(nextStarted())
    }
}
