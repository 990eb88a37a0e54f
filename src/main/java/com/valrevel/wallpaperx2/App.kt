/*
 * Sets up dependency injection and analytics when the process is created. Koin starts first, with
 * the Android context and the data, storage and feature modules. After that, an AppMetrica
 * configuration is built and activated, and automatic activity tracking is then switched on.
 * Whether the WallpapersX2 database file exists decides if AppMetrica reports this first
 * activation as an update.
 */
package com.valrevel.wallpaperx2

import android.app.Application
import com.valrevel.storage.di.storageModule
import com.valrevel.wallpaperx2.core.di.categoriesModule
import com.valrevel.wallpaperx2.core.di.checkerModule
import com.valrevel.wallpaperx2.core.di.dataModule
import com.valrevel.wallpaperx2.core.di.favoriteModule
import com.valrevel.wallpaperx2.core.di.historyModule
import com.valrevel.wallpaperx2.core.di.mainModule
import com.valrevel.wallpaperx2.core.di.wallpapersModule
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {

    companion object {
        private const val API_KEY = "YOUR_APPMETRICA_API_KEY"
    }

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(listOf(
                dataModule,
                storageModule,
                mainModule,
                categoriesModule,
                wallpapersModule,
                favoriteModule,
                historyModule,
                checkerModule))
        }
        val config = YandexMetricaConfig
                .newConfigBuilder(API_KEY)
                .withLogs()
                .withAppVersion("2.0.14 (1777)")
                .withSessionTimeout(60)
                .handleFirstActivationAsUpdate(isDbExist())
                .build()
        YandexMetrica.activate(this, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }

    /**
     * This checks only that the file is on disk and does not open or validate it.
     */
    private fun isDbExist() = getDatabasePath("WallpapersX2").exists()
}
