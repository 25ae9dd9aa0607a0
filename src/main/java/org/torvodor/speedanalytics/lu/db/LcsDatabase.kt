/*
 * Keeps one Room database per process and exposes the event, location, consent and
 * location-provider DAOs. Callers should get it through getDatabase. The first call builds the
 * database under a lock, and every later call returns the cached instance. buildDatabase turns on
 * destructive fallback. When a schema version change has no registered migration, Room recreates
 * the database and its stored data is lost.
 */
package org.torvodor.speedanalytics.lu.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import io.neun.ConsentDao
import io.neun.EventDao
import io.neun.LocationDao
import io.neun.LocationProviderDao

/**
 * The Room database for this app
 */
abstract class LcsDatabase : RoomDatabase() {

    abstract fun eventDao(): EventDao
    abstract fun locationDao(): LocationDao
    abstract fun consentDao(): ConsentDao
    abstract fun locationProviderDao(): LocationProviderDao

    companion object {

        // For Singleton instantiation
        private val lock = Any()
        /**
         * Volatile makes an instance written by one thread visible to the unlocked null check that
         * other threads run in getDatabase.
         */
        @Volatile
        private var instance: LcsDatabase? = null




        /**
         * Moving from version 1 to 2 adds a nullable maid column to location_items; rows that
         * already exist get null.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE location_items ADD COLUMN maid varchar(255)")
            }
        }

        /**
         * Moving from version 2 to 3 renames maid to sdk_version and keeps the values already
         * stored.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE location_items RENAME COLUMN maid TO sdk_version")
            }
        }


        /**
         * Uses double-checked locking. The outer check skips the lock once the database exists.
         * The inner check stops two threads that both saw null from building two databases.
         */
        fun getDatabase(context: Context): LcsDatabase {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                    return instance!!
                }
            }

            return instance!!
        }

        /**
         * This is public and builds a new database on every call, so calling it directly bypasses
         * the shared instance.
         */
        fun buildDatabase(context: Context): LcsDatabase {
            return Room.databaseBuilder(
                context,
                LcsDatabase::class.java, "Etrality-data"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
