/*
 * Koin module that wires the storage layer: two Room databases live as singletons, a file-backed
 * Database named "WallpapersX2" and an in-memory WallpapersDatabase. DAOs and their contract
 * wrappers are factories built on each request. A request for a contract resolves a wrapper, then
 * a DAO, then the shared database singleton.
 */
package com.valrevel.storage.di

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.valrevel.storage.database.Database
import com.valrevel.storage.database.WallpapersDatabase
import com.valrevel.storage.database.categories.CategoriesDbContract
import com.valrevel.storage.database.categories.CategoriesDbFactory
import com.valrevel.storage.database.favorites.FavoritesDbContract
import com.valrevel.storage.database.favorites.FavoritesDbFactory
import com.valrevel.storage.database.history.HistoryDbContract
import com.valrevel.storage.database.history.HistoryDbFactory
import com.valrevel.storage.database.wallpapers.WallpapersDbContract
import com.valrevel.storage.database.wallpapers.WallpapersDbFactory
import com.valrevel.storage.preferences.PreferencesContract
import com.valrevel.storage.preferences.PreferencesManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

val storageModule = module {
    single {
        val context = androidContext()
        // Destructive fallback drops and recreates tables when the schema version changes without
        // a migration, so saved data is lost on upgrade.
        Room.databaseBuilder(context, Database::class.java, "WallpapersX2")
            .fallbackToDestructiveMigration()
            .build()
    }

    single {
        val context = androidContext()
        // In-memory contents disappear with the process; the wallpapers DAO below reads from this
        // database, not the on-disk one.
        Room.inMemoryDatabaseBuilder(context, WallpapersDatabase::class.java)
            .fallbackToDestructiveMigration()
            .build()
    }

    factory {
        get<WallpapersDatabase>().wallpapersDao()
    }

    factory {
        get<Database>().categoriesDao()
    }

    factory {
        get<Database>().favoriteDao()
    }

    factory {
        get<Database>().historyDao()
    }

    factory<HistoryDbContract> {
        // get() resolves the constructor argument by its type from the definitions in this module.
        HistoryDbFactory(get())
    }

    factory<CategoriesDbContract> {
        CategoriesDbFactory(get())
    }

    factory<WallpapersDbContract> {
        WallpapersDbFactory(get())
    }

    factory<FavoritesDbContract> {
        FavoritesDbFactory(get())
    }

    single {
        // The application context is used, so this singleton keeps no narrower context alive.
        androidContext().applicationContext.getSharedPreferences("wallpapersx", Context.MODE_PRIVATE)
    } bind SharedPreferences::class

    factory<PreferencesContract> {
        PreferencesManager(get())
    }

}
