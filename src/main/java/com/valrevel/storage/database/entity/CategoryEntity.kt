/*
 * Room table row for a category: a string id as its key, a preview URL, an is-new flag and a last
 * update date stored as text.
 */
package com.valrevel.storage.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room names each column after its property unless ColumnInfo renames it, as the snake_case
 * columns here show.
 */
@Entity(tableName = "categories_table")
data class CategoryEntity(
    @PrimaryKey
    val id: String,
    val title: String,
    val key: String,
    val path: String,
    @ColumnInfo(name = "preview_url")
    val previewUrl: String,
    @ColumnInfo(name = "last_update_date")
    val lastUpdateDate: String,
    @ColumnInfo(name = "is_new_category")
    val isNew: Boolean
)
