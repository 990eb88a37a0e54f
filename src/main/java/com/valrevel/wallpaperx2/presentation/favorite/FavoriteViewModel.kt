/*
 * Shows the stored favorites as a paged list, loading pages from the favorites database on a
 * separate executor. Removing an item and checking for emptiness both query the database off the
 * main thread and write the answer to emptyState. coverUpdate and updateFavorites fetch each
 * wallpaper again from the remote service and write it back into the database. Failures show up as
 * a toast message or as an error LoadState.
 */
package com.valrevel.wallpaperx2.presentation.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.valrevel.storage.database.favorites.FavoritesDbContract
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.data.remote.service.wallpapers.WallpapersYandexService
import com.valrevel.wallpaperx2.core.extension.toFavorite
import com.valrevel.wallpaperx2.core.extension.toFavoriteEntity
import com.valrevel.wallpaperx2.core.platform.base.BaseViewModel
import com.valrevel.wallpaperx2.domain.models.Fail
import com.valrevel.wallpaperx2.domain.models.Favorite
import com.valrevel.wallpaperx2.domain.models.LoadState
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteViewModel(
    private val db: FavoritesDbContract,
    private val wallpaperService: WallpapersYandexService
) : BaseViewModel() {

    val emptyState = MutableLiveData<Boolean>()

    companion object {
        private const val CHECK_EMPTY_JOB_KEY = "check.empty.job.key"
    }

    /**
     * Pages hold ten items, and the next page is requested once the list is within four items of
     * the end of what is loaded.
     */
    private val config = PagedList.Config.Builder()
        .setPageSize(10)
        .setPrefetchDistance(4)
        .build()

    val networkState = MutableLiveData<LoadState>()

    /**
     * Database rows are mapped to Favorite, so observers receive domain objects, and page loads
     * run on a cached thread pool.
     */
    val data: LiveData<PagedList<Favorite>> =
        LivePagedListBuilder(db.loadFavorites().map { it.toFavorite() }, config)
            .setFetchExecutor(Executors.newCachedThreadPool()).build()

    fun remove(id: String) = launch(Dispatchers.IO) {
        db.remove(id)
        // postValue is used because this code runs on the IO dispatcher rather than the main
        // thread.
        emptyState.postValue(isDbEmpty())
    }

    fun coverUpdate(favorite: Favorite) = launch(Dispatchers.IO) {
        try {
            val resource = wallpaperService.getWallpaper(
                favorite.key,
                favorite.path,
                "XXXL",
                true
            ).await()
            // The existing category is copied onto the fetched entity so the update keeps it.
            db.updateCoverUrl(resource.toFavoriteEntity().copy(category = favorite.category))
        } catch (error: Throwable) {
            showToast.postValue(R.string.toast_message_caver_update_error)
        }
    }

    fun updateFavorites() = launch(Dispatchers.IO) {
        networkState.postValue(LoadState.LOADING)
        val items = db.favorites()
        // With nothing stored the refresh ends at once. Otherwise each item posts its own state,
        // so the state left at the end comes from the last item, and one failed item does not stop
        // the loop.
        if (items.isEmpty()) networkState.postValue(LoadState.LOADED)
        for (item in items) {
            try {
                val resource = wallpaperService.getWallpaper(
                    item.key,
                    item.path,
                    "XXXL",
                    true
                ).await()
                db.update(resource.toFavoriteEntity().copy(category = item.category))
                networkState.postValue(LoadState.LOADED)
            } catch (error: Throwable) {
                networkState.postValue(LoadState.error(Fail.ServerError))
            }
        }
    }

    fun checkEmpty() {
        addJob(
            launch(coroutineContext) {
                val result = isDbEmpty()
                // This sets value directly instead of posting it, so it relies on the launch
                // context, while isDbEmpty moves the query itself onto IO.
                emptyState.value = result
            },
            CHECK_EMPTY_JOB_KEY
        )
    }

    /**
     * Loads the whole favorites list only to test whether it is empty.
     */
    internal suspend fun isDbEmpty() = withContext(Dispatchers.IO) {
        db.favorites().isEmpty()
    }
}
