/*
 * Lazily creates one MonitorEntryDao per database and builds the open helper at schema version 1.
 * The delegate creates the table and Room's master table with the identity hash. RoomOpenHelper
 * checks that hash against the one it is given when opening. Once opened, the database is handed
 * to RoomDatabase and to the invalidation tracker, which watches only MonitorEntry.
 */
package io.neun;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of AppDatabase: the MonitorEntry table with the 45 columns that
 * MonitorEntryDao binds and reads.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile, so the unlocked first check sees a fully built DAO published by another thread.
     */
    private volatile MonitorDao _monitorDao;

    @Override
    public MonitorDao historyStore() {
        if (_monitorDao != null) {
            return _monitorDao;
        }
        // Checked again under the lock, so two threads that both pass the first check still build
        // one DAO.
        synchronized (this) {
            if (_monitorDao == null) {
                _monitorDao = new MonitorEntryDao(this);
            }
            return _monitorDao;
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1, compared with the version stored in the database file when it is
        // opened.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `MonitorEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `monitorID` TEXT, `successful` INTEGER, `errors` TEXT, `ssid` TEXT, `bssid` TEXT, `ping` REAL, `download` REAL, `upload` REAL, `downloadHistogram` TEXT, `uploadHistogram` TEXT, `downloadedData` INTEGER, `uploadedData` INTEGER, `downloadStability` REAL, `uploadStability` REAL, `ip` TEXT, `ipType` TEXT, `internalIp` TEXT, `connectionType` TEXT, `connectionSub` TEXT, `signalStrength` INTEGER, `encryptionType` TEXT, `carrier` TEXT, `latitude` REAL, `longitude` REAL, `accuracy` REAL, `altitude` REAL, `verticalAccuracy` REAL, `speed` REAL, `locationProvider` TEXT, `device` TEXT, `os` TEXT, `osVersion` TEXT, `version` TEXT, `comment` TEXT, `testDate` INTEGER, `userId` INTEGER, `monitorType` TEXT, `deviceName` TEXT, `serverId` INTEGER, `provider` TEXT, `databaseId` INTEGER, `localTest` INTEGER, `scNetworkStats` TEXT, `isp` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must equal the one given to RoomOpenHelper, or opening an
                // existing file fails Room's integrity check.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'monitor-entry-1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room recreates the schema, as with the destructive fallback set in
                // AppDatabase.
                db.execSQL("DROP TABLE IF EXISTS `MonitorEntry`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room runs its queries on this handle, and the tracker needs this setup before
                // table changes can be observed.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports every schema as valid; no columns are compared on open.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, delegate, "monitor-entry-1", "monitor-entry-1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are mapped, so observers see changes to MonitorEntry alone.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "MonitorEntry");
    }

    @Override
    public void clearAllTables() {
        // The rows are deleted but the table stays. With AUTOINCREMENT, new ids continue after the
        // highest one ever used.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `MonitorEntry`");
    }
}
