/*
 * Downloads a wallpaper image for the detail screen and hands its local file path to the UI,
 * showing progress while it loads and a toast on failure through the base class. Each download
 * runs as a job registered under its URL, so cancelLoadWallpaper can stop it with the same string.
 * The favorite and history methods each launch their own coroutine on the IO dispatcher against
 * the two database contracts.
 */
package com.valrevel.wallpaperx2.presentation.wallpapers.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.valrevel.storage.database.entity.FavoriteEntity
import com.valrevel.storage.database.entity.HistoryEntity
import com.valrevel.storage.database.favorites.FavoritesDbContract
import com.valrevel.storage.database.history.HistoryDbContract
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.empty
import com.valrevel.wallpaperx2.core.extension.retryDeferredWithDelay
import com.valrevel.wallpaperx2.core.platform.base.BaseViewModel
import com.valrevel.wallpaperx2.core.platform.utils.FileUtils
import com.valrevel.wallpaperx2.core.utils.SingleLiveEvent
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.domain.models.Fail
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.Result

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

class DetailWallVm(
        val client: OkHttpClient,
        private val favoriteDb: FavoritesDbContract,
        private val historyDb: HistoryDbContract
) : BaseViewModel() {
    val state = MutableLiveData<LoadState>()
    /**
     * Single-event holder, so each successful load delivers its path to the observer once.
     */
    val livePath = SingleLiveEvent<String>()

    fun loadWallpaperFromNetwork(context: Context, url: String) {
        setProgressShowState(true)
        // The job is registered under the url string; cancelLoadWallpaper must be passed the
        // identical url to cancel it.
        addJob(launch(coroutineContext) {
            // The Loading branch does nothing, so the progress indicator stays visible in that
            // case.
            when (val result = loadSource(context, url)) {
                is Result.Loading -> Unit
                is Result.Success -> {
                    setProgressShowState(false)
                    livePath.value = result.data
                }
                is Result.Error -> {
                    setProgressShowState(false)
                    // Fail.Empty and every other failure show the same error string.
                    when (result.fail) {
                        is Fail.Empty -> showToast.value = R.string.error_load_wallpaper
                        else -> showToast.value = R.string.error_load_wallpaper
                    }
                }
            }
        }, url)
    }

    fun cancelLoadWallpaper(url: String) {
        cancelJob(url)
    }

    // Downloads the image into the cache dir and resolves its local path
    private suspend fun loadSource(context: Context, url: String) = retryDeferredWithDelay {
        async(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url)
                .build()
            // Every download writes to the same "temp.jpg" in the cache dir, so each load replaces
            // the previous file's contents at the same path.
            val tmpFile = File(context.cacheDir, "temp.jpg")
            client.newCall(request).execute().body().use {
                // The response body is decoded to a Bitmap and re-encoded as JPEG at quality 100,
                // so the cached file is always JPEG, whatever format the server sent.
                val bitmap = BitmapFactory.decodeStream(it?.byteStream())
                FileOutputStream(tmpFile).use { os ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                }
                val path = FileUtils.getPath(context, Uri.fromFile(tmpFile))
                // A null path becomes Result.Error(Fail.Empty), which loadWallpaperFromNetwork
                // turns into the error toast.
                if (path != null) {
                    Result.Success(path)
                } else Result.Error(Fail.Empty)
            }
        }
    }

    /**
     * Each call returns a new event, and the result is posted from the IO thread with postValue,
     * so the caller must observe the returned object to receive it.
     */
    fun checkFavorite(id: String): SingleLiveEvent<Boolean> {
        val isFavorite = SingleLiveEvent<Boolean>()
        launch(Dispatchers.IO) {
            if (favoriteDb.load(id) != null) {
                isFavorite.postValue(true)
            } else isFavorite.postValue(false)
        }
        return isFavorite
    }

    /**
     * The entity's title is taken from item.path, category is left empty and size is 0.
     */
    fun addFavorite(item: DetailItem): Job = launch(Dispatchers.IO) {
        favoriteDb.insert(
                FavoriteEntity(
                        id = item.id,
                        key = item.key,
                        path = item.path,
                        title = item.path,
                        previewUrl = item.coverUrl,
                        downloadUrl = item.downloadUrl,
                        category = String.empty(),
                        size = 0
                )
        )
    }

    fun removeFavorite(id: String): Job = launch(Dispatchers.IO) {
        favoriteDb.remove(id)
    }

    /**
     * lastInstallTime records the wall-clock milliseconds at the moment the insert coroutine runs.
     */
    fun addHistory(item: DetailItem): Job = launch(Dispatchers.IO) {
        historyDb.insert(
                HistoryEntity(
                        id = item.id,
                        key = item.key,
                        path = item.path,
                        title = item.path,
                        previewUrl = item.coverUrl,
                        downloadUrl = item.downloadUrl,
                        lastInstallTime = System.currentTimeMillis(),
                        lastUpdateDate = String.empty(),
                        size = 0
                )
        )
    }
}
