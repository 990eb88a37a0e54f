/*
 * Tells Koin how to build FavoriteViewModel, with one instance kept per requesting view-model
 * owner.
 */
package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.presentation.favorite.FavoriteViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val favoriteModule = module {
    viewModel {
        FavoriteViewModel(
                db = get(),
                wallpaperService = get()
        )
    }
}
