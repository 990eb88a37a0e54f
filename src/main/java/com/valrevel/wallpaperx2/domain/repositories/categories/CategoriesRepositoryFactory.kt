/*
 * Fetches category folders from a remote service and reads each folder's contents to find a
 * preview image. It merges the result into a local database cache and serves that cache as a paged
 * LiveData list. loadData drives the network path and reports progress through networkState, which
 * listing hands to the UI alongside the paged list. saveData reconciles the fresh list with the
 * cache: it inserts unknown ids marked new, updates changed preview URLs and removes ids no longer
 * on the server. State changes use postValue, so loadData may run on a background thread.
 */
package com.valrevel.wallpaperx2.domain.repositories.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.valrevel.storage.database.categories.CategoriesDbContract
import com.valrevel.storage.database.entity.CategoryEntity
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import com.valrevel.wallpaperx2.core.data.remote.service.category.CategoriesYandexService
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.models.Fail
import com.valrevel.wallpaperx2.domain.models.Folder
import com.valrevel.wallpaperx2.domain.models.Listing
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.Request
import retrofit2.Response
import java.io.IOException

class CategoriesRepositoryFactory(
    private val debug: DebugContract,
    private val service: CategoriesYandexService,
    private val db: CategoriesDbContract,
    private val transformerFromEntity: MappingContract<CategoryEntity, Category>,
    private val transformerFromDto: MappingContract<Resource, CategoryEntity>,
    private val transformerFolders: MappingContract<Resource, List<Folder>>
) : CategoriesRepository {

    /**
     * This single state holder is shared by loadData, saveData, postState, listing and refresh.
     * Every write here uses postValue, which delivers to observers on the main thread.
     */
    private val networkState: MutableLiveData<LoadState> = MutableLiveData()


    /**
     * Ignores request and returns the shared networkState, so a refresh only re-exposes the
     * current state and starts no load.
     */
    private fun refresh(request: Request): LiveData<LoadState> {
        return networkState
    }

    /**
     * Synchronous call listing one folder's contents, sorted by "modified". Network failures
     * surface as IOException and end in loadData's catch block.
     */
    @Throws(IOException::class)
    private fun loadFolder(folder: Folder): Response<Resource> {
        return service.loadCategories(
            folder.key,
            folder.path,
            "M",
            true,
            "modified"
        ).execute()
    }

    /**
     * LOADED is posted before any database write, so observers see success while the cache is
     * still being updated.
     */
    private fun saveData(items: List<CategoryEntity>) {
        networkState.postValue(LoadState.LOADED)
        val cacheCount = db.getCategoriesSize()
        debug.log("$TAG Cache count $cacheCount")
        // Если кэш пустой добавляем новые и выходим
        if (cacheCount == 0) {
            debug.log("$TAG Save new data!")
            db.insert(items)
            return
        }

        /**
         * Если в кэше есть данные работаем по сценарию:
         *
         *  1. Новые элементы добавляем в кэш, у существующих
         *   обновляем previewUrl, если он изменился
         *
         *  2. Элементы кэша, которых нет на сервере, отправляем в db.removeIds()
         *
         */

        //1. Проверяем есть ли в кэше новые значения
        val cacheData = db.loadCategories()

        // Example: the cache holds ids A and B, and the server returns B with a new preview plus
        // C. C is inserted with isNew true, B's previewUrl is updated, and A is removed in step 2.
        items.forEach { item ->
            val value = cacheData.firstOrNull { it.id == item.id }
            if (value == null) {
                debug.log("$TAG Insert new item ${item.title}")
                db.insert(item.copy(isNew = true))
            } else if (value.previewUrl != item.previewUrl) {
                debug.log("$TAG Update category ${value.title}")
                db.updatePreviewUrl(categoryId = item.id, previewUrl = item.previewUrl)
            }
        }

        // 2. Получаем список айдишников на сервере
        val networkIds = items.map { it.id }

        // cacheData was read before the inserts above, so rows just inserted can never be picked
        // for removal.
        val endValues = cacheData.filterNot { item -> networkIds.contains(item.id) }

        val ids = endValues.map { it.id }
        debug.log("$TAG Remove from db size ${ids.size}")
        // Called even when ids is empty.
        db.removeIds(ids)
    }

    override fun listing(request: Request): Listing<Category> {

        // Each database row is converted to a domain Category as the paged list loads it, logging
        // its title.
        val collections = db
            .loadAllData()
            .map {
                debug.log("$TAG Item ${it.title}")
                transformerFromEntity.map(it)
            }

        // Pages hold two items; other config values keep their library defaults.
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(2)
            .build()

        val livePagedList = LivePagedListBuilder(collections, pagedListConfig).build()
        // Setting this trigger makes switchMap call refresh again, which returns the same
        // networkState.
        val refreshTrigger = MutableLiveData<Unit>()
        val refreshState = Transformations.switchMap(refreshTrigger) {
            refresh(request)
        }

        // The refresh lambda uses setValue on the trigger, so it must be called on the main
        // thread.
        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            refreshState = refreshState,
            refresh = { refreshTrigger.value = null },
            retry = { }
        )
    }

    /**
     * Only Request.Categories is handled; any other request posts BadRequest. It lists up to 100
     * folders from offset 0 sorted by "modified", then loads each folder's contents and builds one
     * entity per readable folder. The batch is then saved.
     */
    override suspend fun loadData(request: Request) {

        if (request is Request.Categories) {
            try {
                networkState.postValue(LoadState.LOADING)
                val response =
                    service.loadFolders(request.key, request.path, "modified", 100, 0).execute()
                if (response.isSuccessful) {
                    val result = response.body()
                    if (result != null) {
                        // Get folders. each folder means category
                        val folders = transformerFolders.map(result)
                        debug.log("$TAG Folders size ${folders.size}")
                        if (folders.isNotEmpty()) {
                            // Load files to get preview url
                            val tempList = arrayListOf<CategoryEntity>()
                            // Folders are fetched one after another. A failed or empty folder
                            // response is logged and skipped, so the remaining folders are still
                            // processed.
                            folders.forEach { folder ->
                                val folderResponse = loadFolder(folder)
                                if (folderResponse.isSuccessful) {
                                    val folderResource = folderResponse.body()
                                    if (folderResource != null) {
                                        // The title is replaced with the name from the outer
                                        // folder listing.
                                        tempList.add(
                                            transformerFromDto.map(folderResource).copy(
                                                title = folder.name
                                            )
                                        )
                                    } else {
                                        debug.log("$TAG Load category ${folder.name} is null!!")
                                    }
                                } else {
                                    debug.log("$TAG Load folder ${folder.name} is error ${folderResponse.message()}")
                                }
                            }

                            debug.log("$TAG Temp size ${tempList.size}")

                            // If no folder produced an entity, an error state is posted and the
                            // cache stays unchanged.
                            if (tempList.isNotEmpty()) saveData(tempList)
                            else networkState.postValue(LoadState.error(Fail.Other("")))
                        } else networkState.postValue(LoadState.error(Fail.Other("")))
                    } else {
                        debug.log("$TAG Server response empty!")
                        networkState.postValue(LoadState.error(Fail.ServerError))
                    }
                } else {
                    debug.log("$TAG Server response is null!")
                    networkState.postValue(LoadState.error(Fail.ServerError))
                }
            } catch (e: Throwable) {
                // Any exception, including IOException from execute or a failure inside a
                // transformer, ends the whole load as ServerError. Entities collected before it
                // are not saved.
                debug.log("$TAG Server Error ${e.message}")
                e.printStackTrace()
                networkState.postValue(LoadState.error(Fail.ServerError))
            }
        } else {
            debug.log("$TAG BAD REQUEST!!!")
            networkState.postValue(LoadState.error(Fail.BadRequest))
        }
    }

    /**
     * Lets callers push any state to the same observers that listing exposes.
     */
    override fun postState(state: LoadState) {
        networkState.postValue(state)
    }

    companion object {
        private const val TAG = "CategoriesRepository"
    }

}
