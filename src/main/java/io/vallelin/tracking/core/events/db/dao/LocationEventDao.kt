/*
 * Reads and aggregates location rows through Room: abstract methods carry SQL that Room
 * implements, and the concrete methods post-process the results in Kotlin. The acceleration and
 * update-gap helpers load a locTime window, sort it newest first and compare neighbouring rows.
 * getLocationEventsAtHz asks SQL for runs of consecutive ids in a window, then loads and merges
 * each run. getLocationEventCounts pairs getLocationEventRanges with a count per range.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedTotal
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventCounts
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventEntitiesRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRateOfChangeEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.utils.core.logging.javaLog

@Dao
@Suppress("TooManyFunctions")
abstract class LocationEventDao: BaseDao<LocationEventEntity>() {

    /**
     * Returns (next.speed - speed) / seconds between their locTimes for each adjacent pair after
     * sorting by locTime descending, so n rows give at most n-1 values. Example: speeds 10 then 6 at locTimes
     * 5000 and 3000 give -4 / -2.0 = 2.0.
     */
    fun getAccelerationsManually(startTime: Long, endTime: Long): List<Double> {
        // At most 100 rows come back in no SQL order and are sorted here. Rows with speed -1.0 are
        // dropped before pairing, so a pair can span a dropped row.
        val resultList = loadLocTimeBetween(startTime, endTime, 100)
                .sortedByDescending { it.locTime }
                .filter { it.speed != -1.0f }

        return mutableListOf<Double>().apply {
            resultList.forEachIndexed { index, locationEventEntity ->
                runCatching {
                    // The last row has no successor and gives null, which the ?.apply skips. A
                    // zero locTime gap divides doubles and gives Infinity or NaN, and that value
                    // is added.
                    if (index < resultList.lastIndex) {
                        val nextLocationEventEntity = resultList[index + 1]
                        val speedDiff = nextLocationEventEntity.speed - locationEventEntity.speed
                        val timeDiffSeconds = (nextLocationEventEntity.locTime - locationEventEntity.locTime).toDouble() / 1000.0

                        speedDiff / timeDiffSeconds
                    } else {
                        null
                    }
                }.onFailure { throwable ->
                    javaLog.d(
                            throwable.toString()
                    )
                }.getOrNull()?.apply(this::add)
            }
        }
    }

    /**
     * Averages locTime[i] - locTime[i+1] over consecutive rows in descending locTime order. For locTimes 3000,
     * 2000, 500 that is (1000 + 1500) / 2 = 1250.0. Returns null with fewer than two rows.
     */
    fun getAvgMillisBetweenLocationUpdates(startTime: Long
                                           , endTime: Long): Double? {
        // The query has no order by, so sorting happens here.
        val result = loadLocTimeBetween(startTime, endTime, limit = 10000)
                .sortedByDescending { it.locTime }

        // At the last index result[index + 1] throws; runCatching turns that into null and
        // mapIndexedNotNull drops it, so n rows give n-1 gaps.
        return result.mapIndexedNotNull { index, locationEventEntity -> runCatching {
            locationEventEntity.locTime - result[index + 1].locTime
        }.getOrNull() }.let {millisBetweenList ->
            if(millisBetweenList.isNotEmpty())
                return@let millisBetweenList.average()
            else {
                return@let null
            }
        }
    }

    /**
     * Builds one count per range, using it.first and it.last as id bounds and the range's own
     * passive flag. A null count row becomes -1, and each entry is stamped with the current
     * wall-clock time.
     */
    fun getLocationEventCounts(): List<LocationEventCounts> {

        return getLocationEventRanges().map {
            // Counts ids between the range's bounds, inclusive, whose passive_request matches the
            // range's flag.
            val countTotals = countTotals(it.first, it.last, it.firstPassiveLocRequest)

            LocationEventCounts(
                it.firstPassiveLocRequest,
                System.currentTimeMillis(), "", it.first, it.last,
                countTotals?.total ?: -1, AggregationName.LOCATION_PASSIVE_UPDATE_COUNTS.name)
        }
    }

    fun getLocationEventsAtHz(startTime: Long, endTime: Long, frequencyInHz: Int = 2): List<LocationEventEntity> {
        // The query keeps only runs whose last id minus first id exceeds frequencyInHz, so the
        // default of 2 needs at least four consecutive ids.
        val locationEventsRangesAtFrequency = getLocationEventsRangesAtFrequency(
                frequencyInHz = frequencyInHz, startTime = startTime, endTime = endTime)

        // Sorted by id, so events of overlapping ranges are kept once
        val set = sortedSetOf(compareBy<LocationEventEntity> { it.id })

        for (locationEventRange  in locationEventsRangesAtFrequency) {
            // Each run holds consecutive ids of rows in the window, so loading by its id bounds
            // returns only those rows.
            set.addAll(loadEventsForIdRange(locationEventRange.start, locationEventRange.end))
        }

        return set.toList()
    }


    @Query("select * from " +
            "locations_table where locTime between :startLocTime and :endLocTime limit :limit")
    abstract fun loadLocTimeBetween(startLocTime: Long, endLocTime: Long, limit: Int): List<LocationEventEntity>

    @Query("select * from locations_table order by createdAt asc limit :limit")
    abstract fun load(limit: Long): List<LocationEventEntity>

    /**
     * date(createdAt / 1000, 'unixepoch') yields the UTC day as YYYY-MM-DD, so the argument must
     * use that form, and the named day itself is deleted too. For example, createdAt 86400000 is
     * 1970-01-02.
     */
    @Query("delete from locations_table where date(createdAt / 1000, 'unixepoch') <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("select count(*) from locations_table")
    abstract fun count(): Int

    @Query("select count(*) as total from locations_table where id between :idStart and :idEnd and passive_request = :passiveRequest")
    abstract fun countTotals(idStart: Long, idEnd: Long, passiveRequest: Boolean): AggregatedTotal?

    @Query("select * from locations_table where locTime != 0 and locTime between :startTime and :endTime order by id desc")
    abstract fun getLocationsRateOfChangeList(startTime: Long
                                              , endTime: Long): List<LocationEventRateOfChangeEntity>

    /**
     * Ids 1, 2, 3, 7, 8 get id - row_number values of 0, 0, 0, 3, 3, so grp stays constant along
     * each run of consecutive ids. Grouping then keeps one id per run, and SQLite chooses which
     * one. lead(id) runs after the where, so end is the id kept for the next run and is null on
     * the last row.
     */
    @Query("""select 
id as id,
passive_request as firstPassiveLocRequest,
id as start,
lead(id) over (
            order by id

            ) as end
from locations_table where id in (
        SELECT id
        from (
                SELECT id,
                        id - row_number() over (order by id) as grp
                from locations_table
            ) sub
        group by grp
        having count(*) >= 1
    )
    """)
    abstract fun getLocationEventRanges(): List<LocationEventRange>

    /**
     * Each locTime minus the previous one in id order is divided by the count of rows with nonzero
     * locTime, and the non-null quotients are averaged. The first row's null gap is left out.
     */
    @Query("""
        select sum(rate_of_change) / count(rate_of_change)
        from (select (sub.rate_of_change / sub.lte_created_at) as 'rate_of_change'
              from (SELECT (locTime - lag(locTime) over (
                  order by id
                  )) as 'rate_of_change',
                          count(*) over ()                                           as lte_created_at
                    from locations_table
                    where locTime != 0) sub)
    """)
    abstract fun getIncomingLocationFrequency(): LocationEventCounts

    /**
     * AVG gives NULL, mapped to null, for an empty window. Rows with speed -1 are included, unlike
     * in getAccelerationsManually.
     */
    @Query("""
        select AVG(speed)
from locations_table
where locTime between :startLocTime and :endLocTime
order by locTime desc""")
    abstract fun getAverageSpeedLocTimeBetween(startLocTime: Long, endLocTime: Long): Float?

    @Query("""
    select (max(velocity) - min(velocity)) / (max(locTime) - min(locTime))
    from (select locTime,
             passive_request,
             speed as velocity
      from locations_table
      where locTime between :startTime and :endTime)
    group by date(locTime / 1000, 'unixepoch') || locTime / (3600000)
    """)
    /**
     * Rows are bucketed by UTC date plus the hour index locTime / 3600000. Each bucket gives (max
     * speed - min speed) / (max locTime - min locTime), per millisecond: speeds 4 and 10 at
     * locTimes 0 and 3000 give 0.002. Max and min are taken independently, so no value is
     * negative.
     */
    abstract fun getAccelerationsSql(
            startTime: Long, endTime: Long
    ): List<Double>

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return load(limit)
    }

    /**
     * id - row_number marks runs of consecutive ids among rows in the inclusive window, and runs
     * whose span exceeds frequencyInHz are kept, longest first. For example, matching ids 4 to 9
     * and 12 to 13 span 5 and 1, so with 2 only 4..9 is returned.
     */
    @Query("""
select distinct end - start as 'difference', *
                from (SELECT min(id) as start, max(id) as end
                      from (
                               SELECT id, id - row_number() over (order by id) as grp
                               from locations_table
                               where (locTime >= :startTime)
                              and(locTime <= :endTime)
                           )
                      group by grp)
where end - start > :frequencyInHz
order by difference desc
    """)
    abstract fun getLocationEventsRangesAtFrequency(
            frequencyInHz: Int
            , startTime: Long
            , endTime: Long
    ): List<LocationEventEntitiesRange>

    @Query("select * from " +
            "locations_table where locations_table.id  between :idStart and :idEnd")
    abstract fun loadEventsForIdRange(idStart: Long, idEnd: Long): List<LocationEventEntity>

    /**
     * Newest by locTime, unlike load, which orders by createdAt. Returns null on an empty table.
     */
    @Query("select * from locations_table order by locTime desc limit 1")
    abstract fun loadMostRecentInsert(): LocationEventEntity?

    @Query("delete from locations_table")
    abstract fun deleteAll()

    @Query("select * from locations_table where id = :id")
    abstract override fun getById(id: Long): LocationEventEntity?

    @Query("select * from locations_table where id in (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<LocationEventEntity>
}
