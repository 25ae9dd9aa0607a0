/*
 * Creates, opens and checks the SQLite database that stores speed-test records in its single
 * SpeedTest table, and hands out the DAO for it. createOpenHelper wires a RoomOpenHelper delegate
 * at schema version 2 into the configured open-helper factory. That delegate creates and drops the
 * table, notifies registered callbacks, and compares the live table with the expected column
 * layout. On open, the delegate stores the database and starts invalidation tracking for the table
 * that createInvalidationTracker names. clearAllTables empties the table and compacts the file.
 * speedTestDao lazily creates one shared SpeedTestDaoImpl.
 */
package org.solvolor.sclibrary.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.neun.SpeedTestDao;
import io.neun.SpeedTestDaoImpl;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.migration.Migration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpeedTestDatabase_Impl extends SpeedTestDatabase {
  // Volatile so that the unlocked null check in speedTestDao() sees a DAO fully published by
  // another thread. It stays null until the DAO is first requested.
  public volatile SpeedTestDao _speedTestDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 given to the delegate is the schema version. Of the two hash strings after the
    // delegate, the first is the identity hash that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must match the map built in g() in name, type and nullability. If only one
        // side changes, onValidateSchema() reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SpeedTest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ssid` TEXT, `bssid` TEXT, `ping` REAL, `download` REAL, `upload` REAL, `downloadHistogram` TEXT, `uploadHistogram` TEXT, `downloadedData` INTEGER, `uploadedData` INTEGER, `downloadStability` REAL, `uploadStability` REAL, `ip` TEXT, `ipType` TEXT, `internalIp` TEXT, `connectionType` TEXT, `connectionSub` TEXT, `signalStrength` INTEGER, `encryptionType` TEXT, `carrier` TEXT, `latitude` REAL, `longitude` REAL, `accuracy` REAL, `altitude` REAL, `verticalAccuracy` REAL, `speed` REAL, `locationProvider` TEXT, `device` TEXT, `os` TEXT, `osVersion` TEXT, `version` TEXT, `comment` TEXT, `testDate` INTEGER, `userId` INTEGER, `testType` TEXT, `deviceName` TEXT, `serverId` INTEGER, `provider` TEXT, `databaseId` INTEGER, `symbol` TEXT, `localTest` INTEGER, `scNetworkStats` TEXT, `isp` TEXT)");
        // room_master_table keeps one row, with id 42, holding the identity hash. INSERT OR
        // REPLACE keeps it at one row if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay identical to the first hash string passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '285cc83b6f8ddd609ae9895ac991a8be')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table, then gives every callback in mCallbacks the same database. mCallbacks may be null, so it
        // is checked before the loop.
        _db.execSQL("DROP TABLE IF EXISTS `SpeedTest`");
        if (SpeedTestDatabase_Impl.this.mCallbacks != null) {
          // _size is read once, so each of these loops visits only the callbacks that are present
          // when it starts.
          for (int _i = 0, _size = SpeedTestDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SpeedTestDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (SpeedTestDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SpeedTestDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SpeedTestDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Sets mDatabase before calling internalInitInvalidationTracker(_db) and before the callbacks, so both run with the field
        // already set.
        SpeedTestDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (SpeedTestDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SpeedTestDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SpeedTestDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are dropped before a migration runs. The schema created above has no
        // FTS tables, so onPostMigrate has nothing to rebuild.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of SpeedTest: 43 columns, matching the capacity. Only id is NOT NULL and
        // has primary-key position 1. Every other column is nullable, has position 0 and has no
        // default, mirroring the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSpeedTest = new HashMap<String, TableInfo.Column>(43);
        _columnsSpeedTest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSpeedTest.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("ping", new TableInfo.Column("ping", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("download", new TableInfo.Column("download", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("upload", new TableInfo.Column("upload", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("downloadHistogram", new TableInfo.Column("downloadHistogram", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("uploadHistogram", new TableInfo.Column("uploadHistogram", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("downloadedData", new TableInfo.Column("downloadedData", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("uploadedData", new TableInfo.Column("uploadedData", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("downloadStability", new TableInfo.Column("downloadStability", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("uploadStability", new TableInfo.Column("uploadStability", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("ipType", new TableInfo.Column("ipType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("internalIp", new TableInfo.Column("internalIp", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("connectionType", new TableInfo.Column("connectionType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("connectionSub", new TableInfo.Column("connectionSub", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("signalStrength", new TableInfo.Column("signalStrength", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("encryptionType", new TableInfo.Column("encryptionType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("carrier", new TableInfo.Column("carrier", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("verticalAccuracy", new TableInfo.Column("verticalAccuracy", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("locationProvider", new TableInfo.Column("locationProvider", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("device", new TableInfo.Column("device", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("testDate", new TableInfo.Column("testDate", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("testType", new TableInfo.Column("testType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("databaseId", new TableInfo.Column("databaseId", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("symbol", new TableInfo.Column("symbol", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("localTest", new TableInfo.Column("localTest", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("scNetworkStats", new TableInfo.Column("scNetworkStats", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("isp", new TableInfo.Column("isp", "TEXT", false, 0, null, 1));
        // Both sets are empty, so the expected table declares no foreign keys and no indices for
        // the comparison below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeedTest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpeedTest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpeedTest = new TableInfo("SpeedTest", _columnsSpeedTest, _foreignKeysSpeedTest, _indicesSpeedTest);
        // TableInfo.read loads the live table's columns, keys and indices from _db. A missing,
        // retyped or differently nullable column makes equals fail, and the failure text then
        // carries both descriptions.
        final TableInfo _existingSpeedTest = TableInfo.read(_db, "SpeedTest");
        if (! _infoSpeedTest.equals(_existingSpeedTest)) {
          return new RoomOpenHelper.ValidationResult(false, "SpeedTest(org.solvolor.sclibrary.database.SpeedTest).\n"
                  + " Expected:\n" + _infoSpeedTest + "\n"
                  + " Found:\n" + _existingSpeedTest);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "285cc83b6f8ddd609ae9895ac991a8be", "500f17f782a8d2f463f2b976876ddab1");
    // The helper takes config.context and config.name plus this callback. The database itself is created by
    // config.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The maps are empty because there are no FTS shadow tables and no views, so only the
    // SpeedTest table name is tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SpeedTest");
  }

  @Override
  public void clearAllTables() {
    // Removes all rows. The delete runs inside beginTransaction()/setTransactionSuccessful(), and endTransaction() always ends the transaction, even
    // when the delete throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SpeedTest`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes logged changes back to the main
      // file. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while the connection is still
      // in one, for example when this runs within an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO interface to the converter classes that SpeedTestDaoImpl reports it needs, so
    // the database can tell which type converters it must supply.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SpeedTestDao.class, SpeedTestDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This set is empty, and getAutoMigrations() returns an empty list, so there are no auto-migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The spec map is not used, and the returned list holds no migrations.
    return Arrays.asList();
  }

  @Override
  public SpeedTestDao speedTestDao() {
    // Double-checked locking: the fast path returns an existing DAO without taking the lock.
    // Inside the lock the null check is repeated, so two threads arriving together still create
    // only one SpeedTestDaoImpl.
    if (_speedTestDao != null) {
      return _speedTestDao;
    } else {
      synchronized(this) {
        if(_speedTestDao == null) {
          _speedTestDao = new SpeedTestDaoImpl(this);
        }
        return _speedTestDao;
      }
    }
  }
}
