package com.valrevel.wallpaperx2.core.extension

import com.valrevel.wallpaperx2.domain.models.Fail
import com.valrevel.wallpaperx2.domain.models.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.supervisorScope

/**
 * Runs block up to times times while it ends in Result.Error or throws, waiting longer before each
 * new try, and gives the last result; a throw becomes Result.Error(Fail.Other).
 */
suspend fun <T> retryDeferredWithDelay(
    times: Int = 3,
    initialDelay: Long = 1000,
    factor: Double = 2.0,
    block: suspend CoroutineScope.() -> Deferred<Result<T>>
): Result<T> = supervisorScope {
    var wait = initialDelay
    var result = tryOnce(block)
    repeat(times - 1) {
        if (result !is Result.Error) return@supervisorScope result
        delay(wait)
        wait = (wait * factor).toLong()
        result = tryOnce(block)
    }
    result
}

private suspend fun <T> CoroutineScope.tryOnce(block: suspend CoroutineScope.() -> Deferred<Result<T>>): Result<T> =
    try {
        block().await()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Error(Fail.Other(e.message.orEmpty()))
    }
