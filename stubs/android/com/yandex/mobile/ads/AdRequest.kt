// Stand-in for Yandex Mobile Ads (no registry serves it): ad request, its error and banner sizes; every load answers "no fill".
package com.yandex.mobile.ads

import android.os.Handler
import android.os.Looper

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class AdRequestError(val code: Int, val description: String) {
    companion object {
        const val NO_FILL = 4
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER_300x250 = AdSize(300, 250)
    }
}

/** No ad network is reachable here: each load is answered "no fill", later, on the main thread. */
internal fun postNoFill(onFailed: (AdRequestError) -> Unit) {
    Handler(Looper.getMainLooper()).post { onFailed(AdRequestError(AdRequestError.NO_FILL, "no fill")) }
}
