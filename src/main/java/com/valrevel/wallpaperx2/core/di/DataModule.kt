package com.valrevel.wallpaperx2.core.di

import com.valrevel.wallpaperx2.Logger
import com.valrevel.wallpaperx2.common.DebugContract
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.koin.dsl.module

/**
 * The system property wallpapersx.server (e.g. http://127.0.0.1:8089), when set, sends every
 * request to that scheme, host and port, keeping path and query.
 */
private fun createOkHttpClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()
    val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.get(it) }
    if (server != null) {
        builder.addInterceptor { chain ->
            val url = chain.request().url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }
    return builder.build()
}

private const val SERVER_PROPERTY = "wallpapersx.server"

val dataModule = module {
    single { createOkHttpClient() }
    single<DebugContract> { Logger() }
}
