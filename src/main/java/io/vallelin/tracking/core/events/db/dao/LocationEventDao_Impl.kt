/*
 * Answers LocationEventDao's queries on locations_table through RoomSql. Each method binds its
 * named arguments and runs the SQL on the database it was given. It maps rows either to an entity
 * read by column name or to a scalar from the first column. Inserts go one row at a time through
 * RoomSql.insertOrReplace. Several queries use SQLite window functions (row_number, lead, lag) to
 * find runs of consecutive ids or gaps between successive locTime values.
 */
package io.vallelin.tracking.core.events.db.dao

import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedTotal
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventCounts
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventEntitiesRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRateOfChangeEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import androidx.room.RoomDatabase
import io.vallelin.persistence.db.RoomSql

/**
 * Room's implementation of LocationEventDao: each query runs as written on the DAO.
 */
class LocationEventDao_Impl(private val db: RoomDatabase) : LocationEventDao() {

    override fun insertOrReplace(entity: LocationEventEntity): Long = RoomSql.insertOrReplace(db, "locations_table", entity)

    /**
     * Each entity is inserted with its own statement and no surrounding transaction; the returned
     * ids follow the input order.
     */
    override fun insertOrReplace(entities: List<LocationEventEntity>): List<Long> = entities.map { insertOrReplace(it) }

