/*
 * Implements TrackingDatabase's DAO accessors and opening for schema version 1, with events_table
 * and locations_table. Each DAO is built on first use and then shared. The create statements go to
 * RoomSql.openHelper, and the invalidation tracker watches the same two table names that
 * clearAllTables empties.
 */
package io.vallelin.tracking.persistence.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteOpenHelper
import io.vallelin.persistence.db.RoomSql
import io.vallelin.tracking.core.events.db.dao.LocationEventDao
import io.vallelin.tracking.core.events.db.dao.LocationEventDao_Impl
import io.vallelin.tracking.core.events.db.dao.SimpleEventDao
import io.vallelin.tracking.core.events.db.dao.SimpleEventDao_Impl

/**
 * Room's implementation of TrackingDatabase.
 */
class TrackingDatabase_Impl : TrackingDatabase() {

    /**
     * by lazy: each DAO is created on its first request, and the same instance is returned after
     * that.
     */
    private val simpleEventDao by lazy { SimpleEventDao_Impl(this) }

    private val locationEventDao by lazy { LocationEventDao_Impl(this) }

    /**
     * The columns follow the entity fields: nullable Kotlin types have no NOT NULL, and
     * passive_request, a Boolean, is stored as an INTEGER.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        RoomSql.openHelper(config, 1, "vallelin-tracking-db-1", listOf(
            "CREATE TABLE IF NOT EXISTS `events_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, " +
                "`sourceOfEvent` TEXT, `createdAt` INTEGER NOT NULL, `endCreatedAt` INTEGER, `durationMillis` INTEGER NOT NULL, " +
                "`latitude` REAL, `longitude` REAL, `accuracy` REAL, `payload` TEXT)",
            "CREATE TABLE IF NOT EXISTS `locations_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER NOT NULL, " +
                "`locTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, " +
                "`speed` REAL NOT NULL, `passive_request` INTEGER NOT NULL)"
        ), TABLES) { db ->
            mDatabase = db
            // The callback stores the database in mDatabase before initializing the invalidation
            // tracker with it.
            internalInitInvalidationTracker(db)
        }

    override fun createInvalidationTracker() = InvalidationTracker(this, *TABLES.toTypedArray())

    /**
     * Deletes the rows one table at a time, in TABLES order; the tables remain, and DELETE does
     * not reset the AUTOINCREMENT counters that SQLite keeps in sqlite_sequence.
     */
    override fun clearAllTables() = TABLES.forEach { RoomSql.execute(this, "DELETE FROM `$it`") }

    override fun simpleEventDao(): SimpleEventDao = simpleEventDao

    override fun locationEventDao(): LocationEventDao = locationEventDao

    companion object {
        private val TABLES = listOf("events_table", "locations_table")
    }
}
