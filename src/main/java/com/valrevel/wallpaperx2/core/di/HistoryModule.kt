/*
 * Tells Koin how to build HistoryViewModel from the same db and wallpaperService dependencies
 * FavoriteViewModel receives.
 */
package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.presentation.history.HistoryViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val historyModule = module {
    viewModel {
        HistoryViewModel(
                db = get(),
                wallpaperService = get()
        )
    }
}
