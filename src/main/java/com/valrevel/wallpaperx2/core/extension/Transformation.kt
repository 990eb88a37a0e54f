/*
 * Converts storage entities and remote Resource objects into domain models, and a Wallpaper into a
 * FavoriteEntity. Every mapping calls the target constructor with positional arguments, so each
 * one depends on that constructor's parameter order.
 */
package com.valrevel.wallpaperx2.core.extension

import com.valrevel.storage.database.entity.FavoriteEntity
import com.valrevel.storage.database.entity.HistoryEntity
import com.valrevel.storage.database.entity.WallpaperEntity
import com.valrevel.wallpaperx2.core.data.remote.dto.Resource
import com.valrevel.wallpaperx2.domain.models.Favorite
import com.valrevel.wallpaperx2.domain.models.History
import com.valrevel.wallpaperx2.domain.models.Wallpaper

/**
 * Copies the entity's values in order, except the eighth argument, which is a fixed 0 rather than
 * a value read from the entity.
 */
fun WallpaperEntity.toWallpaper(): Wallpaper {
    return Wallpaper(
        id,
        key,
        path,
        title,
        previewUrl,
        downloadUrl,
        category,
        0,
        size,
        favorite
    )
}

fun FavoriteEntity.toFavorite(): Favorite {
    return Favorite(
        id,
        key,
        path,
        title,
        previewUrl,
        downloadUrl,
        category,
        size
    )
}

/**
 * Passes only the eight values FavoriteEntity takes, so the Wallpaper's favorite flag and its
 * eighth constructor value are not stored.
 */
fun Wallpaper.toFavoriteEntity(): FavoriteEntity {
    return FavoriteEntity(
        id,
        key,
        path,
        title,
        previewUrl,
        downloadUrl,
        category,
        size
    )
}

/**
 * Carries lastInstallTime and lastUpdateDate across and passes no category.
 */
fun HistoryEntity.toHistory(): History {
    return History(
        id,
        key,
        path,
        title,
        previewUrl,
        downloadUrl,
        lastInstallTime,
        lastUpdateDate,
        size
    )
}
/**
 * Renames the remote fields: publicKey becomes key, name becomes title, and preview and file fill
 * the two URL slots. Category comes from String.empty().
 */
fun Resource.toFavoriteEntity(): FavoriteEntity {
    return FavoriteEntity(
        id,
        publicKey,
        path,
        name,
        preview,
        file,
        String.empty(),
        size
    )
}

/**
 * Unlike the favorite mapping, name fills both the title and the category, and favorite always
 * starts as false.
 */
fun Resource.toWallpaper(): Wallpaper =
    Wallpaper(
        id,
        publicKey,
        path,
        name,
        preview,
        file,
        name,
        0,
        size,
        false
    )
