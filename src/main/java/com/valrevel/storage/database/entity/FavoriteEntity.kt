/*
 * Room table row for a favorite item: a string id as its key, its preview and download URLs, its
 * category and its size.
 */
package com.valrevel.storage.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id is the primary key, so key, path, title and category values may repeat across rows.
 */
@Entity(tableName = "favorite_table")
data class FavoriteEntity(
    @PrimaryKey
    val id: String,
    val key: String,
    val path: String,
    val title: String,
    @ColumnInfo(name = "preview_url")
    val previewUrl: String,
    @ColumnInfo(name = "download_url")
    val downloadUrl: String,
    val category: String,
    val size: Long
)
