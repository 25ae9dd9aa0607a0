/*
 * Implements the LcsDatabase contract on top of Room and SQLite: it builds the schema of four
 * tables plus Room's bookkeeping table, and it hands out four DAO objects, each created lazily and
 * bound to this database. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * validates the tables and forwards create and open events to the registered callbacks. Opening a
 * database stores it in mDatabase and starts the invalidation tracker, which watches the same four
 * table names. clearAllTables empties those tables in one transaction. The table names are
 * repeated in createAllTables, dropAllTables, validateMigration, createInvalidationTracker and
 * clearAllTables, so a schema change has to be made in all five places, along with the version and
 * the identity hash.
 */
package org.torvodor.speedanalytics.lu.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.neun.ConsentDao;
import io.neun.EventDao;
import io.neun.EventDaoImpl;
import io.neun.LocationDao;
import io.neun.ConsentDaoImpl;
import io.neun.LocationProviderDao;
import io.neun.LocationProviderDaoImpl;
import io.neun.LocationRoomDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LcsDatabase_Impl extends LcsDatabase {
  /**
   * The four cached DAO instances stay null until their getter first runs. They are volatile so
   * that a thread reading outside the lock sees a DAO only after it is fully constructed.
   */
  public volatile LocationDao _locationDao;

  public volatile EventDao _eventDao;

  public volatile ConsentDao _consentDao;

  public volatile LocationProviderDao _locationProviderDao;

  /**
   * Uses double-checked locking. The unsynchronized read is the fast path once the DAO exists. The
   * second check inside synchronized(this) means that when two threads race on the first call,
   * only one EventDaoImpl is built, and both threads, like every later caller, get that same
   * instance.
   */
  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public ConsentDao consentDao() {
    // Same double-checked pattern as eventDao; this getter fills _consentDao with a
    // ConsentDaoImpl.
    if (_consentDao != null) {
      return _consentDao;
    } else {
      synchronized(this) {
        if(_consentDao == null) {
          _consentDao = new ConsentDaoImpl(this);
        }
        return _consentDao;
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    // Same double-checked pattern; this getter fills _locationDao with a LocationRoomDao.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationRoomDao(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public LocationProviderDao locationProviderDao() {
    // Same double-checked pattern; this getter fills _locationProviderDao with a
    // LocationProviderDaoImpl.
    if (_locationProviderDao != null) {
      return _locationProviderDao;
    } else {
      synchronized(this) {
        if(_locationProviderDao == null) {
          _locationProviderDao = new LocationProviderDaoImpl(this);
        }
        return _locationProviderDao;
      }
    }
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 28 passed to the delegate is the schema version. The first hash string after the
    // delegate must equal the one createAllTables writes into room_master_table, because
    // RoomOpenHelper compares the stored hash against it when the database opens. The second hash
    // is passed alongside it for the same check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(28) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated run leave existing tables and rows alone. A column
        // without NOT NULL, such as courseAccuracy, is nullable, and validateMigration must mirror
        // this with false.
        db.execSQL("CREATE TABLE IF NOT EXISTS `location_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT"
                + " NOT NULL, `timestamp` INTEGER NOT NULL, `timezone` TEXT NOT NULL, `locallyReceivedTimestamp` INTEGER"
                + " NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `course`"
                + " REAL NOT NULL, `courseAccuracy` REAL, `elapsedRealtimeNanos` INTEGER NOT NULL, `elapsedRealtimeUncertaintyNanos`"
                + " REAL, `provider` TEXT NOT NULL, `providerExtras` TEXT, `accuracy` REAL NOT NULL, `verticalAccuracy`"
                + " REAL, `speed` REAL NOT NULL, `speedAccuracy` REAL, `sessionId` TEXT NOT NULL, `osVersion` TEXT"
                + " NOT NULL, `runningVersion` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `charging` INTEGER NOT NULL,"
                + " `batteryPercentage` INTEGER NOT NULL, `collectionMechanism` TEXT NOT NULL, `providerUserId` TEXT)");
        // In this table osVersion is INTEGER, while in location_items the column of the same name
        // is TEXT. Each table is created and validated on its own, so the two must not be unified
        // by accident.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT"
                + " NULL, `timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `timezone` TEXT NOT NULL, `countryCode`"
                + " TEXT NOT NULL, `appStandbyBucket` INTEGER NOT NULL, `exactAlarmSchedulePermissionGranted` INTEGER"
                + " NOT NULL, `highSamplingRateSensorsPermissionGranted` INTEGER NOT NULL, `ignoreBatteryOptimization`"
                + " INTEGER NOT NULL, `isConnectedToWifi` INTEGER NOT NULL, `isConnectedToPowerSource` INTEGER NOT"
                + " NULL, `currentCollectionFrequency` TEXT NOT NULL, `currentCollectionAccuracy` TEXT NOT NULL, `currentLocationConsent`"
                + " TEXT NOT NULL, `osVersion` INTEGER NOT NULL, `runningVersion` TEXT NOT NULL, `appVersion` TEXT"
                + " NOT NULL, `sessionId` TEXT NOT NULL, `puid` TEXT, `eventEntityMetadata` TEXT)");
        // The id column is declared last here. Column order does not matter to validation, because
        // validateMigration looks columns up by name in a map.
        db.execSQL("CREATE TABLE IF NOT EXISTS `last_locations_items` (`timestamp` INTEGER NOT NULL,"
                + " `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `id` INTEGER PRIMARY"
                + " KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `location_provider` (`id` INTEGER PRIMARY KEY AUTOINCREMENT"
                + " NOT NULL, `type` TEXT NOT NULL, `interval` INTEGER NOT NULL, `fastestInterval` INTEGER NOT"
                + " NULL, `maxWaitTime` INTEGER NOT NULL, `intervalInTransit` INTEGER NOT NULL, `fastestIntervalInTransit`"
                + " INTEGER NOT NULL, `eventEntityMetadata` TEXT)");
        // Room's bookkeeping table holds the identity hash that is compared when the database is
        // opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                + "identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row. Running this again
        // overwrites the row instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42,"
                + " '8cda050e0673828d391fcd5b9f5a653b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the four entity tables are dropped. room_master_table stays, and its hash row is
        // overwritten when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `location_items`");
        db.execSQL("DROP TABLE IF EXISTS `event_item`");
        db.execSQL("DROP TABLE IF EXISTS `last_locations_items`");
        db.execSQL("DROP TABLE IF EXISTS `location_provider`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs after the tables have been created on a fresh database. A null mCallbacks means no
        // callbacks were registered, and otherwise each callback is notified in list order.
        if (LcsDatabase_Impl.this.mCallbacks != null) {
          int _size = LcsDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            LcsDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned before the invalidation tracker is initialized and before the user
        // callbacks run. That way both already see the opened database.
        LcsDatabase_Impl.this.mDatabase = db;
        LcsDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (LcsDatabase_Impl.this.mCallbacks != null) {
          int _size = LcsDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            LcsDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Nothing needs to happen after migrations here, because the schema check is done by
      // validateMigration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // This removes Room's full-text-search sync triggers before migrations run. None of the
        // four tables is a full-text table, so normally the call finds no triggers to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each table found in the database with the schema the entities expect.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map's initial capacity of 25 matches the 25 columns of location_items. Each Column
        // takes a name, a type, a not-null flag and a primary-key position, where 1 means the
        // first primary-key column and 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsLocationItems = new HashMap<String, TableInfo.Column>(25);
        _columnsLocationItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationItems.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsLocationItems.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0));
        _columnsLocationItems.put("locallyReceivedTimestamp", new TableInfo.Column("locallyReceivedTimestamp", "INTEGER", true, 0));
        _columnsLocationItems.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLocationItems.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLocationItems.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
        _columnsLocationItems.put("course", new TableInfo.Column("course", "REAL", true, 0));
        _columnsLocationItems.put("courseAccuracy", new TableInfo.Column("courseAccuracy", "REAL", false, 0));
        _columnsLocationItems.put("elapsedRealtimeNanos", new TableInfo.Column("elapsedRealtimeNanos", "INTEGER", true, 0));
        _columnsLocationItems.put("elapsedRealtimeUncertaintyNanos", new TableInfo.Column("elapsedRealtimeUncertaintyNanos", "REAL", false, 0));
        _columnsLocationItems.put("provider", new TableInfo.Column("provider", "TEXT", true, 0));
        _columnsLocationItems.put("providerExtras", new TableInfo.Column("providerExtras", "TEXT", false, 0));
        _columnsLocationItems.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
        _columnsLocationItems.put("verticalAccuracy", new TableInfo.Column("verticalAccuracy", "REAL", false, 0));
        _columnsLocationItems.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsLocationItems.put("speedAccuracy", new TableInfo.Column("speedAccuracy", "REAL", false, 0));
        _columnsLocationItems.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0));
        _columnsLocationItems.put("osVersion", new TableInfo.Column("osVersion", "TEXT", true, 0));
        _columnsLocationItems.put("runningVersion", new TableInfo.Column("runningVersion", "TEXT", true, 0));
        _columnsLocationItems.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0));
        _columnsLocationItems.put("charging", new TableInfo.Column("charging", "INTEGER", true, 0));
        _columnsLocationItems.put("batteryPercentage", new TableInfo.Column("batteryPercentage", "INTEGER", true, 0));
        _columnsLocationItems.put("collectionMechanism", new TableInfo.Column("collectionMechanism", "TEXT", true, 0));
        _columnsLocationItems.put("providerUserId", new TableInfo.Column("providerUserId", "TEXT", false, 0));
        // The sets are empty, so the expected table has no foreign keys and no indices. Adding
        // either to the CREATE statement requires adding it here too, or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationItems = new TableInfo("location_items", _columnsLocationItems, _foreignKeysLocationItems, _indicesLocationItems);
        // Reads the live columns, keys and indices of the existing table so they can be compared
        // with the expected description.
        final TableInfo _existingLocationItems = TableInfo.read(_db, "location_items");
        // The first mismatch throws and stops the method, so later tables are not checked. The
        // message prints both descriptions so the differing column can be spotted.
        if (! _infoLocationItems.equals(_existingLocationItems)) {
          throw new IllegalStateException("Migration didn't properly handle location_items(org.torvodor.speedanalytics.lu.db.entities.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationItems + "\n"
                  + " Found:\n" + _existingLocationItems);
        }
        // There are 20 expected columns, matching the event_item CREATE statement; puid and
        // eventEntityMetadata are the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsEventItem = new HashMap<String, TableInfo.Column>(20);
        _columnsEventItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsEventItem.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsEventItem.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0));
        _columnsEventItem.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 0));
        _columnsEventItem.put("appStandbyBucket", new TableInfo.Column("appStandbyBucket", "INTEGER", true, 0));
        _columnsEventItem.put("exactAlarmSchedulePermissionGranted", new TableInfo.Column("exactAlarmSchedulePermissionGranted", "INTEGER", true, 0));
        _columnsEventItem.put("highSamplingRateSensorsPermissionGranted", new TableInfo.Column("highSamplingRateSensorsPermissionGranted", "INTEGER", true, 0));
        _columnsEventItem.put("ignoreBatteryOptimization", new TableInfo.Column("ignoreBatteryOptimization", "INTEGER", true, 0));
        _columnsEventItem.put("isConnectedToWifi", new TableInfo.Column("isConnectedToWifi", "INTEGER", true, 0));
        _columnsEventItem.put("isConnectedToPowerSource", new TableInfo.Column("isConnectedToPowerSource", "INTEGER", true, 0));
        _columnsEventItem.put("currentCollectionFrequency", new TableInfo.Column("currentCollectionFrequency", "TEXT", true, 0));
        _columnsEventItem.put("currentCollectionAccuracy", new TableInfo.Column("currentCollectionAccuracy", "TEXT", true, 0));
        _columnsEventItem.put("currentLocationConsent", new TableInfo.Column("currentLocationConsent", "TEXT", true, 0));
        _columnsEventItem.put("osVersion", new TableInfo.Column("osVersion", "INTEGER", true, 0));
        _columnsEventItem.put("runningVersion", new TableInfo.Column("runningVersion", "TEXT", true, 0));
        _columnsEventItem.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0));
        _columnsEventItem.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0));
        _columnsEventItem.put("puid", new TableInfo.Column("puid", "TEXT", false, 0));
        _columnsEventItem.put("eventEntityMetadata", new TableInfo.Column("eventEntityMetadata", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventItem = new TableInfo("event_item", _columnsEventItem, _foreignKeysEventItem, _indicesEventItem);
        final TableInfo _existingEventItem = TableInfo.read(_db, "event_item");
        if (! _infoEventItem.equals(_existingEventItem)) {
          throw new IllegalStateException("Migration didn't properly handle event_item(org.torvodor.speedanalytics.lu.db.entities.EventEntity).\n"
                  + " Expected:\n" + _infoEventItem + "\n"
                  + " Found:\n" + _existingEventItem);
        }
        // There are 5 expected columns. The primary key id carries position 1 even though it is
        // declared last in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsLastLocationsItems = new HashMap<String, TableInfo.Column>(5);
        _columnsLastLocationsItems.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsLastLocationsItems.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLastLocationsItems.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLastLocationsItems.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
        _columnsLastLocationsItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastLocationsItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastLocationsItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastLocationsItems = new TableInfo("last_locations_items", _columnsLastLocationsItems, _foreignKeysLastLocationsItems, _indicesLastLocationsItems);
        final TableInfo _existingLastLocationsItems = TableInfo.read(_db, "last_locations_items");
        if (! _infoLastLocationsItems.equals(_existingLastLocationsItems)) {
          throw new IllegalStateException("Migration didn't properly handle last_locations_items(org.torvodor.speedanalytics.lu.db.entities.LastLocationEntity).\n"
                  + " Expected:\n" + _infoLastLocationsItems + "\n"
                  + " Found:\n" + _existingLastLocationsItems);
        }
        // There are 8 expected columns; eventEntityMetadata is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsLocationProvider = new HashMap<String, TableInfo.Column>(8);
        _columnsLocationProvider.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationProvider.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsLocationProvider.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0));
        _columnsLocationProvider.put("fastestInterval", new TableInfo.Column("fastestInterval", "INTEGER", true, 0));
        _columnsLocationProvider.put("maxWaitTime", new TableInfo.Column("maxWaitTime", "INTEGER", true, 0));
        _columnsLocationProvider.put("intervalInTransit", new TableInfo.Column("intervalInTransit", "INTEGER", true, 0));
        _columnsLocationProvider.put("fastestIntervalInTransit", new TableInfo.Column("fastestIntervalInTransit", "INTEGER", true, 0));
        _columnsLocationProvider.put("eventEntityMetadata", new TableInfo.Column("eventEntityMetadata", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationProvider = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationProvider = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationProvider = new TableInfo("location_provider", _columnsLocationProvider, _foreignKeysLocationProvider, _indicesLocationProvider);
        final TableInfo _existingLocationProvider = TableInfo.read(_db, "location_provider");
        if (! _infoLocationProvider.equals(_existingLocationProvider)) {
          throw new IllegalStateException("Migration didn't properly handle location_provider(org.torvodor.speedanalytics.lu.db.entities.LocationProviderEntity).\n"
                  + " Expected:\n" + _infoLocationProvider + "\n"
                  + " Found:\n" + _existingLocationProvider);
        }
      }
    }, "8cda050e0673828d391fcd5b9f5a653b", "2ca644917392c098bb31cf87d02925ca");
    // The helper is configured with the caller's context, database name and the RoomOpenHelper
    // callback above, so schema creation and validation happen whenever the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the Room configuration, so the SQLite implementation underneath can
    // be swapped without changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views. Only the
    // four listed tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Each table name listed here must match a table created in createAllTables. A table left out
    // would not notify observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location_items","event_item","last_locations_items","location_provider");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, because deleting every row and vacuuming are blocking
    // operations.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETE statements run in one transaction, so either every table is emptied or
      // none is. If any statement throws, setTransactionSuccessful is skipped and endTransaction
      // rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `location_items`");
      _db.execSQL("DELETE FROM `event_item`");
      _db.execSQL("DELETE FROM `last_locations_items`");
      _db.execSQL("DELETE FROM `location_provider`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flush the write-ahead log and reclaim space once no transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When this method is called within an outer
      // transaction, endTransaction only closes the nested one, so the database is still in a
      // transaction and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
