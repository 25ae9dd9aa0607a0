package org.torvodor.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;

/**
 * The older engine's view of the speed-test database file "SpeedTestDatabase": the same table,
 * version and migrations as org.solvolor.sclibrary.database.SpeedTestDatabase, which opens the
 * same file for the newer screens.
 */
@Database(entities = {SpeedTest.class}, version = 2, exportSchema = false)
@TypeConverters(SpeedTestConverters.class)
public abstract class SpeedTestDatabase extends RoomDatabase {

    public static final Migration[] migrations = {org.solvolor.sclibrary.database.SpeedTestDatabase.Companion.getMigration1To2()};

    public abstract SpeedTestDAO speedTestDAO();
}
