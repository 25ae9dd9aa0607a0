/*
 * Lazily builds one Room database named "SpeedTestDatabase" and returns that same instance to
 * every caller.
 */
package org.torvodor.database;

import android.content.Context;

import androidx.room.Room;

public class DatabaseSingleton {

    private volatile static SpeedTestDatabase speedTestDatabase;

    public static SpeedTestDatabase getSpeedTestDatabase(Context context) {
        // The lock is taken on every call, so only the first caller builds the database, using its
        // context.
        synchronized (DatabaseSingleton.class) {
            if (speedTestDatabase == null) {
                // Without a migration path the tables are dropped and recreated, losing their
                // rows. Queries are also allowed on the main thread.
                speedTestDatabase = Room.databaseBuilder(context, SpeedTestDatabase.class, "SpeedTestDatabase")
                        .fallbackToDestructiveMigration().allowMainThreadQueries().addMigrations(SpeedTestDatabase.migrations)
                        .build();
            }
        }
        return speedTestDatabase;
    }

}
