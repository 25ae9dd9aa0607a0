/*
 * Shared contract of the tracking DAOs: single and batch insert-or-replace, deletion by calendar
 * day, loads limited in size, and lookup by one id or many.
 */
package io.vallelin.tracking.core.events.db.dao

import io.vallelin.tracking.core.events.models.contracts.IdContract

/**
 * What every tracking DAO offers.
 */
abstract class BaseDao<T> {
    abstract fun insertOrReplace(entity: T): Long
    abstract fun insertOrReplace(entities: List<T>): List<Long>
    abstract fun deleteEventsOlderThan(yearMonthDay: String): Int
    abstract fun loadEventsWithLimit(limit: Long): List<IdContract>
    abstract fun getById(id: Long): T?
    abstract fun getByIds(ids: List<Long>): List<T>
}
