/*
 * Room DAO for the history table, keyed by id and ordered by install_time. Rows are upserted on
 * insert, read as a paged list with the oldest first, and edited in place for install time and
 * preview URL.
 */
package com.valrevel.storage.database.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrevel.storage.database.entity.HistoryEntity

@Dao interface HistoryDao {

    /**
     * A row with the same key is replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(history: HistoryEntity)

    @Update
    fun update(history: HistoryEntity)

    /**
     * Ascending order puts the earliest install first, so updateLastInstallTime with a newer time
     * moves that row to the end of this list.
     */
    @Query("SELECT * FROM history_table ORDER BY install_time ASC")
    fun loadAll(): DataSource.Factory<Int, HistoryEntity>

    @Query("SELECT * FROM history_table WHERE id =:id")
    fun load(id: String): HistoryEntity?

    @Query("SELECT * FROM history_table WHERE id =:id")
    fun loadItem(id: String): LiveData<HistoryEntity>

    @Query("DELETE FROM history_table")
    fun clearHistory()

    @Query("DELETE FROM history_table WHERE id = :id")
    fun removeItem(id: String)

    @Query("UPDATE history_table SET install_time =:time WHERE id =:id")
    fun updateLastInstallTime(id: String, time: Long)

    @Query("UPDATE history_table SET preview_url =:coverUrl WHERE id =:id")
    fun updateCoverUrl(id: String, coverUrl: String)

    @Query("SELECT count(*) FROM history_table")
    fun size(): Int
}
