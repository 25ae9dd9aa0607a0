/*
 * Queries events_table, where each row has a name, a createdAt and an endCreatedAt: counts, loads
 * and deletes by name and time, durations as summed endCreatedAt - createdAt, and per-UTC-day
 * aggregates. aggregateGroupedByYearMonthDayWithIds joins two of these, first gathering each day's
 * ids for a name and then computing statistics over them. Days are always compared as
 * date(createdAt/1000, 'unixepoch') strings of the form YYYY-MM-DD.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
@Suppress("TooManyFunctions")
abstract class SimpleEventDao: BaseDao<SimpleEventEntity>() {

    @Query("select count(*) from events_table")
    abstract fun countEvents(): Int

    /**
     * Deletes by UTC day, inclusive, while the Long overload below removes rows strictly before a
     * millisecond time.
     */
    @Query("delete from events_table where date(createdAt / 1000, 'unixepoch') <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("delete from events_table where id in (:ids)")
    abstract fun deleteEvents(ids: List<Long>)

    @Query("delete from events_table where createdAt < :createdAt")
    abstract fun deleteEventsOlderThan(createdAt: Long): Int

    @Query("select count(*) from events_table where createdAt < :createdAt")
    abstract fun countEventsOlderThan(createdAt: Long): Int

    /**
     * Oldest first and strictly before createdAt, matching countEventsOlderThan.
     */
    @Query("select * from events_table where createdAt < :createdAt order by createdAt asc limit :limit")
    abstract fun loadEventsOlderThan(createdAt: Long, limit: Long): List<SimpleEventEntity>

    @Query("select count(*) from events_table where name == :eventName")
    abstract fun countEventsForTag(eventName: String): Int

    /**
     * floor and ceiling are both inclusive.
     */
    @Query("select count(*) from events_table where name == :eventName " +
            "and createdAt between :floor and :ceiling")
    abstract fun countEventsBetweenTimesForTag(eventName: String,
                                               floor: Long,
                                               ceiling: Long): Int

    @Query("select * from events_table order by createdAt asc limit :limit")
    abstract fun loadEvents(limit: Long): List<SimpleEventEntity>

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return loadEvents(limit)
    }


    /**
     * Sums endCreatedAt - createdAt over every name on the UTC day; two events lasting 30 and 15
     * minutes give 2700000. SUM skips null durations and returns null for a day without rows,
     * hence Long?.
     */
    @Query("""
select sum(totalTime) as 'durationMillis'
from (SELECT (endCreatedAt - createdAt) as totalTime
      from events_table
      where date(createdAt / 1000, 'unixepoch') = :yearMonthDay
      order by id desc)""")
    abstract fun durationMillisForDay(yearMonthDay: String): Long?


    @Query("""
SELECT 
date(createdAt/1000,'unixepoch') as YearMonthDay,
name,
count(*)
from events_table
where name = :eventName
group by date(createdAt/1000,'unixepoch')""")
    /**
     * Returns one row per UTC day for the name, with its count.
     */
    abstract fun aggregateEventsForNameGroupedByYearMonthDay(eventName: String):
            List<AggregatedEntityEvent>

    /**
     * Overload of loadEvents(limit) that fetches by id.
     */
    @Query("""select * from events_table where id in (:ids)""")
    abstract fun loadEvents(ids: List<Long>): List<SimpleEventEntity>

    @Query("select * from events_table where name == :eventName order by createdAt asc limit :limit")
    abstract fun loadEventsForTag(eventName: String, limit: Long): List<SimpleEventEntity>

    @Query("select * from events_table where name == :eventName " +
            "and createdAt between :floor and :ceiling order by createdAt asc limit :limit")
    abstract fun loadEventsBetweenTimes(eventName: String
                                        , floor: Long
                                        , ceiling: Long
                                        , limit: Long): List<SimpleEventEntity>

    /**
     * Filtered to one name and one day and grouped by name, so at most one row comes back.
     */
    @Query("""SELECT 
date(createdAt/1000,'unixepoch') as YearMonthDay,
name,
count(*)
from events_table 
where name = :eventName
and date(createdAt/1000,'unixepoch') = :yearMonthDay
group by name""")
    abstract fun aggregateEventsForNameInDayGroupedByYearMonthDay(eventName: String,
                                                                       yearMonthDay: String):
            List<AggregatedEntityEvent>

    /**
     * Returns at most one row: all of the day's ids for the name joined by commas, with the other
     * columns taken from one row of the group, chosen by SQLite. null when the day has none.
     */
    @Query("""
SELECT 
date(createdAt/1000,'unixepoch') as YearMonthDay,
group_concat(id)                                         as idsList,
createdAt                                          as createdAt,
endCreatedAt                                       as endCreatedAt,
latitude                                           as latitude,
longitude                                          as longitude,
accuracy                                           as accuracy,
address                                            as address,
zipCode                                            as zipCode,
cityName                                           as cityName,
stateName                                          as stateName,
stateCode                                          as stateCode,
country                                            as country,
countryCode                                        as countryCode,
payload
from events_table 
where name = :eventName
and date(createdAt/1000,'unixepoch') = :yearMonthDay
group by name""")
    abstract fun aggregateIdsInDayGroupedByYearMonthDay(eventName: String,
                                                        yearMonthDay: String): IdAggregationEntity?

    @Query("""
SELECT 
date(createdAt/1000,'unixepoch') as YearMonthDay,
name,
payload,
latitude,
longitude,
address,
cityName,
stateName,
stateCode,
country,
countryCode,
count(*)                                         as count,
AVG(latitude)                             as avgLatitude,
AVG(longitude)                             as avgLongitude,
SUM(endCreatedAt - createdAt)                             as durationMillis
from events_table
where id in (:ids)
group by date(createdAt/1000,'unixepoch')""")
    /**
     * For the given ids, returns one row per UTC day with the count, average latitude and
     * longitude, and summed endCreatedAt - createdAt. Name, payload and address fields come from
     * one row of the day.
     */
    abstract fun aggregateEventsGroupedByYearMonthDay(ids: List<Long>):
            List<AggregatedEntityEvent>

    @Query("""SELECT 
date(createdAt/1000,'unixepoch') as YearMonthDay,
group_concat(id)                                         as idsList
from events_table
where name = :eventName
group by date(createdAt/1000,'unixepoch')""")
    /**
     * Returns one row per UTC day with the name's ids joined by commas, feeding
     * aggregateGroupedByYearMonthDayWithIds.
     */
    abstract fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity>

    /**
     * Each day's ids drive one statistics query, and every result is stamped with those ids
     * because the statistics query does not select them. A name with no events gives an empty
     * list.
     */
    fun aggregateGroupedByYearMonthDayWithIds(eventName: String): List<AggregatedEntityEvent> {
        return mutableListOf<AggregatedEntityEvent>().apply {
            aggregateIdsGroupedByYearMonthDay(eventName).onEach {
                aggregateEventsGroupedByYearMonthDay(it.ids).apply {
                    forEach { aggregatedEntityEvent ->
                        aggregatedEntityEvent.ids = it.ids
                    }
                }.run { addAll(this) }
            }
        }
    }


    @Query("select count(*) from events_table where name = :eventName and date(createdAt / 1000, 'unixepoch') = :yearMonthDay")
    abstract fun countEventsForTagAndDay(eventName: String, yearMonthDay: String): Int

    /**
     * null when the name has no events that day.
     */
    @Query("select sum(endCreatedAt - createdAt) as 'durationMillis' from events_table where name = :eventName and date(createdAt / 1000, 'unixepoch') = :yearMonthDay")
    abstract fun durationMillisForTagAndDay(eventName: String, yearMonthDay: String): Long?

    @Query("select * from events_table where name = :eventName order by createdAt desc limit 1")
    abstract fun loadMostRecentEvent(eventName: String): SimpleEventEntity?

    @Query("delete from events_table")
    abstract fun clearTable()

    @Query("select * from events_table where id = :id")
    abstract override fun getById(id: Long): SimpleEventEntity?

    @Query("select * from events_table where id in (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<SimpleEventEntity>

    /**
     * The inner query takes the oldest limit events whose name is in the list. Only id, createdAt
     * and name are selected, and the outer query keeps createdAt order.
     */
    @Query("""
SELECT *
                        FROM (SELECT events.id,
                                events.createdAt,
                                events.name
                                FROM (SELECT * FROM events_table
                                        where name IN (:eventNames) order by createdAt ASC LIMIT :limit) events)
                        ORDER BY createdAt""")
    abstract fun loadEventNames(eventNames: List<String>, limit: Long): List<SimpleEventEntity>

}
