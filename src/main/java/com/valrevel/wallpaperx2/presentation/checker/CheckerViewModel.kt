/*
 * Decides whether the app may go on by asking a public IP geolocation service for the caller's
 * country, and reports the outcome to CheckerScreen. loadInfo shows progress, awaits loadSource,
 * hides progress and emits one launchState pair. loadSource performs a blocking HTTP call on the
 * IO dispatcher, wrapped in retryDeferredWithDelay, and maps the reply into a Result. Failures
 * become message ids for an empty body, the blocked country or any other error.
 */
package com.valrevel.wallpaperx2.presentation.checker

import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.extension.retryDeferredWithDelay
import com.valrevel.wallpaperx2.core.platform.base.BaseViewModel
import com.valrevel.wallpaperx2.core.utils.SingleLiveEvent
import com.valrevel.wallpaperx2.domain.models.Fail
import com.valrevel.wallpaperx2.domain.models.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class CheckerViewModel(
    private val client: OkHttpClient,
    private val debug: DebugContract
) : BaseViewModel() {

    /**
     * The first value says whether to open the main screen. The second is a string resource id, or
     * 0 when there is no message.
     */
    val launchState = SingleLiveEvent<Pair<Boolean, Int>>()

    /**
     * Progress is hidden on both branches before launchState is set. For example,
     * Fail.NotSupportCountry emits (false, country_not_support), and Fail.Other emits (false,
     * error_load_other).
     */
    fun loadInfo(): Job = launch(coroutineContext) {
        setProgressShowState(true)
        val result = loadSource()
        when (result) {
            is Result.Success -> {
                setProgressShowState(false)
                setLaunchState(result.data)
            }
            is Result.Error -> {
                setProgressShowState(false)
                when (result.fail) {
                    is Fail.Empty -> setLaunchState(false, R.string.error_load_info)
                    is Fail.NotSupportCountry -> setLaunchState(false, R.string.country_not_support)
                    else -> setLaunchState(false, R.string.error_load_other)
                }
            }
        }
    }

    /**
     * The success path passes only result.data, so msgId stays 0, which CheckerScreen's setInfo
     * ignores.
     */
    private fun setLaunchState(launch: Boolean, msgId: Int = 0) {
        launchState.value = launch to msgId
    }

    /**
     * The call runs on Dispatchers.IO because execute blocks the thread. A null body yields
     * Fail.Empty. Any exception, including a JSON parse error, yields Fail.Other carrying the
     * exception message, or an empty string when there is none.
     */
    private suspend fun loadSource(): Result<Boolean> = retryDeferredWithDelay(
        block = {
            async(Dispatchers.IO) {
                val request = Request.Builder().url(SOURCE_URL).build()
                try {
                    val response = client.newCall(request).execute()
                    response.body()?.string()?.let {
                        debug.event("$TAG ")
                        val country = JSONObject(it).optString("country")
                        debug.event("$TAG User from $country")
                        // Only an exact match of "Ukraine" gives NotSupportCountry. Any other
                        // value, including a missing country field, which optString turns into a
                        // non-matching string, gives Success(true).
                        when (country) {
                            "Ukraine" -> Result.Error(Fail.NotSupportCountry)
                            else -> Result.Success(true)
                        }
                    } ?: Result.Error(Fail.Empty)
                } catch (e: Exception) {
                    debug.event("$TAG Load json error ${e.message}")
                    Result.Error(Fail.Other(e.message.orEmpty()))
                }
            }
        }
    )

    companion object {
        private const val TAG = "CheckerViewModel"
        private const val SOURCE_URL = "http://ip-api.com/json/"
    }
}
