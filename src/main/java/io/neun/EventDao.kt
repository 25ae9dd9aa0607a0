/*
 * Operations for inserting EventEntity rows, deleting them by entity, name or age, and reading a
 * limited list of recent rows.
 */
package io.neun

import org.torvodor.speedanalytics.lu.db.entities.EventEntity

interface EventDao {

    fun insertEvents(vararg eventEntity: EventEntity): List<Long>

    fun deleteEvents(vararg eventEntity: EventEntity)

    fun deleteEventsByName(name: String)

    fun getRecentEvents(limit: Int): List<EventEntity>

    fun deleteOlderThan(deleteIfOlderThan: Long): Int
}
