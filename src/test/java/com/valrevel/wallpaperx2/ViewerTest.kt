/*
 * Tests the full-screen viewer and the remove-ad screen. The viewer test replaces the Nature
 * images with 40 copies of one PNG and opens the viewer for that category. It pages to the end so
 * the last page loads, then drags the page down until the categories screen is back.
 */
package com.valrevel.wallpaperx2

import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.core.view.children
import com.github.chrisbanes.photoview.PhotoView
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.presentation.ad.RemoveAdScreen
import com.valrevel.wallpaperx2.presentation.categories.CategoriesScreen
import com.valrevel.wallpaperx2.presentation.viewer.ViewerAdapter
import com.valrevel.wallpaperx2.presentation.viewer.ViewerScreen
import com.valrevel.wallpaperx2.presentation.widgets.FlingLayout
import com.valrevel.wallpaperx2.presentation.widgets.HackyViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class ViewerTest : AppTest() {

    @Test
    fun pagesFromSelectedPositionLoadOnSwipeAndFlingCloses() {
        val images = File(tree, "Wallpapers/Nature/images")
        val png = images.listFiles()!!.first().readBytes()
        images.listFiles()!!.forEach { it.delete() }
        // Files w_00.png to w_39.png get modification times one second apart, giving a fixed
        // order. With 2 as the Category's last argument, the pager starts on w_02.png.
        repeat(40) { File(images, "w_%02d.png".format(it)).apply { writeBytes(png); setLastModified(1_600_000_000_000 + it * 1000L) } }

        val category = Category("n", "Nature", KEY, "/Wallpapers/Nature/images", "", false, 2)
        val (activity, screen) = open<ViewerScreen>(R.id.viewer_screen, bundleOf("detail_category" to category))
        val pager = screen.requireView().findViewById<HackyViewPager>(R.id.viewer_hvp)
        val adapter = pager.adapter as ViewerAdapter
        // The visible page is the child whose left edge equals the pager's scroll offset.
        val page = { pager.children.firstOrNull { it.left == pager.scrollX } }
        waitUntil { adapter.count > 0 && page()?.findViewById<PhotoView>(R.id.viewer_pv)?.drawable != null }
        assertEquals(2, pager.currentItem)
        assertEquals("w_02.png", adapter.pagedList!![2]!!.title)

        val last = adapter.count - 1
        // The last page starts as a null placeholder and is filled only after paging up to it step
        // by step.
        assertNull(adapter.pagedList!![last])
        while (pager.currentItem < last) pager.setCurrentItem(pager.currentItem + 1, false)
        waitUntil { adapter.pagedList!![last] != null }

        val fling = page() as FlingLayout
        val t = SystemClock.uptimeMillis()
        // Down at y 50, moves to 80 and 300, then up, each 20 ms apart, makes a 250 pixel downward
        // drag. computeScroll is called inside the wait so the layout's scroll advances.
        listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)
            .forEachIndexed { i, (action, y) -> fling.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100f, y, 0)) }
        waitUntil { fling.computeScroll(); screen(activity) is CategoriesScreen }
    }

    @Test
    fun removeAdScreenShowsItsText() {
        val (_, screen) = open<RemoveAdScreen>(R.id.remove_ad_screen)
        assertTrue(texts(screen.requireView()).contains(app.getString(R.string.sweet_screen_text)))
    }
}
