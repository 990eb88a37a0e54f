// Stand-in for Yandex Mobile Ads (no registry serves it): native ad loader, its configuration and the ad kinds; loads report no fill.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.postNoFill

interface NativeGenericAd {
    fun loadImages()
}

interface NativeContentAd : NativeGenericAd

interface NativeAppInstallAd : NativeGenericAd

class NativeAdLoaderConfiguration private constructor(
    val blockId: String,
    val shouldLoadImagesAutomatically: Boolean,
    val imageSizes: String?
) {
    class Builder(private val blockId: String, private val shouldLoadImagesAutomatically: Boolean) {
        private var imageSizes: String? = null

        fun setImageSizes(imageSizes: String) = apply { this.imageSizes = imageSizes }

        fun build() = NativeAdLoaderConfiguration(blockId, shouldLoadImagesAutomatically, imageSizes)
    }
}

class NativeAdLoader(context: Context, private val configuration: NativeAdLoaderConfiguration) {

    interface OnLoadListener {
        fun onContentAdLoaded(ad: NativeContentAd)
        fun onAppInstallAdLoaded(ad: NativeAppInstallAd)
        fun onAdFailedToLoad(error: AdRequestError)
    }

    private var listener: OnLoadListener? = null

    fun setOnLoadListener(listener: OnLoadListener?) {
        this.listener = listener
    }

    /**
     * Unlike the real SDK, no network request is made, so onContentAdLoaded and
     * onAppInstallAdLoaded are never called; only the failure reaches the listener.
     */
    fun loadAd(request: AdRequest) {
        require(configuration.blockId.isNotBlank()) { "empty block id" }
        postNoFill { listener?.onAdFailedToLoad(it) }
    }
}
