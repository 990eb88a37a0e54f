/*
 * A RecyclerView row that fills its NativeBannerView with a native ad. bindTo builds a
 * NativeAdLoader from the caller's configuration and the banner's context, attaches the holder's
 * listener and sends a request. The listener places either ad type into the same banner and then
 * starts its image loading; failures are only logged.
 */
package com.valrevel.wallpaperx2.presentation.base

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrevel.wallpaperx2.R
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd
import com.yandex.mobile.ads.nativeads.NativeContentAd
import com.yandex.mobile.ads.nativeads.template.NativeBannerView
import kotlinx.android.extensions.LayoutContainer

class AdsHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * One listener serves every load this holder starts, and it looks the banner up again on each
     * callback instead of keeping a view reference.
     */
    private val adLoadListener = object : NativeAdLoader.OnLoadListener {
        override fun onContentAdLoaded(ad: NativeContentAd) {
            log("onContentAdLoaded")
            containerView.findViewById<NativeBannerView>(R.id.native_ads_wallpaper).setAd(ad)
            // Images are requested by hand here, which suits configurations built with automatic
            // image loading off, the default of BaseListScreen.setupNativeListAd.
            ad.loadImages()
        }

        override fun onAppInstallAdLoaded(ad: NativeAppInstallAd) {
            log("onAppInstallAdLoaded")
            containerView.findViewById<NativeBannerView>(R.id.native_ads_wallpaper).setAd(ad)
            ad.loadImages()
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            log("onAdFailedToLoad ${error.description}")
            log("onAdFailedToLoad ${error.code}")
        }
    }

    fun bindTo(configuration: NativeAdLoaderConfiguration) {
        val nativeBannerView = containerView.findViewById<NativeBannerView>(R.id.native_ads_wallpaper)
        // Each bind creates a new loader, so binding a recycled holder again sends another ad
        // request.
        val loader = NativeAdLoader(nativeBannerView.context, configuration)
        loader.setOnLoadListener(adLoadListener)
        loader.loadAd(AdRequest.builder().build())
    }

    private fun log(msg: String) {
        // Every message goes out at error level under the ADS tag, successful loads included.
        Log.e("ADS", msg)
    }
}
