/*
 * Exposes a paged category list and its network load state to the UI, and starts category fetches
 * through the use case. Setting requestData in init maps it to one Listing, from which both data
 * and network are switched. loadData fetches only when the local table has no rows, while
 * updateData fetches regardless.
 */
package com.valrevel.wallpaperx2.presentation.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.PagedList

import com.valrevel.storage.database.categories.CategoriesDbContract
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.core.platform.base.BaseViewModel
import com.valrevel.wallpaperx2.domain.interactor.UseCase
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.models.Listing
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.Request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesViewModel(
    private val getLoadCategories: UseCase<Category>,
    private val db: CategoriesDbContract,
    pref: PreferencesContract
) : BaseViewModel() {

    private val request = Request.Main("https://disk.example/d/categories")
    private val requestData = MutableLiveData<Request>()
    /**
     * Recomputed only when requestData emits, and it is set only in init, so one Listing serves
     * this view model.
     */
    private val repoResult: LiveData<Listing<Category>> = Transformations.map(requestData) { getLoadCategories.listing(it) }
    val data: LiveData<PagedList<Category>> = Transformations.switchMap(repoResult) { it.pagedList }
    val network: LiveData<LoadState> = Transformations.switchMap(repoResult) { it.networkState }

    init {
        requestData.value = request
        // Constructing this view model marks the app as past its first launch.
        pref.isFirstLaunch = false
    }

    /**
     * Once true, updateData starts no further fetch until a caller resets it; loadData ignores it.
     */
    var isUpdate = false

    fun loadData() {
        addJob(launch(coroutineContext) {
            if (isDbEmpty()) {
                getLoadCategories.execute(request)
            }
        }, CATEGORIES_JOB_KEY)
    }

    fun updateData() {
        addJob(launch(coroutineContext) {
            if (!isUpdate) {
                isUpdate = true
                getLoadCategories.execute(request)
            }
        }, UPDATE_CATEGORIES_JOB_KEY)
    }

    /**
     * The row count is read on the IO dispatcher, and zero rows counts as empty.
     */
    private suspend fun isDbEmpty(): Boolean = withContext(Dispatchers.IO) {
        db.getCategoriesSize() == 0
    }

    companion object {
        private const val CATEGORIES_JOB_KEY = "job.load.categories.key"
        private const val UPDATE_CATEGORIES_JOB_KEY = "update.job.load.categories.key"
    }

}