    /**
     * between is inclusive at both ends; limit caps the rows returned, in no stated order.
     */
    override fun loadLocTimeBetween(startLocTime: Long, endLocTime: Long, limit: Int): List<LocationEventEntity> = RoomSql.query(db, "select * from locations_table where locTime between :startLocTime and :endLocTime limit :limit", mapOf("startLocTime" to startLocTime, "endLocTime" to endLocTime, "limit" to limit), LocationEventEntity::class.java)
    override fun load(limit: Long): List<LocationEventEntity> = RoomSql.query(db, "select * from locations_table order by createdAt asc limit :limit", mapOf("limit" to limit), LocationEventEntity::class.java)
    /**
     * createdAt is taken as epoch milliseconds. date() gives its UTC day as YYYY-MM-DD text. Rows
     * on or before yearMonthDay are deleted by text comparison, so the argument must use that same
     * form.
     */
    override fun deleteEventsOlderThan(yearMonthDay: String): Int = RoomSql.execute(db, "delete from locations_table where date(createdAt / 1000, 'unixepoch') <= :yearMonthDay", mapOf("yearMonthDay" to yearMonthDay))
    /**
     * count(*) always returns one row, so the !! does not throw here.
     */
    override fun count(): Int = RoomSql.queryOne(db, "select count(*) from locations_table", emptyMap(), Int::class.javaObjectType)!!
    /**
     * passiveRequest is bound as 1 or 0 by RoomSql's bind.
     */
    override fun countTotals(idStart: Long, idEnd: Long, passiveRequest: Boolean): AggregatedTotal? = RoomSql.queryOne(db, "select count(*) as total from locations_table where id between :idStart and :idEnd and passive_request = :passiveRequest", mapOf("idStart" to idStart, "idEnd" to idEnd, "passiveRequest" to passiveRequest), AggregatedTotal::class.java)
    /**
     * Rows with a locTime of 0 are skipped; the highest id comes first.
     */
    override fun getLocationsRateOfChangeList(startTime: Long, endTime: Long): List<LocationEventRateOfChangeEntity> = RoomSql.query(db, "select * from locations_table where locTime != 0 and locTime between :startTime and :endTime order by id desc", mapOf("startTime" to startTime, "endTime" to endTime), LocationEventRateOfChangeEntity::class.java)
    /**
     * id - row_number() is constant along a run of consecutive ids: ids 1,2,3,7,8 give groups
     * 0,0,0,3,3. With count(*) >= 1 every group qualifies, so every row is returned. lead(id)
     * gives the next id as end, null for the last row.
     */
    override fun getLocationEventRanges(): List<LocationEventRange> = RoomSql.query(db, "select id as id, passive_request as firstPassiveLocRequest, id as start, lead(id) over ( order by id ) as end from locations_table where id in ( SELECT id from ( SELECT id, id - row_number() over (order by id) as grp from locations_table ) sub group by grp having count(*) >= 1 )", emptyMap(), LocationEventRange::class.java)
    /**
     * For each row, lag gives locTime minus the previous row's locTime, null on the first. Each
     * difference is divided by the total row count, then sum/count averages them. Example:
     * locTimes 1000, 3000, 6000 give 2000/3=666 and 3000/3=1000 in integer division, averaging to
     * 833.
     */
    override fun getIncomingLocationFrequency(): LocationEventCounts = RoomSql.queryOne(db, "select sum(rate_of_change) / count(rate_of_change) from (select (sub.rate_of_change / sub.lte_created_at) as 'rate_of_change' from (SELECT (locTime - lag(locTime) over ( order by id )) as 'rate_of_change', count(*) over () as lte_created_at from locations_table where locTime != 0) sub)", emptyMap(), LocationEventCounts::class.java)!!
    /**
     * AVG over no matching rows is NULL, which comes back as null.
     */
    override fun getAverageSpeedLocTimeBetween(startLocTime: Long, endLocTime: Long): Float? = RoomSql.queryOne(db, "select AVG(speed) from locations_table where locTime between :startLocTime and :endLocTime order by locTime desc", mapOf("startLocTime" to startLocTime, "endLocTime" to endLocTime), Float::class.javaObjectType)
    /**
     * Groups rows by UTC day joined with the hour count since the epoch. For each group it divides
     * the speed range by the locTime range. A group with a single locTime divides by zero, which
     * SQLite answers with NULL.
     */
    override fun getAccelerationsSql(startTime: Long, endTime: Long): List<Double> = RoomSql.query(db, "select (max(velocity) - min(velocity)) / (max(locTime) - min(locTime)) from (select locTime, passive_request, speed as velocity from locations_table where locTime between :startTime and :endTime) group by date(locTime / 1000, 'unixepoch') || locTime / (3600000)", mapOf("startTime" to startTime, "endTime" to endTime), Double::class.javaObjectType)
    /**
     * Splits ids in the time window into runs of consecutive ids and keeps runs where end - start
     * exceeds frequencyInHz, largest first. Example: ids 10 to 25 give a difference of 15, which
     * is kept when frequencyInHz is below 15.
     */
    override fun getLocationEventsRangesAtFrequency(frequencyInHz: Int, startTime: Long, endTime: Long): List<LocationEventEntitiesRange> = RoomSql.query(db, "select distinct end - start as 'difference', * from (SELECT min(id) as start, max(id) as end from ( SELECT id, id - row_number() over (order by id) as grp from locations_table where locTime between :startTime and :endTime ) group by grp) where end - start > :frequencyInHz order by difference desc", mapOf("frequencyInHz" to frequencyInHz, "startTime" to startTime, "endTime" to endTime), LocationEventEntitiesRange::class.java)
    override fun loadEventsForIdRange(idStart: Long, idEnd: Long): List<LocationEventEntity> = RoomSql.query(db, "select * from locations_table where locations_table.id between :idStart and :idEnd", mapOf("idStart" to idStart, "idEnd" to idEnd), LocationEventEntity::class.java)
    /**
     * Most recent by locTime, not by insertion order; null on an empty table.
     */
    override fun loadMostRecentInsert(): LocationEventEntity? = RoomSql.queryOne(db, "select * from locations_table order by locTime desc limit 1", emptyMap(), LocationEventEntity::class.java)
    override fun deleteAll() { RoomSql.execute(db, "delete from locations_table", emptyMap()) }
    override fun getById(id: Long): LocationEventEntity? = RoomSql.queryOne(db, "select * from locations_table where id = :id", mapOf("id" to id), LocationEventEntity::class.java)
    /**
     * Each id becomes its own placeholder; an empty list expands to in (), which matches no rows.
     */
    override fun getByIds(ids: List<Long>): List<LocationEventEntity> = RoomSql.query(db, "select * from locations_table where id in (:ids)", mapOf("ids" to ids), LocationEventEntity::class.java)
}
