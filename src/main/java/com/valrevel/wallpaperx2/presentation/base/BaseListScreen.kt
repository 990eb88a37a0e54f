/*
 * A BaseScreen base for list screens whose layout has a RecyclerView, toolbar progress and an
 * empty-state panel. Subclasses attach the two public observers to their LiveData. One shows
 * toolbar progress while a load is RUNNING and hides it on SUCCESS or FAILED. The other toggles
 * the empty panel. The inherited scrollListener is attached in onResume and detached in onPause,
 * so it only gets scroll events while the screen is resumed. setupNativeListAd builds a native ad
 * configuration and passes it to a callback instead of returning it.
 */
package com.valrevel.wallpaperx2.presentation.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.setVisible
import com.valrevel.wallpaperx2.core.platform.base.BaseScreen
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.NetworkStatus
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration

open class BaseListScreen : BaseScreen() {

    override fun layoutId(): Int = R.layout.base_list_screen_layout

    val progressObserver = object : Observer<LoadState> {
        override fun onChanged(state: LoadState?) {
            // A null state is ignored, so the progress indicator stays as it was.
            state?.let {
                when (state.status) {
                    NetworkStatus.RUNNING -> showToolbarProgress()
                    NetworkStatus.SUCCESS -> {
                        hideToolbarProgress()
                    }
                    NetworkStatus.FAILED -> {
                        hideToolbarProgress()
                    }
                }
            }
        }
    }

    val emptyState = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            b?.let {
                // Null is ignored. True shows favorite_empty_container and false hides it.
                if (it) {
                    requireView().findViewById<View>(R.id.favorite_empty_container).setVisible(true)
                } else {
                    requireView().findViewById<View>(R.id.favorite_empty_container).setVisible(false)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isChangeStatusBarColor()
        setToolbarBackground(R.color.colorPrimary)
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume and removed on each pause, so the RecyclerView never holds more
        // than one copy of this listener.
        requireView().findViewById<RecyclerView>(R.id.wallpapers_screen_list).addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        requireView().findViewById<RecyclerView>(R.id.wallpapers_screen_list).removeOnScrollListener(scrollListener)
        super.onPause()
    }

    fun setEmptyInfo(@StringRes textId: Int) {
        // Only sets the text. Whether the panel shows is still decided by emptyState.
        requireView().findViewById<TextView>(R.id.empty_info_tv).text = getString(textId)
    }

    fun setupNativeListAd(
            key: String = "R-M-DEMO-native-c",
            imageSize: String = "medium",
            shouldLoadImagesAutomatically: Boolean = false,
            configuration: (NativeAdLoaderConfiguration) -> Unit
    ) {
        // With the defaults the config uses the demo key, medium image sizes and manual image
        // loading. The callback runs at once with the built config, for example to hand it to
        // AdsHolder.bindTo.
        val config = NativeAdLoaderConfiguration.Builder(key, shouldLoadImagesAutomatically)
                .setImageSizes(imageSize)
                .build()
        configuration.invoke(config)
    }
}
