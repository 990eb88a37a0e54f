/*
 * Exposes the stored history as a paged LiveData list and lets the screen delete one entry, wipe
 * all of them, or refresh an entry's cover from the wallpaper service. Database work runs on the
 * IO dispatcher, and each deletion re-checks the row count so the empty-state flag follows the
 * table.
 */
package com.valrevel.wallpaperx2.presentation.history

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.valrevel.storage.database.history.HistoryDbContract
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.data.remote.service.wallpapers.WallpapersYandexService
import com.valrevel.wallpaperx2.core.extension.toHistory
import com.valrevel.wallpaperx2.core.platform.base.BaseViewModel
import com.valrevel.wallpaperx2.domain.models.History
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HistoryViewModel(private val db: HistoryDbContract,
                       private val wallpaperService: WallpapersYandexService) : BaseViewModel() {

    /**
     * Pages hold 10 items, and the next page is requested once scrolling comes within 4 items of
     * the loaded end.
     */
    private val config: PagedList.Config = PagedList.Config.Builder()
        .setPageSize(10)
        .setPrefetchDistance(4)
        .build()

    /**
     * Rows are mapped to History through the data source factory, and page loads run on a cached
     * thread pool.
     */
    val data: LiveData<PagedList<History>> =
        LivePagedListBuilder(db.loadAll().map { it.toHistory() }, config)
            .setFetchExecutor(Executors.newCachedThreadPool())
            .build()

    init {
        checkEmptyState()
    }

    fun remove(id: String): Job = launch(Dispatchers.IO) {
        db.removeItem(id)
        checkEmptyState()
    }

    fun clear(): Job = launch(Dispatchers.IO) {
        db.clearHistory()
        checkEmptyState()
    }

    fun updateCover(history: History): Job = launch(Dispatchers.IO) {
        try {
            // A failing request lands in the catch below and leaves the stored cover unchanged.
            val resource = wallpaperService.getWallpaper(history.key, history.path, "XXXL", true).await()
            db.updateCoverUrl(history.id, resource.preview)
        } catch (ex: Throwable) {
            showToast.postValue(R.string.toast_message_caver_update_error)
        }
    }

    /**
     * Runs from init and again after each remove and clear.
     */
    private fun checkEmptyState(): Job = launch(Dispatchers.IO) {
        // The value is posted rather than set because this runs off the main thread.
        if (db.size() == 0) showEmpty.postValue(true)
        else showEmpty.postValue(false)
    }
}
