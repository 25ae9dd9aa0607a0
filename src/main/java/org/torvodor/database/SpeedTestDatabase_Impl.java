/*
 * Opens the speed-test SQLite file through Room at schema version 2. On the first open the
 * delegate creates the SpeedTest table and Room's master table, and on every open it compares the
 * table on disk with the expected column map. After opening it keeps the connection and starts
 * invalidation tracking for SpeedTest. The DAO is built lazily, once per database instance, and
 * clearAllTables empties the table and then compacts the file.
 */
package org.torvodor.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens "SpeedTestDatabase" with the one speed-test schema: the table SpeedTest, its columns and
 * the identity hash are those of org.solvolor.sclibrary.database.SpeedTestDatabase_Impl, so both
 * generations read and write the same table. Written in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SpeedTestDatabase_Impl extends SpeedTestDatabase {
    // Holds the one DAO instance for this database. It is volatile so that the unlocked first read
    // in speedTestDAO sees a fully built object that another thread has published.
    private volatile SpeedTestDAO _speedTestDAO;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The version passed to the delegate must stay equal to the @Database version 2. When the
        // file on disk is older, Room runs the migrations from the configuration, such as the 1→2
        // step listed in the migrations array. Without a matching path, Room either fails or falls
        // back to a destructive rebuild, depending on how the builder was set up.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // The column names and types here must match the map in onValidateSchema exactly,
                // or a freshly created file fails validation on its first open. Only id is NOT
                // NULL, and AUTOINCREMENT keeps deleted ids from being handed out again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SpeedTest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ssid` TEXT, `bssid` TEXT, `ping` REAL, `download` REAL, `upload` REAL, `downloadHistogram` TEXT, `uploadHistogram` TEXT, `downloadedData` INTEGER, `uploadedData` INTEGER, `downloadStability` REAL, `uploadStability` REAL, `ip` TEXT, `ipType` TEXT, `internalIp` TEXT, `connectionType` TEXT, `connectionSub` TEXT, `signalStrength` INTEGER, `encryptionType` TEXT, `carrier` TEXT, `latitude` REAL, `longitude` REAL, `accuracy` REAL, `altitude` REAL, `verticalAccuracy` REAL, `speed` REAL, `locationProvider` TEXT, `device` TEXT, `os` TEXT, `osVersion` TEXT, `version` TEXT, `comment` TEXT, `testDate` INTEGER, `userId` INTEGER, `testType` TEXT, `deviceName` TEXT, `serverId` INTEGER, `provider` TEXT, `databaseId` INTEGER, `symbol` TEXT, `localTest` INTEGER, `scNetworkStats` TEXT, `isp` TEXT)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Row 42 stores the identity hash, which is the same literal passed to
                // RoomOpenHelper below. On later opens Room compares the two and refuses to open
                // on a mismatch, so a schema change has to update both.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '285cc83b6f8ddd609ae9895ac991a8be')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Used only for a destructive migration: the table is dropped, registered
                // callbacks are told, and RoomOpenHelper then calls createAllTables to rebuild it
                // empty.
                db.execSQL("DROP TABLE IF EXISTS `SpeedTest`");
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                // Runs only when the file is first created, after createAllTables, so callbacks
                // see the empty table.
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Stores the open connection for the RoomDatabase base class. The tracker is set
                // up on this connection before user callbacks run, so writes made inside those
                // callbacks are tracked too.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Runs before any migration and removes Room's FTS sync triggers. This schema
                // declares no FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing is needed after a migration; schema validation runs next and catches a
            // migration that left the table in the wrong shape.
            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            // Called after the table is created or migrated. It builds the expected shape of
            // SpeedTest and compares it with what SQLite reports for the file.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // The initial capacity of 43 equals the number of columns put below, one for each
                // column in the CREATE statement.
                final HashMap<String, TableInfo.Column> columns = new HashMap<>(43);
                // The arguments are the name, the type affinity, whether the column is NOT NULL,
                // its position in the primary key (1 here, 0 for non-key columns), and the default
                // value. id is the only NOT NULL key column.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("ping", new TableInfo.Column("ping", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("download", new TableInfo.Column("download", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("upload", new TableInfo.Column("upload", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("downloadHistogram", new TableInfo.Column("downloadHistogram", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("uploadHistogram", new TableInfo.Column("uploadHistogram", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("downloadedData", new TableInfo.Column("downloadedData", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("uploadedData", new TableInfo.Column("uploadedData", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("downloadStability", new TableInfo.Column("downloadStability", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("uploadStability", new TableInfo.Column("uploadStability", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("ipType", new TableInfo.Column("ipType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("internalIp", new TableInfo.Column("internalIp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("connectionType", new TableInfo.Column("connectionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("connectionSub", new TableInfo.Column("connectionSub", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("signalStrength", new TableInfo.Column("signalStrength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("encryptionType", new TableInfo.Column("encryptionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("carrier", new TableInfo.Column("carrier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("verticalAccuracy", new TableInfo.Column("verticalAccuracy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("locationProvider", new TableInfo.Column("locationProvider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("device", new TableInfo.Column("device", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("testDate", new TableInfo.Column("testDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("testType", new TableInfo.Column("testType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("databaseId", new TableInfo.Column("databaseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("symbol", new TableInfo.Column("symbol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("localTest", new TableInfo.Column("localTest", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("scNetworkStats", new TableInfo.Column("scNetworkStats", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("isp", new TableInfo.Column("isp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The table is expected to have no foreign keys and no indices.
                final TableInfo expected = new TableInfo("SpeedTest", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the columns, keys and indices that SQLite reports for SpeedTest. If the
                // table is missing, the result has no columns and the comparison below fails.
                final TableInfo existing = TableInfo.read(db, "SpeedTest");
                if (!expected.equals(existing)) {
                    // The message prints both shapes for comparison. RoomOpenHelper turns a false
                    // result into an exception, so the database does not open.
                    return new RoomOpenHelper.ValidationResult(false, "SpeedTest(org.torvodor.database.SpeedTest).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "285cc83b6f8ddd609ae9895ac991a8be", "500f17f782a8d2f463f2b976876ddab1");
        // config.name is the file name; a null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        // The factory from the builder creates the actual helper; the callback above drives
        // creation, migration and validation through it.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Neither map has entries: there are no shadow tables and no views. Only SpeedTest is
        // observed, so observable queries on it re-run after writes made through this database.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "SpeedTest");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction, so either every row goes or none does.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `SpeedTest`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full checkpoint moves the write-ahead log into the
            // main file. VACUUM then shrinks the file. SQLite rejects VACUUM inside a transaction,
            // so it is skipped when a caller still holds an outer one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Lists the converter classes the DAO uses. Room checks that any of them that must be
        // supplied by the caller were given to the builder.
        _typeConvertersMap.put(SpeedTestDAO.class, SpeedTestDAO_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs exist; every schema step comes from the Migration objects in the
        // configuration.
        return new HashSet<>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list because no migration is generated automatically.
        return Arrays.asList();
    }

    @Override
    public SpeedTestDAO speedTestDAO() {
        // Fast path once the DAO exists, with no lock taken.
        if (_speedTestDAO != null) {
            return _speedTestDAO;
        }
        // The second null check under the lock stops two threads that both missed the fast path
        // from each creating a DAO.
        synchronized (this) {
            if (_speedTestDAO == null) {
                _speedTestDAO = new SpeedTestDAO_Impl(this);
            }
            return _speedTestDAO;
        }
    }
}
