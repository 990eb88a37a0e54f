/*
 * Checks that the debug screen's hide, check and clear buttons drive the ad preferences, and that
 * the Nature list follows them. After hide, timeXDate lies in the future and the list equals
 * natureWallpapers(). Check leaves isShowAd false until timeXDate is moved into the past; after
 * that the list holds two "ad" entries. Clear resets all four ad preferences.
 */
package com.valrevel.wallpaperx2

import android.view.View
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.presentation.categories.CategoriesScreen
import com.valrevel.wallpaperx2.presentation.debug.DebugActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DebugTest : AppTest() {

    @Test
    fun hideCheckAndClearDriveTheAdRows() {
        val wallpapers = natureWallpapers()
        val pref = get<PreferencesContract>()
        val debug = start(DebugActivity::class.java)
        fun click(id: Int) = debug.findViewById<View>(id).performClick()

        click(R.id.hideAction)
        assertTrue(pref.timeXDate > System.currentTimeMillis())
        assertEquals(wallpapers, openNature(open<CategoriesScreen>().first))

        click(R.id.checkAction)
        assertFalse(pref.isShowAd)
        pref.timeXDate = System.currentTimeMillis() - 1000
        click(R.id.checkAction)
        assertTrue(pref.isShowAd)
        assertEquals(2, openNature(open<CategoriesScreen>().first).count { it == "ad" })

        click(R.id.hideAction)
        pref.sweetHideId = "sweet"
        click(R.id.clearAction)
        assertEquals(listOf(true, 0L, 0L, ""), listOf(pref.isShowAd, pref.timeHideAd, pref.timeXDate, pref.sweetHideId))
    }
}
