/*
 * Registers Koin bindings for the wallpapers feature: one shared remote service built on Retrofit,
 * a data source created fresh per request, and three view models. Callers of the data source,
 * WallpapersViewModel and ViewerViewModel must supply a Three argument when resolving them.
 */
package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.core.data.remote.service.wallpapers.WallpapersYandexService
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.Three
import com.valrevel.wallpaperx2.domain.repositories.wallpapers.WallpapersDataSource
import com.valrevel.wallpaperx2.presentation.wallpapers.detail.DetailWallVm
import com.valrevel.wallpaperx2.presentation.viewer.ViewerViewModel
import com.valrevel.wallpaperx2.presentation.wallpapers.list.WallpapersViewModel
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val wallpapersModule = module {
    // Single instance, so every data source shares one Retrofit client; the OkHttpClient comes
    // from the container.
    single<WallpapersYandexService> {
        createWallpapersService(get())
    }

    // Factory with a destructured parameter: resolving without passing a Three fails.
    factory<WallpapersDataSource> { (three: Three) ->
        WallpapersDataSource(get(), get(), get(), three, get())
    }

    viewModel { (three: Three) ->
        WallpapersViewModel(three)
    }

    viewModel { (three: Three) ->
        ViewerViewModel(three)
    }

    viewModel<DetailWallVm> {
        DetailWallVm(
            get(),
            get(),
            get()
        )
    }
}

/**
 * Gson parses responses, and the coroutine adapter lets service methods return Deferred results.
 */
private fun createWallpapersService(client: OkHttpClient): WallpapersYandexService {
    val retrofit = Retrofit.Builder()
        .baseUrl("https://cloud-api.yandex.net")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

    return retrofit.create(WallpapersYandexService::class.java)
}
