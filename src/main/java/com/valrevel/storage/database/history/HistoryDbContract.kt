package com.valrevel.storage.database.history

import androidx.lifecycle.LiveData
import androidx.paging.DataSource

import com.valrevel.storage.database.entity.HistoryEntity

interface HistoryDbContract {
    /**
     * load gives null for an absent id, like the favorites lookup; loadItem instead returns the
     * same row as observable LiveData.
     */
    fun load(id: String): HistoryEntity?
    fun size(): Int
    fun insert(history: HistoryEntity)
    fun loadAll(): DataSource.Factory<Int, HistoryEntity>
    fun loadItem(id: String): LiveData<HistoryEntity>
    fun removeItem(id: String)
    fun clearHistory()
    fun updateLastInstallTime(id: String, time: Long)
    fun updateCoverUrl(id: String, coverUrl: String)
    fun update(history: HistoryEntity)
}
