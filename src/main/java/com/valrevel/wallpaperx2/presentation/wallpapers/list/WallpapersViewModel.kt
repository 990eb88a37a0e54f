/*
 * Turns a request into a paged wallpaper list plus network state: a Koin-injected data source
 * feeds a PagedList that fetches on background threads and notifies on the main thread.
 */
package com.valrevel.wallpaperx2.presentation.wallpapers.list

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.valrevel.wallpaperx2.core.platform.base.BaseViewModel
import com.valrevel.wallpaperx2.domain.models.ItemType
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.Wallpaper
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.Three
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.WallpapersDataSource
import org.koin.core.parameter.parametersOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class WallpapersViewModel(request: Three) : BaseViewModel(), KoinComponent {

    companion object {
        private val TAG = "ViewModel"
    }

    /**
     * Resolved on first access; the network property below forces that during construction.
     */
    private val dataSource: WallpapersDataSource by inject { parametersOf(request) }
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Posts each callback to the main looper so list updates reach observers on the UI thread.
     */
    private val ui: Executor = Executor { mainHandler.post(it) }

    /**
     * Loads eight items per page and asks for more once access comes within four items of the
     * loaded edge.
     */
    private val pageConfig = PagedList.Config.Builder()
            .setPageSize(8)
            .setPrefetchDistance(4)
            .build()

    /**
     * Built on first read, which starts the initial load.
     */
    val data: PagedList<ItemType<Wallpaper>> by lazy {
        PagedList.Builder(dataSource, pageConfig)
                .setNotifyExecutor(ui)
                .setFetchExecutor(Executors.newCachedThreadPool())
                .build()
    }

    val network: MutableLiveData<LoadState> = dataSource.networkState
}
