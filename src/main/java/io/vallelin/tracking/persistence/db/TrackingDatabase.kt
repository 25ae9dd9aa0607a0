/*
 * A Room database with DAOs for events and locations, reached through one process-wide instance
 * built on first request. getInstance uses double-checked locking, and
 * fallbackToDestructiveMigration drops all tables and data when the schema version changes without
 * a migration.
 */
package io.vallelin.tracking.persistence.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import io.vallelin.tracking.core.events.db.dao.LocationEventDao
import io.vallelin.tracking.core.events.db.dao.SimpleEventDao

/**
 * The tracked events and location updates.
 */
abstract class TrackingDatabase : RoomDatabase() {

    abstract fun simpleEventDao(): SimpleEventDao

    abstract fun locationEventDao(): LocationEventDao

    companion object {
        const val DATABASE_NAME = "vallelin-tracking-db"

        @Volatile
        private var instance: TrackingDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): TrackingDatabase = instance ?: synchronized(TrackingDatabase::class.java) {
            // applicationContext is used, so the shared instance does not keep the caller's
            // Activity or Service.
            instance ?: Room.databaseBuilder(context.applicationContext, TrackingDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
                .also { instance = it }
        }
    }
}
