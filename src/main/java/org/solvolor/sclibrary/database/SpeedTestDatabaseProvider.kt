package org.solvolor.sclibrary.database

import android.content.Context
import androidx.room.Room

object SpeedTestDatabaseProvider {

    @Volatile
    private var database: SpeedTestDatabase? = null

    /** Null without a context, as a detached screen passes none. */
    fun getDatabase(context: Context?): SpeedTestDatabase? {
        if (context == null) return null
        // The lock ensures only one database instance is built across threads.
        synchronized(SpeedTestDatabaseProvider::class.java) {
            if (database == null) {
                database = Room.databaseBuilder(
                    context,
                    SpeedTestDatabase::class.java,
                    "SpeedTestDatabase"
                )
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .addMigrations(SpeedTestDatabase.getMigration1To2()).build()
            }
        }
        return database!!
    }
}
