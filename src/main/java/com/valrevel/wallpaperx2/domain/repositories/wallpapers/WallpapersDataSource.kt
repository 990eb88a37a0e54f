/*
 * Supplies a paged list of wallpapers for one category, placing ad slots among them when the ad
 * preference is on. Both paging entry points post a loading state, start a coroutine on the IO
 * dispatcher and call loadWallpapers. loadWallpapers reads the local database first and calls the
 * remote service only when the cache returns no rows for that offset and limit. Network results
 * are saved as entities in the background, then mapped to list items the same way cached rows are.
 * Both loaders report progress and failure through the shared networkState.
 */
package com.valrevel.wallpaperx2.domain.repositories.wallpapers

import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource

import com.valrevel.storage.database.entity.WallpaperEntity
import com.valrevel.storage.database.wallpapers.WallpapersDbContract
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import com.valrevel.wallpaperx2.core.data.remote.dto.ResourceList
import com.valrevel.wallpaperx2.core.data.remote.service.wallpapers.WallpapersYandexService
import com.valrevel.wallpaperx2.core.extension.toWallpaper
import com.valrevel.wallpaperx2.domain.models.Fail
import com.valrevel.wallpaperx2.domain.models.ItemType
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.Wallpaper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WallpapersDataSource(
    private val pref: PreferencesContract,
    private val debug: DebugContract,
    private val api: WallpapersYandexService,
    private val request: Three,
    private val db: WallpapersDbContract) : PositionalDataSource<ItemType<Wallpaper>>() {

    /**
     * postValue is used throughout so the IO coroutines can update this holder off the main
     * thread.
     */
    val networkState = MutableLiveData<LoadState>()

    companion object {
        private const val TAG = "DataSource"
    }

    override fun loadInitial(params: LoadInitialParams,
                             callback: LoadInitialCallback<ItemType<Wallpaper>>) {
        networkState.postValue(LoadState.LOADING)
        // With ads shown, two fewer wallpapers are requested, so a requested size of 20 loads 18
        // rows.
        val loadSize = params.requestedLoadSize.let { size ->
            if (pref.isShowAd) size - 2 else size
        }

        debug.log("$TAG loadInitial requestedStartPosition ${params.requestedStartPosition}")
        debug.log("$TAG loadInitial requestedLoadSize $loadSize")

        GlobalScope.launch(Dispatchers.IO) {
            // Any exception from the cache or network path posts an error state and ends the
            // coroutine without calling the callback, so this page is not delivered.
            val (resultWallpapers, resultTotal) = try {
                loadWallpapers(params.requestedStartPosition, loadSize)
            } catch (e: Throwable) {
                networkState.postValue(LoadState.error(Fail.ServerError))
                return@launch
            }

            debug.log("$TAG loadInitial resultWallpapers size ${resultWallpapers.size}")
            debug.log("$TAG loadInitial resultWallpapers total $resultTotal")
            networkState.postValue(LoadState.LOADED)

            // The total already counts the ad slots inserted into this page, so the list is sized
            // for wallpapers plus those slots.
            callback.onResult(resultWallpapers,
                params.requestedStartPosition,
                resultTotal)
        }
    }

    override fun loadRange(params: LoadRangeParams,
                           callback: LoadRangeCallback<ItemType<Wallpaper>>) {
        networkState.postValue(LoadState.LOADING)

        val loadSize = params.loadSize

        // With ads on, the start position moves back by two, so a range at position 40 reads from
        // offset 38, while the load size stays unchanged.
        val startPosition = params.startPosition.let { size ->
            if (pref.isShowAd) size - 2 else size
        }

        debug.log("$TAG loadRange startPosition $startPosition")
        debug.log("$TAG loadRange loadSize $loadSize")

        GlobalScope.launch(Dispatchers.IO) {
            // The total is discarded because a range callback takes only the items.
            val (resultWallpapers, _) = try {
                loadWallpapers(startPosition, loadSize)
            } catch (e: Throwable) {
                networkState.postValue(LoadState.error(Fail.ServerError))
                return@launch
            }

            debug.log("$TAG loadRange resultWallpapers size ${resultWallpapers.size}")

            networkState.postValue(LoadState.LOADED)
            callback.onResult(resultWallpapers)
        }
    }

    private suspend fun loadWallpapers(offset: Int, limit: Int): Pair<List<ItemType<Wallpaper>>, Int> {
        // The cache is queried by category with the same limit and offset the network call would
        // use, so any rows found for a page skip the network entirely.
        val cache = db.load(request.category, limit, offset)
        return if (cache.isNotEmpty()) {
            // Each stored entity carries the server total from when it was saved, so the last
            // row's value is used as the category size.
            val total = cache.last().total
            debug.log("$TAG loadWallpapers load from cache!")
            debug.log("$TAG loadWallpapers total $total!")
            val resultList = mutableListOf<ItemType<Wallpaper>>()

            // An ad slot goes before every tenth item except the first one
            cache.forEachIndexed { index, entity ->
                if (index % 10 == 0) {
                    if (pref.isShowAd && index != 0) {
                        resultList.add(ItemType.Ads)
                    }
                    resultList.add(ItemType.Item(entity.toWallpaper()))
                } else {
                    resultList.add(ItemType.Item(entity.toWallpaper()))
                }
            }
            // Ad slots add rows to the stored total, so the count covers every wallpaper and ad.
            val finalTotal = total + resultList.count { it is ItemType.Ads }
            resultList to finalTotal
        } else {
            debug.log("$TAG loadWallpapers load from network!")
            // Reached only when the cache returns no rows; the network result is returned in its
            // place.
            networkLoad(offset, limit)
        }
    }

    private suspend fun networkLoad(offset: Int, limit: Int) : Pair<List<ItemType<Wallpaper>>, Int> {
        // Key and path come from request, limit and offset page the results, and the other fixed
        // arguments are passed unchanged; await suspends the IO coroutine until the response
        // arrives.
        val data = api.load(request.key,
            request.path,
            limit,
            offset,
            "XXXL",
            true,
            "modified").await()
        return transform(data)
    }

    /**
     * The insert runs in its own coroutine, so results are returned without waiting for the write,
     * and a failed insert never reaches networkState.
     */
    private fun saveResult(items: List<WallpaperEntity>) {
        debug.log("$TAG saveResult size ${items.size}")
        GlobalScope.launch(Dispatchers.IO) {
            db.insert(items)
        }
    }

    private fun transform(resource: Resource): Pair<List<ItemType<Wallpaper>>, Int> {
        val categoryName: String = request.category
        val resourceList: ResourceList = resource.resourceList
        val total: Int = resourceList.total
        val originItems = resourceList.items
        originItems.map {
            // Every entity stores the category name and the response's overall total, which lets a
            // later cache read recover the total from any row.
            WallpaperEntity(it.id, it.publicKey, it.path, it.name, it.preview, it.file,
                categoryName, it.modified, false, it.size, total)
        }.toList().also {
            // Empty responses are not written, so the cache stays empty for that page and the next
            // load goes to the network again.
            if (it.isNotEmpty()) {
                saveResult(it)
            }
        }
        val originItemsAsItemType = mutableListOf<ItemType<Wallpaper>>()
        // An ad slot goes before every tenth item except the first one
        originItems.forEachIndexed { index, item ->
            if (index % 10 == 0) {
                if (pref.isShowAd && index != 0) {
                    originItemsAsItemType.add(ItemType.Ads)
                }
                originItemsAsItemType.add(ItemType.Item(item.toWallpaper()))
            } else {
                originItemsAsItemType.add(ItemType.Item(item.toWallpaper()))
            }
        }
        // The total is adjusted the same way as on the cached path, so both sources report totals
        // in the same form.
        val finalTotal = total + originItemsAsItemType.count { it is ItemType.Ads }

        debug.log("TEMP SIZE ${originItemsAsItemType.size}")
        return originItemsAsItemType to finalTotal
    }

}
