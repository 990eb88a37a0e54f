/*
 * Declares how Koin builds CheckerViewModel whenever an Android screen requests one.
 */
package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.presentation.checker.CheckerViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val checkerModule = module {
    viewModel {
        CheckerViewModel(
                client = get(),
                debug = get()
        )
    }
}
