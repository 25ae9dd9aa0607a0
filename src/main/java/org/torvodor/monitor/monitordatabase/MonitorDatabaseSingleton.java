package org.torvodor.monitor.monitordatabase;

import android.content.Context;

import androidx.room.Room;

public class MonitorDatabaseSingleton {
    private static volatile MonitorDatabase monitorDatabase;

    public static MonitorDatabase getMonitorDatabase(final Context context) {
        // The check and the build share one lock, so concurrent first calls build only one
        // database. Contexts from later calls are ignored.
        synchronized (MonitorDatabaseSingleton.class) {
            if (monitorDatabase == null) {
                // A schema change wipes all stored entries instead of migrating them.
                monitorDatabase = Room.databaseBuilder(context, MonitorDatabase.class, "MonitorDatabase")
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build();
            }
            return monitorDatabase;
        }
    }
}
