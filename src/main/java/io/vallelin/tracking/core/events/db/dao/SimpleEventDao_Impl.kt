/*
 * Answers SimpleEventDao's queries on events_table through RoomSql. Entity-returning queries are
 * read into their target class by column name, and counts and sums come from the first column.
 * createdAt is treated as epoch milliseconds. Day-based methods turn it into a UTC YYYY-MM-DD
 * string with date(createdAt/1000, 'unixepoch'), so yearMonthDay arguments must use that form.
 * Inserts go one row at a time, and list arguments such as ids and eventNames expand to one
 * placeholder per element.
 */
package io.vallelin.tracking.core.events.db.dao

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import androidx.room.RoomDatabase
import io.vallelin.persistence.db.RoomSql

/**
 * Room's implementation of SimpleEventDao: each query runs as written on the DAO.
 */
class SimpleEventDao_Impl(private val db: RoomDatabase) : SimpleEventDao() {

    override fun insertOrReplace(entity: SimpleEventEntity): Long = RoomSql.insertOrReplace(db, "events_table", entity)

    /**
     * No surrounding transaction: if one insert throws, the rows inserted before it stay.
     */
    override fun insertOrReplace(entities: List<SimpleEventEntity>): List<Long> = entities.map { insertOrReplace(it) }

    override fun countEvents(): Int = RoomSql.queryOne(db, "select count(*) from events_table", emptyMap(), Int::class.javaObjectType)!!
    /**
     * This String overload removes whole UTC days up to and including yearMonthDay. The Long
     * overload below removes rows whose createdAt is strictly below the millisecond value.
     */
    override fun deleteEventsOlderThan(yearMonthDay: String): Int = RoomSql.execute(db, "delete from events_table where date(createdAt / 1000, 'unixepoch') <= :yearMonthDay", mapOf("yearMonthDay" to yearMonthDay))
    override fun deleteEvents(ids: List<Long>) { RoomSql.execute(db, "delete from events_table where id in (:ids)", mapOf("ids" to ids)) }
    override fun deleteEventsOlderThan(createdAt: Long): Int = RoomSql.execute(db, "delete from events_table where createdAt < :createdAt", mapOf("createdAt" to createdAt))
    /**
     * Uses the same strict < as deleteEventsOlderThan(Long), so it counts exactly what that call
     * would delete.
     */
    override fun countEventsOlderThan(createdAt: Long): Int = RoomSql.queryOne(db, "select count(*) from events_table where createdAt < :createdAt", mapOf("createdAt" to createdAt), Int::class.javaObjectType)!!
    /**
     * Oldest first, at most limit rows.
     */
    override fun loadEventsOlderThan(createdAt: Long, limit: Long): List<SimpleEventEntity> = RoomSql.query(db, "select * from events_table where createdAt < :createdAt order by createdAt asc limit :limit", mapOf("createdAt" to createdAt, "limit" to limit), SimpleEventEntity::class.java)
    /**
     * SQLite treats == the same as =.
     */
    override fun countEventsForTag(eventName: String): Int = RoomSql.queryOne(db, "select count(*) from events_table where name == :eventName", mapOf("eventName" to eventName), Int::class.javaObjectType)!!
    /**
     * floor and ceiling are both inclusive.
     */
    override fun countEventsBetweenTimesForTag(eventName: String, floor: Long, ceiling: Long): Int = RoomSql.queryOne(db, "select count(*) from events_table where name == :eventName and createdAt between :floor and :ceiling", mapOf("eventName" to eventName, "floor" to floor, "ceiling" to ceiling), Int::class.javaObjectType)!!
    override fun loadEvents(limit: Long): List<SimpleEventEntity> = RoomSql.query(db, "select * from events_table order by createdAt asc limit :limit", mapOf("limit" to limit), SimpleEventEntity::class.java)
    /**
     * Sums endCreatedAt - createdAt over the day's rows: spans of 1000 and 2500 ms give 3500. SUM
     * over no rows is NULL, returned as null, and only column 0 is read.
     */
    override fun durationMillisForDay(yearMonthDay: String): Long? = RoomSql.queryOne(db, "select sum(totalTime) as 'durationMillis' from (SELECT (endCreatedAt - createdAt) as totalTime from events_table where date(createdAt / 1000, 'unixepoch') = :yearMonthDay order by id desc)", mapOf("yearMonthDay" to yearMonthDay), Long::class.javaObjectType)
    /**
     * One result row per UTC day for that name; only the grouping by day splits the rows.
     */
    override fun aggregateEventsForNameGroupedByYearMonthDay(eventName: String): List<AggregatedEntityEvent> = RoomSql.query(db, "SELECT date(createdAt/1000,'unixepoch') as YearMonthDay, name, count(*) from events_table where name = :eventName group by date(createdAt/1000,'unixepoch')", mapOf("eventName" to eventName), AggregatedEntityEvent::class.java)
    override fun loadEvents(ids: List<Long>): List<SimpleEventEntity> = RoomSql.query(db, "select * from events_table where id in (:ids)", mapOf("ids" to ids), SimpleEventEntity::class.java)
    override fun loadEventsForTag(eventName: String, limit: Long): List<SimpleEventEntity> = RoomSql.query(db, "select * from events_table where name == :eventName order by createdAt asc limit :limit", mapOf("eventName" to eventName, "limit" to limit), SimpleEventEntity::class.java)
    override fun loadEventsBetweenTimes(eventName: String, floor: Long, ceiling: Long, limit: Long): List<SimpleEventEntity> = RoomSql.query(db, "select * from events_table where name == :eventName and createdAt between :floor and :ceiling order by createdAt asc limit :limit", mapOf("eventName" to eventName, "floor" to floor, "ceiling" to ceiling, "limit" to limit), SimpleEventEntity::class.java)
    /**
     * Restricted to one day and grouped by name, so at most one row comes back.
     */
    override fun aggregateEventsForNameInDayGroupedByYearMonthDay(eventName: String, yearMonthDay: String): List<AggregatedEntityEvent> = RoomSql.query(db, "SELECT date(createdAt/1000,'unixepoch') as YearMonthDay, name, count(*) from events_table where name = :eventName and date(createdAt/1000,'unixepoch') = :yearMonthDay group by name", mapOf("eventName" to eventName, "yearMonthDay" to yearMonthDay), AggregatedEntityEvent::class.java)
    /**
     * group_concat joins the matching ids with commas, such as "4,9,12". SQLite takes the other
     * bare columns from one row of the group. Null when no event matches.
     */
    override fun aggregateIdsInDayGroupedByYearMonthDay(eventName: String, yearMonthDay: String): IdAggregationEntity? = RoomSql.queryOne(db, "SELECT date(createdAt/1000,'unixepoch') as YearMonthDay, group_concat(id) as idsList, createdAt as createdAt, endCreatedAt as endCreatedAt, latitude as latitude, longitude as longitude, accuracy as accuracy, address as address, zipCode as zipCode, cityName as cityName, stateName as stateName, stateCode as stateCode, country as country, countryCode as countryCode, payload from events_table where name = :eventName and date(createdAt/1000,'unixepoch') = :yearMonthDay group by name", mapOf("eventName" to eventName, "yearMonthDay" to yearMonthDay), IdAggregationEntity::class.java)
    /**
     * Counts, averages and the summed duration are computed per UTC day over only the given ids;
     * bare columns such as name and address come from one row of each day.
     */
    override fun aggregateEventsGroupedByYearMonthDay(ids: List<Long>): List<AggregatedEntityEvent> = RoomSql.query(db, "SELECT date(createdAt/1000,'unixepoch') as YearMonthDay, name, payload, latitude, longitude, address, cityName, stateName, stateCode, country, countryCode, count(*) as count, AVG(latitude) as avgLatitude, AVG(longitude) as avgLongitude, SUM(endCreatedAt - createdAt) as durationMillis from events_table where id in (:ids) group by date(createdAt/1000,'unixepoch')", mapOf("ids" to ids), AggregatedEntityEvent::class.java)
    /**
     * Per UTC day, the comma-joined ids of every event with that name.
     */
    override fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity> = RoomSql.query(db, "SELECT date(createdAt/1000,'unixepoch') as YearMonthDay, group_concat(id) as idsList from events_table where name = :eventName group by date(createdAt/1000,'unixepoch')", mapOf("eventName" to eventName), IdAggregationEntity::class.java)
    override fun countEventsForTagAndDay(eventName: String, yearMonthDay: String): Int = RoomSql.queryOne(db, "select count(*) from events_table where name = :eventName and date(createdAt / 1000, 'unixepoch') = :yearMonthDay", mapOf("eventName" to eventName, "yearMonthDay" to yearMonthDay), Int::class.javaObjectType)!!
    override fun durationMillisForTagAndDay(eventName: String, yearMonthDay: String): Long? = RoomSql.queryOne(db, "select sum(endCreatedAt - createdAt) as 'durationMillis' from events_table where name = :eventName and date(createdAt / 1000, 'unixepoch') = :yearMonthDay", mapOf("eventName" to eventName, "yearMonthDay" to yearMonthDay), Long::class.javaObjectType)
    /**
     * Latest by createdAt; null when no event has that name.
     */
    override fun loadMostRecentEvent(eventName: String): SimpleEventEntity? = RoomSql.queryOne(db, "select * from events_table where name = :eventName order by createdAt desc limit 1", mapOf("eventName" to eventName), SimpleEventEntity::class.java)
    override fun clearTable() { RoomSql.execute(db, "delete from events_table", emptyMap()) }
    override fun getById(id: Long): SimpleEventEntity? = RoomSql.queryOne(db, "select * from events_table where id = :id", mapOf("id" to id), SimpleEventEntity::class.java)
    override fun getByIds(ids: List<Long>): List<SimpleEventEntity> = RoomSql.query(db, "select * from events_table where id in (:ids)", mapOf("ids" to ids), SimpleEventEntity::class.java)
    /**
     * Takes the oldest limit events among the given names, then the outer select re-sorts them by
     * createdAt. Only id, createdAt and name are selected, so other SimpleEventEntity fields are
     * not filled from the row.
     */
    override fun loadEventNames(eventNames: List<String>, limit: Long): List<SimpleEventEntity> = RoomSql.query(db, "SELECT * FROM (SELECT events.id, events.createdAt, events.name FROM (SELECT * FROM events_table where name IN (:eventNames) order by createdAt ASC LIMIT :limit) events) ORDER BY createdAt", mapOf("eventNames" to eventNames, "limit" to limit), SimpleEventEntity::class.java)
}
