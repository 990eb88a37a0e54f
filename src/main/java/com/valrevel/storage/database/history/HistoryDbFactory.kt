/*
 * Implements HistoryDbContract as a thin wrapper over HistoryDao, forwarding every method
 * one-to-one with the same arguments and return value. Any change to query behaviour, threading or
 * null results therefore belongs in the DAO.
 */
package com.valrevel.storage.database.history

import androidx.lifecycle.LiveData
import androidx.paging.DataSource

import com.valrevel.storage.database.dao.HistoryDao
import com.valrevel.storage.database.entity.HistoryEntity

class HistoryDbFactory(private val dao: HistoryDao) : HistoryDbContract {
    override fun load(id: String): HistoryEntity? = dao.load(id)
    override fun size(): Int = dao.size()
    override fun insert(history: HistoryEntity) = dao.insert(history)
    override fun loadAll(): DataSource.Factory<Int, HistoryEntity> = dao.loadAll()
    override fun loadItem(id: String): LiveData<HistoryEntity> = dao.loadItem(id)
    override fun removeItem(id: String)  = dao.removeItem(id)
    override fun clearHistory() = dao.clearHistory()
    /**
     * Targets one row by id with a single value, unlike update, which passes a whole
     * HistoryEntity.
     */
    override fun updateLastInstallTime(id: String, time: Long) = dao.updateLastInstallTime(id, time)
    override fun updateCoverUrl(id: String, coverUrl: String) = dao.updateCoverUrl(id, coverUrl)
    override fun update(history: HistoryEntity) = dao.update(history)
}
