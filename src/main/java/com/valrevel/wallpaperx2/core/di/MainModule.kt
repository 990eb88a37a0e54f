/*
 * Registers the Koin bindings for the main feature: a Retrofit service, a qualified
 * resource-to-model transformer, the repository that combines them, and a helper. Every binding is
 * a factory, so each injection gets a new instance.
 */
package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import com.valrevel.wallpaperx2.core.data.remote.service.main.MainYandexService
import com.valrevel.wallpaperx2.core.utils.SweetHelper
import com.valrevel.wallpaperx2.core.utils.SweetHelperImpl
import com.valrevel.wallpaperx2.domain.models.Main
import com.valrevel.wallpaperx2.domain.repositories.main.MainRepository
import com.valrevel.wallpaperx2.domain.repositories.main.MainRepositoryFactory
import com.valrevel.wallpaperx2.domain.repositories.main.MainTransformer
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val mainModule = module {

    // Each request for the service builds a new Retrofit instance through createMainService.
    factory {
        createMainService(get())
    }

    // The repository binding below fetches this by the same qualifier string, so both names must
    // change together.
    factory<MappingContract<Resource, Main>>(named("main_transformer")) {
        MainTransformer(get())
    }

    factory<MainRepository> {
        // The type argument registers this under MainRepository, so injection by the interface
        // type resolves.
        MainRepositoryFactory(
            debug = get(),
            service = get(),
            transform = get(named("main_transformer"))
        )
    }

    factory<SweetHelper> { SweetHelperImpl(get(), get()) }

}

/**
 * Relative endpoint paths in MainYandexService resolve against this base URL, and Gson converts
 * the response bodies.
 */
private fun createMainService(client: OkHttpClient): MainYandexService {
    return Retrofit.Builder()
        .baseUrl("https://cloud-api.yandex.net")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(MainYandexService::class.java)
}
