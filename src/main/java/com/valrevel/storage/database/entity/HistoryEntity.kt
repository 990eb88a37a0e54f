/*
 * Room table row for a history item, keyed by a string id, with its URLs, size, last install time
 * and last update date.
 */
package com.valrevel.storage.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Install time is a Long but the last update date is a String, so comparing the two needs a
 * conversion first; id alone is the primary key.
 */
@Entity(tableName = "history_table")
data class HistoryEntity(
        @PrimaryKey
        val id: String,
        val key: String,
        val path: String,
        val title: String,
        @ColumnInfo(name = "preview_url")
        val previewUrl: String,
        @ColumnInfo(name = "download_url")
        val downloadUrl: String,
        @ColumnInfo(name = "install_time")
        val lastInstallTime: Long,
        @ColumnInfo(name = "last_update_date")
        val lastUpdateDate: String,
        val size: Long
)
