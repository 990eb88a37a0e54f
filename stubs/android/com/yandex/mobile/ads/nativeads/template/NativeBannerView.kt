// Stand-in for Yandex Mobile Ads (no registry serves it): template banner view bound to a native ad of either kind; stays empty here.
package com.yandex.mobile.ads.nativeads.template

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.nativeads.NativeGenericAd

class NativeBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var boundAd: NativeGenericAd? = null

    fun setAd(ad: NativeGenericAd) {
        boundAd = ad
        requestLayout()
    }
}
