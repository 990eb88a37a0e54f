/*
 * Status of a load, with LOADING and LOADED as shared instances and error() for failures.
 */
package com.valrevel.wallpaperx2.domain.models

/**
 * fail is set only for FAILED.
 */
data class LoadState(
    val status: NetworkStatus,
    val fail: Fail? = null
) {
    companion object {
        val LOADING = LoadState(NetworkStatus.RUNNING)
        val LOADED = LoadState(NetworkStatus.SUCCESS)
        /**
         * The only factory that sets fail, and it always pairs fail with FAILED.
         */
        fun error(fail: Fail) = LoadState(NetworkStatus.FAILED, fail)
    }
}
