/*
 * Success holds data; Error and Loading, typed Nothing, fit any Result<T> through covariance.
 */
package com.valrevel.wallpaperx2.domain.models

sealed class Result<out T> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val fail: Fail) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
