// Stand-in for Yandex Mobile Ads (no registry serves it): banner view and its event listener; loads report no fill, nothing is shown.
package com.yandex.mobile.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

interface AdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdLeftApplication()
    fun onAdOpened()
    fun onAdClosed()

    open class SimpleAdEventListener : AdEventListener {
        override fun onAdLoaded() {}
        override fun onAdFailedToLoad(error: AdRequestError) {}
        override fun onAdLeftApplication() {}
        override fun onAdOpened() {}
        override fun onAdClosed() {}
    }
}

class AdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var blockId: String? = null
    private var adSize: AdSize? = null
    private var listener: AdEventListener? = null

    fun setBlockId(blockId: String) {
        this.blockId = blockId
    }

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun setAdEventListener(listener: AdEventListener?) {
        this.listener = listener
    }

    /**
     * Unlike the real SDK, no ad is requested over the network, so onAdLoaded is never called and
     * the view stays empty.
     */
    fun loadAd(request: AdRequest) {
        checkNotNull(blockId) { "setBlockId before loadAd" }
        postNoFill { listener?.onAdFailedToLoad(it) }
    }
}
