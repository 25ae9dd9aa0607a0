/*
 * Declares the Room database as an abstract class whose abstract methods each hand out one DAO,
 * with Room generating the implementation. The companion object keeps one process-wide instance,
 * built lazily by getInstance and shared by every caller after that.
 */
package io.vallelin.persistence

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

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

/**
 * Defines basic features for a [RoomDatabase]
 */
abstract class AppDatabase : RoomDatabase() {


    abstract fun activityRecognitionDao(): ActivityRecognitionDao

    abstract fun activityTransitionDao(): ActivityTransitionDao

    abstract fun apiCallDao(): ApiCallDao

    abstract fun batchDao(): BatchDao

    abstract fun bcnKnownDao(): BcnKnownDao

    abstract fun bCaptureDao(): BCaptureDao

    abstract fun eventDao(): EventDao

    abstract fun geofenceDao(): GeofenceDao

    abstract fun locXDao(): LocXDao

    abstract fun signalDao(): SignalDao

    abstract fun visualLocXDao(): VisualLocXDao

    abstract fun workReportDao(): WorkReportDao

    abstract fun xTechSignalDao(): XTechSignalDao


    companion object {

        /**
         * Room opens the database file under this name, and the private setter means only this
         * class can change it.
         */
        var DATABASE_NAME: String = "basic-x-db"
            private set
        @Volatile private var sInstance: AppDatabase? = null


        @JvmStatic fun getInstance(context: Context): AppDatabase {
            // The outer check skips the lock once the instance exists, and the inner check stops
            // two threads that both saw null from building two databases.
            if (sInstance == null) {
                synchronized(AppDatabase::class.java) {
                    if (sInstance == null) {
                        // The application context keeps the singleton from holding an Activity,
                        // and destructive fallback drops and recreates tables, losing rows, when
                        // Room finds no migration path.
                        sInstance = Room.databaseBuilder(
                                context.applicationContext,
                                AppDatabase::class.java,
                                DATABASE_NAME)
                                // Recreate the database if necessary
                                .fallbackToDestructiveMigration()
                                .build()
                    }
                }
            }
            return sInstance as AppDatabase
        }
    }
}
