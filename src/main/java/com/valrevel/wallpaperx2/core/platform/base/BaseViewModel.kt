package com.valrevel.wallpaperx2.core.platform.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valrevel.wallpaperx2.core.utils.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines run on the main thread until cleared. A job added under a key replaces and cancels the
 * one before it.
 */
abstract class BaseViewModel : ViewModel(), CoroutineScope {

    private val rootJob = SupervisorJob()
    private val jobs = mutableMapOf<String, Job>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + rootJob

    private val progress = MutableLiveData<Boolean>()
    val progressState: LiveData<Boolean> = progress

    /**
     * A string resource id to show once.
     */
    val showToast = SingleLiveEvent<Int>()
    val showEmpty = MutableLiveData<Boolean>()

    protected fun setProgressShowState(isShow: Boolean) {
        progress.value = isShow
    }

    protected fun addJob(job: Job, key: String) {
        jobs.put(key, job)?.cancel()
    }

    protected fun cancelJob(key: String) {
        jobs.remove(key)?.cancel()
    }

    override fun onCleared() {
        rootJob.cancel()
        jobs.clear()
        super.onCleared()
    }
}
