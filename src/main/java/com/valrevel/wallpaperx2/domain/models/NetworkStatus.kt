/*
 * The three phases a LoadState reports: running, succeeded, failed.
 */
package com.valrevel.wallpaperx2.domain.models

enum class NetworkStatus {
    RUNNING,
    SUCCESS,
    FAILED
}
