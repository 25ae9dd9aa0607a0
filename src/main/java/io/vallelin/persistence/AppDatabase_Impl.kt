/*
 * Gives AppDatabase a database with two tables, app_events and work_reports, created through
 * RoomSql.openHelper at schema version 1. EventDao inserts through RoomSql.insertOrReplace and
 * WorkReportDao deletes through RoomSql.execute; both DAO objects are made once per database
 * instance. The other DAO accessors return a new empty object on each call, because their
 * interfaces declare no methods. TABLES feeds the invalidation tracker, clearAllTables and the
 * dropping of tables, so a new table needs both a create statement and an entry in TABLES.
 */
package io.vallelin.persistence

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteOpenHelper
import io.vallelin.persistence.db.RoomSql
import io.vallelin.persistence.db.dao.ActivityRecognitionDao
import io.vallelin.persistence.db.dao.ActivityTransitionDao
import io.vallelin.persistence.db.dao.ApiCallDao
import io.vallelin.persistence.db.dao.BCaptureDao
import io.vallelin.persistence.db.dao.BatchDao
import io.vallelin.persistence.db.dao.BcnKnownDao
import io.vallelin.persistence.db.dao.EventDao
import io.vallelin.persistence.db.dao.GeofenceDao
import io.vallelin.persistence.db.dao.LocXDao
import io.vallelin.persistence.db.dao.SignalDao
import io.vallelin.persistence.db.dao.VisualLocXDao
import io.vallelin.persistence.db.dao.WorkReportDao
import io.vallelin.persistence.db.dao.XTechSignalDao
import io.vallelin.persistence.db.entity.EventEntity

/**
 * Room's implementation of AppDatabase: the tables of the DAOs that hold queries.
 */
class AppDatabase_Impl : AppDatabase() {

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        RoomSql.openHelper(config, 1, "vallelin-app-db-1", listOf(
            "CREATE TABLE IF NOT EXISTS `app_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `work_reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)"
        ), TABLES) { db ->
            mDatabase = db
            // Runs on each open: mDatabase is set first, then the invalidation tracker is
            // initialised with the same database.
            internalInitInvalidationTracker(db)
        }

    override fun createInvalidationTracker() = InvalidationTracker(this, *TABLES.toTypedArray())

    /**
     * Empties each table with its own statement, without a surrounding transaction here; the
     * tables themselves stay.
     */
    override fun clearAllTables() = TABLES.forEach { RoomSql.execute(this, "DELETE FROM `$it`") }

    private val eventDao = object : EventDao {
        // EventEntity's default id of 0 is left out of the row, so AUTOINCREMENT assigns one; the
        // returned Long is that row id.
        override fun insert(eventEntity: EventEntity) = RoomSql.insertOrReplace(this@AppDatabase_Impl, "app_events", eventEntity)
    }

    private val workReportDao = object : WorkReportDao {
        // Strictly older: a row whose createdAt equals the argument is kept. Returns the number of
        // rows deleted.
        override fun deleteWorkReportsOlderThan(createdAt: Long) =
            RoomSql.execute(this@AppDatabase_Impl, "delete from work_reports where createdAt < :createdAt", mapOf("createdAt" to createdAt))
    }

    override fun eventDao(): EventDao = eventDao
    override fun workReportDao(): WorkReportDao = workReportDao
    override fun activityRecognitionDao() = object : ActivityRecognitionDao {}
    override fun activityTransitionDao() = object : ActivityTransitionDao {}
    override fun apiCallDao() = object : ApiCallDao {}
    override fun batchDao() = object : BatchDao {}
    override fun bcnKnownDao() = object : BcnKnownDao {}
    override fun bCaptureDao() = object : BCaptureDao {}
    override fun geofenceDao() = object : GeofenceDao {}
    override fun locXDao() = object : LocXDao {}
    override fun signalDao() = object : SignalDao {}
    override fun visualLocXDao() = object : VisualLocXDao {}
    override fun xTechSignalDao() = object : XTechSignalDao {}

    companion object {
        /**
         * Names every table in this database; clearing and dropping only touch what is listed
         * here.
         */
        private val TABLES = listOf("app_events", "work_reports")
    }
}
