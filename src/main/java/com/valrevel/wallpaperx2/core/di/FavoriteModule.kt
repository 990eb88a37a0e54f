package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.presentation.favorite.FavoriteViewModel
import org.koin.androidx.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val favoriteModule = module {
    // Koin's viewModel definition keeps one instance per owner across configuration changes.
    viewModel {
        FavoriteViewModel(
                favoritesDbContract = get(),
                service = get()
        )
    }
}
