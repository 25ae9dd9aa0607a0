/*
 * Lazily builds one Room database file named "MonitorDatabase" and gives every caller of
 * getInstance the same instance; its stored rows are reached through historyStore.
 */
package io.neun;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The monitors' database: one MonitorEntry table of history samples.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase monitorDatabase;

    public abstract MonitorDao historyStore();

    public static AppDatabase getInstance(final Context context) {
        // The null check and the build share one class lock, so concurrent first calls cannot
        // create two databases.
        synchronized (AppDatabase.class) {
            if (monitorDatabase == null) {
                // A schema change without a migration wipes the stored samples, and queries may
                // run on the main thread.
                monitorDatabase = Room.databaseBuilder(context, AppDatabase.class, "MonitorDatabase")
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build();
            }
            return monitorDatabase;
        }
    }
}
