/*
 * Stores and summarises battery rows in power_table through Room queries.
 * aggregateGroupedByYearMonthDayWithIds chains two of them: it first collects ids per UTC day,
 * then computes each day's statistics from those ids. The BaseDao overrides give generic callers
 * loading, lookup by id and day-based purging.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.PowerEventRateOfChangeEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@SuppressWarnings("TooManyFunctions")
@Dao
abstract class PowerEventDao: BaseDao<PowerEventEntity>() {

    @Query("select count(*) from power_table")
    abstract fun count(): Int

    @Query("""
        select sum(rate_of_change) / count(rate_of_change)
        from (select (sub.rate_of_change / sub.lte_created_at) as 'rate_of_change'
              from (SELECT (rate_of_change / (lead(createdAt) over (order by id)) - created_at)
                               as 'rate_of_change',
                           count(*) over ()
                               as lte_created_at
                    from power_table
                    where percentage != 0) sub)""")
    /**
     * Only rows with nonzero percentage take part, and count(*) over () is their total. Each
     * per-row value is divided by that total before the non-null quotients are averaged.
     */
    abstract fun queryDrainOverTime(timeDivisor: Long): Double?


    @Query("""
        SELECT (rate_of_change / (lead(createdAt) over (order by id)
                                  - created_at)) as 'rate_of_change', count(*) over (),
                   percentage                    as 'lte', count(*) over ()   as 'rate_of_change_total'
            from power_table
            where percentage != 0
        order by id desc""")
    /**
     * Uses the same nonzero-percentage rows as queryDrainOverTime but returns every row, newest id
     * first, with percentage as lte and the matching-row count as rate_of_change_total.
     */
    abstract fun queryRateOfChange(timeDivisor: Long): List<PowerEventRateOfChangeEntity>?

    @Query("""SELECT * from (
SELECT *,
    lag(num) over (
            order by id
            ) as 'rate_of_change',
    count(*) over (
        ) as 'lte_created_at'
from (

SELECT state_for_identity_at_time.id,
    state_for_identity_at_time.createdAt,
    state_for_identity_at_time.${EventsEntityColumns.PASSIVE_REQUEST},
    state_for_identity_at_time.percentage as num
    FROM (SELECT *
    from power_table
    where ${EventsEntityColumns.CREATED_AT} 
    between :startCreatedAt and :endCreatedAt
    limit :limit
)state_for_identity_at_time
))
order by createdAt
    """)
    /**
     * The innermost select takes up to limit rows with createdAt in the inclusive window, in no
     * fixed order. lag(num) then sets rate_of_change to the previous row's percentage by id, null
     * for the first row, and count(*) over () repeats the row count. Rows are returned oldest
     * first.
     */
    abstract fun loadCreatedAtBetween(startCreatedAt: Long, endCreatedAt: Long, limit: Long): List<PowerEventEntity>

    @Query("select * from power_table order by createdAt asc limit :limit")
    abstract fun load(limit: Long): List<PowerEventEntity>

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return load(limit)
    }

    /**
     * Deletes rows whose UTC createdAt date is at or before the argument day, inclusive, and
     * returns the count deleted.
     */
    @Query("delete from power_table where date(createdAt/1000,'unixepoch') <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int


    /**
     * AVG gives null for an empty window; the order by has no effect on a single aggregate row.
     */
    @Query("select AVG(percentage) from power_table where createdAt between :startCreatedAt and :endCreatedAt order by createdAt desc")
    abstract fun getAverageBatteryPercentage(startCreatedAt: Long, endCreatedAt: Long): Float?


    @Query("select percentage from power_table where createdAt between :startCreatedAt and :endCreatedAt order by createdAt desc")
    abstract fun getAllBatteryPercentages(startCreatedAt: Long, endCreatedAt: Long): List<Int>

    /**
     * Newest by createdAt; null when the table is empty.
     */
    @Query("select * from power_table order by createdAt desc limit 1")
    abstract fun loadMostRecentInsert(): PowerEventEntity?

    @Query("delete from power_table")
    abstract fun deleteAll()

    @Query("select * from power_table where id = :id")
    abstract override fun getById(id: Long): PowerEventEntity?

    @Query("select * from power_table where id in (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<PowerEventEntity>

    /**
     * Returns one row per UTC day, with that day's ids joined by commas.
     */
    @Query("""SELECT
        date(createdAt/1000,'unixepoch') as YearMonthDay,
        group_concat(id)                                         as idsList
        from power_table
        group by date(createdAt/1000,'unixepoch')""")
    abstract fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity>

    /**
     * For the given ids, returns one row per UTC day with its count and average percentage.
     * percentage and charging come from one row of the group, chosen by SQLite.
     */
    @Query("""SELECT percentage,
        charging,
        count(*)                                         as count,
        date(createdAt/1000,'unixepoch') as YearMonthDay,
        AVG(percentage)                                         as avgPercentage
        from power_table where id in (:ids)
        group by date(createdAt/1000,'unixepoch')""")
    abstract fun aggregateEventsGroupedByYearMonthDay(ids: List<Long>):
            List<AggregatedEntityEvent>


    /**
     * Runs one statistics query per day from aggregateIdsGroupedByYearMonthDay and stamps each
     * result with that day's ids, which the statistics query does not select. With no rows the
     * list is empty.
     */
    fun aggregateGroupedByYearMonthDayWithIds(eventName: String): List<AggregatedEntityEvent>? {
        return mutableListOf<AggregatedEntityEvent>().apply {
            aggregateIdsGroupedByYearMonthDay(eventName).onEach {
                aggregateEventsGroupedByYearMonthDay(it.ids)?.apply {
                    forEach { aggregatedEntityEvent ->
                        aggregatedEntityEvent.ids = it.ids
                    }
                }?.run { addAll(this) }
            }
        }
    }
}
