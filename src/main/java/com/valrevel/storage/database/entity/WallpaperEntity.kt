/*
 * Declares the Room table wallpapers_table, with one row per wallpaper keyed by the string id. The
 * preview URL, download URL and last update date get snake_case column names; the other columns
 * keep their property names.
 */
package com.valrevel.storage.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "wallpapers_table")
data class WallpaperEntity(

        @field:PrimaryKey
        val id: String,
        val key: String,
        val path: String,
        val title: String,
        @ColumnInfo(name = "preview_url")
        val previewUrl: String,
        @ColumnInfo(name = "download_url")
        val downloadUrl: String,
        val category: String,
        @ColumnInfo(name = "last_update_date")
        val lastUpdateDate: String,
        val favorite: Boolean,
        val size: Long,
        val total: Int
)
