/*
 * Room database of speed test samples at schema version 2. It uses SpeedTestConverters for column
 * types, exposes its DAO and keeps the migration from version 1 in the companion.
 */
package org.solvolor.sclibrary.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import io.neun.SpeedTestDao

@Database(entities = [DatabaseSpeedTestSample::class], version = 2,exportSchema = false)
@TypeConverters(SpeedTestConverters::class)
abstract class SpeedTestDatabase : RoomDatabase() {

    abstract fun speedTestDao(): SpeedTestDao

    companion object {
        fun getMigration1To2(): Migration {
            return MIGRATION_1_2
        }

        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds four nullable columns to the speedtest table, and existing rows get NULL in
                // each; the names and types must match the entity, because Room validates the
                // schema after migrating.
                database.execSQL("ALTER TABLE speedtest " + "ADD COLUMN downloadStability REAL")
                database.execSQL("ALTER TABLE speedtest " + "ADD COLUMN uploadStability REAL")
                database.execSQL("ALTER TABLE speedtest " + "ADD COLUMN scNetworkStats TEXT")
                database.execSQL("ALTER TABLE speedtest " + "ADD COLUMN isp TEXT")
            }
        }
    }

}
