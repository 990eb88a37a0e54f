/*
 * A full-screen dialog with a cancel button that may also show a 300x250 banner ad. onCreateView
 * inflates the layout and keeps the banner, title and card container. It then sets up the banner
 * and requests an ad only when the injected preferences allow ads. When an ad loads, the listener
 * fades in the container and banner and fades out the title. Other ad events are only logged.
 * Tapping cancel posts true to callbackEvent for the host to observe.
 */
package com.valrevel.wallpaperx2.presentation.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.card.MaterialCardView
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.hideWithAlpha
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.core.extension.showWithAlpha
import com.valrevel.wallpaperx2.core.utils.SingleLiveEvent
import com.yandex.mobile.ads.AdEventListener
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.AdSize
import com.yandex.mobile.ads.AdView
import org.koin.android.ext.android.inject

class ProgressDialogX : DialogFragment() {

    private val pref by inject<PreferencesContract>()
    /**
     * This is nullable, so onAdLoaded reaches it through a safe call. adView and adTitle are
     * lateinit and are assigned in onCreateView before any request is sent.
     */
    private var containerAds: MaterialCardView? = null

    /**
     * This class only ever posts true here, one value per tap on the cancel view.
     */
    val callbackEvent = SingleLiveEvent<Boolean>()
    private lateinit var adView: AdView
    private val adListener = object : AdEventListener.SimpleAdEventListener() {
        override fun onAdLeftApplication() {
            super.onAdLeftApplication()
            debug("Dialog onAdLeftApplication")
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            super.onAdFailedToLoad(error)
            debug("Dialog onAdFailedToLoad() ${error.description}")
        }

        override fun onAdClosed() {
            super.onAdClosed()
            debug("Dialog onAdClosed()")
        }

        // This only fires after the loadAd call in onCreateView, which comes after adView and
        // adTitle are assigned. Each fade lasts 180 ms.
        override fun onAdLoaded() {
            super.onAdLoaded()
            containerAds?.showWithAlpha(180L)
            adTitle.hideWithAlpha(180L)
            adView.showWithAlpha(180L)
            debug("Dialog onAdLoaded()")
        }

        override fun onAdOpened() {
            super.onAdOpened()
            debug("Dialog onAdOpened()")
        }
    }

    private lateinit var adTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the custom ProgressDialogX
        // theme applies to it.
        setStyle(STYLE_NORMAL, R.style.ProgressDialogX)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        debug("Dialog CreateView")
        val v = inflater.inflate(R.layout.progress_dialog_layout, container, false)
        adView = v.findViewById(R.id.dialog_ad)
        adTitle = v.findViewById(R.id.dialog_ad_text)
        containerAds = v.findViewById(R.id.ad_container)

        adView.setBlockId("R-M-341910-1")
        adView.setAdSize(AdSize.BANNER_300x250)
        adView.setAdEventListener(adListener)
        // When ads are off, no request is sent, so onAdLoaded never fires and the container and
        // banner keep their layout visibility.
        if (pref.isShowAd) adView.loadAd(AdRequest.builder().build())
        v.findViewById<View>(R.id.dialog_cancel_load).onClick {
            callbackEvent.value = true
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has started, so it is stretched to full screen
        // here. If the dialog or its window is null, nothing changes.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    private fun debug(msg: String) {
        Log.e(TAG, msg)
    }

    companion object {
        private const val TAG = "Dialog"
        /**
         * This is a public name constant that callers can use as the fragment tag.
         */
        const val PROGRESS_DIALOG = "progress_dialog"
    }
}
