package com.valrevel.wallpaperx2.presentation.viewer

import android.os.Handler
import android.os.Looper
import androidx.paging.PagedList
import com.valrevel.wallpaperx2.core.platform.base.BaseViewModel
import com.valrevel.wallpaperx2.domain.models.ItemType
import com.valrevel.wallpaperx2.domain.models.Wallpaper
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.Three
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.WallpapersDataSource
import org.koin.core.parameter.parametersOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ViewerViewModel(request: Three): BaseViewModel(), KoinComponent {

    /**
     * Resolved lazily on first access, with this view model's request handed to Koin as the data
     * source's parameter.
     */
    private val dataSource: WallpapersDataSource by inject { parametersOf(request) }
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    // Runs submitted tasks on the main thread
    private val ui: Executor = Executor { command -> mainHandler.post(command) }
    /**
     * Pages of 5 items; the next page is requested once the user is within 4 items of the loaded
     * end. The first load asks for 30, the size WallpapersDataSource counts its two ad slots for.
     */
    private val pageConfig: PagedList.Config = PagedList.Config.Builder()
            .setPageSize(5)
            .setPrefetchDistance(4)
            .setInitialLoadSizeHint(30)
            .build()

    /**
     * Built once on first access, as the wallpapers list is. Ad slots become null items, like
     * positions not loaded yet, so every page keeps its size and positions match the list's.
     */
    val data: PagedList<Wallpaper> by lazy {
        PagedList.Builder(dataSource.map<Wallpaper> { (it as? ItemType.Item<Wallpaper>)?.data }, pageConfig)
                .setNotifyExecutor(ui)
                .setFetchExecutor(Executors.newCachedThreadPool())
                .build()
    }
}
