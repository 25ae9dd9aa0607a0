/*
 * Room DAO for signal_table: plain loads by createdAt, time windows, id lookups and purges, with
 * the BaseDao overrides exposing them to generic callers.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.SignalEventEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
@Suppress("TooManyFunctions")
abstract class SignalEventDao: BaseDao<SignalEventEntity>() {

    @Query("select count(*) from signal_table")
    abstract fun count(): Int
    @Query("select * from signal_table order by createdAt asc limit :limit")
    abstract fun load(limit: Long): List<SignalEventEntity>
    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return load(limit)
    }
    /**
     * Both bounds are inclusive; there is no order by, so which rows the limit keeps is not fixed.
     */
    @Query("select * from signal_table where createdAt between :startCreatedAt and :endCreatedAt limit :limit")
    abstract fun loadCreatedAtBetween(startCreatedAt: Long, endCreatedAt: Long, limit: Long): List<SignalEventEntity>
    /**
     * Compares the UTC day string YYYY-MM-DD, so the named day is deleted too.
     */
    @Query("delete from signal_table where date(createdAt / 1000, 'unixepoch') <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int
    /**
     * null when the table is empty.
     */
    @Query("select * from signal_table order by createdAt desc limit 1")
    abstract fun loadMostRecentInsert(): SignalEventEntity?
    @Query("delete from signal_table")
    abstract fun deleteAll()
    @Query("select * from signal_table where id = :id")
    abstract override fun getById(id: Long): SignalEventEntity?
    @Query("select * from signal_table where id in (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<SignalEventEntity>
}
