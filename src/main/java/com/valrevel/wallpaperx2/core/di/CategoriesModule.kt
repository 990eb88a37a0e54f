/*
 * Koin module that wires the categories feature. A Retrofit service for the Yandex cloud API feeds
 * a single shared repository, which also takes three mapping transformers. That repository feeds a
 * named use case, and the use case feeds the view model. Each string qualifier must match exactly
 * between where it is registered and where it is looked up.
 */
package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.common.MappingContract
import com.valrevel.wallpaperx2.core.data.remote.service.category.CategoriesYandexService
import com.valrevel.wallpaperx2.domain.interactor.GetLoadCategoriesUseCase
import com.valrevel.wallpaperx2.domain.interactor.UseCase
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.repositories.categories.CategoriesDtoTransformer
import com.valrevel.wallpaperx2.domain.repositories.categories.CategoriesEntityTransformer
import com.valrevel.wallpaperx2.domain.repositories.categories.CategoriesFolderTransformer
import com.valrevel.wallpaperx2.domain.repositories.categories.CategoriesRepository
import com.valrevel.wallpaperx2.domain.repositories.categories.CategoriesRepositoryFactory
import com.valrevel.wallpaperx2.presentation.categories.CategoriesViewModel
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each call builds a fresh Retrofit instance with Gson conversion on top of the injected
 * OkHttpClient. So only the client is shared between services.
 */
private fun createCategoriesService(client: OkHttpClient): CategoriesYandexService {
    val r = Retrofit.Builder().baseUrl("https://cloud-api.yandex.net")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    return r.create(CategoriesYandexService::class.java)
}

val categoriesModule = module {

    // Registered as a factory, so every resolution rebuilds Retrofit and the service.
    factory { createCategoriesService(get()) }

    // Entity - dto restore mapping
    factory<MappingContract<*, *>>(named("categories_entity_mapping")) { CategoriesEntityTransformer() }

    // Dto - domain mapping
    factory<MappingContract<*, *>>(named("categories_dto_mapping")) { CategoriesDtoTransformer() }

    // Folder - api mapping
    factory<MappingContract<*, *>>(named("categories_folder_mapping")) { CategoriesFolderTransformer() }

    // One repository instance serves all consumers. The transformers injected into it are captured
    // once, even though they are registered as factories.
    single<CategoriesRepository> {
        // All three transformers share the type MappingContract<*, *>. The qualifier alone decides
        // which mapping each parameter receives.
        CategoriesRepositoryFactory(
            debug = get(),
            service = get(),
            db = get(),
            transformerFromEntity = get(named("categories_entity_mapping")),
            transformerFromDto = get(named("categories_dto_mapping")),
            transformerFolders = get(named("categories_folder_mapping"))
        )
    }

    // This is bound as UseCase<Category>, so consumers must ask for it by this name.
    factory<UseCase<Category>>(named("get_load_categories_use_case")) {
        GetLoadCategoriesUseCase(
            debug = get(),
            mainRepo = get(),
            categoriesRepo = get()
        )
    }

    // The use case exists only under its qualifier, so the name here must match its registration.
    viewModel {
        CategoriesViewModel(
            getLoadCategories = get(named("get_load_categories_use_case")),
            db = get(),
            pref = get()
        )
    }
}
