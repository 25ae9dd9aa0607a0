package org.solvolor.sclibrary.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.neun.SpeedTestDao;
import io.neun.SpeedTestDaoImpl;
import io.neun.pl7;
import io.neun.po;
import io.neun.t96;
import io.neun.tm0;
import io.neun.wp0;
import io.neun.zx4;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens and checks a database holding the single SpeedTest table. The DAO is created lazily.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SpeedTestDatabase_Impl extends SpeedTestDatabase {
  public volatile SpeedTestDao _speedTestDao;

  @Override
  public SupportSQLiteOpenHelper i(wp0 config) {
    final t96 _openCallback = new t96(config, new t96.b(2) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // These columns must match the map built in g() in name, type and nullability. If only one
        // side changes, g() reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SpeedTest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ssid` TEXT, `bssid` TEXT, `ping` REAL, `download` REAL, `upload` REAL, `downloadHistogram` TEXT, `uploadHistogram` TEXT, `downloadedData` INTEGER, `uploadedData` INTEGER, `downloadStability` REAL, `uploadStability` REAL, `ip` TEXT, `ipType` TEXT, `internalIp` TEXT, `connectionType` TEXT, `connectionSub` TEXT, `signalStrength` INTEGER, `encryptionType` TEXT, `carrier` TEXT, `latitude` REAL, `longitude` REAL, `accuracy` REAL, `altitude` REAL, `verticalAccuracy` REAL, `speed` REAL, `locationProvider` TEXT, `device` TEXT, `os` TEXT, `osVersion` TEXT, `version` TEXT, `comment` TEXT, `testDate` INTEGER, `userId` INTEGER, `testType` TEXT, `deviceName` TEXT, `serverId` INTEGER, `provider` TEXT, `databaseId` INTEGER, `symbol` TEXT, `localTest` INTEGER, `scNetworkStats` TEXT, `isp` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay identical to the first hash string passed to t96 below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '285cc83b6f8ddd609ae9895ac991a8be')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Drops the table, then gives every callback in h the same database. h may be null, so it
        // is checked before the loop.
        _db.execSQL("DROP TABLE IF EXISTS `SpeedTest`");
        if (SpeedTestDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = SpeedTestDatabase_Impl.this.h.size(); _i < _size; _i++) {
            SpeedTestDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        if (SpeedTestDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = SpeedTestDatabase_Impl.this.h.size(); _i < _size; _i++) {
            SpeedTestDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // Sets a before calling w(_db) and before the c callbacks, so both run with the field
        // already set.
        SpeedTestDatabase_Impl.this.a = _db;
        w(_db);
        if (SpeedTestDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = SpeedTestDatabase_Impl.this.h.size(); _i < _size; _i++) {
            SpeedTestDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        tm0.a(_db);
      }

      @Override
      public t96.c g(SupportSQLiteDatabase _db) {
        // Capacity 43 equals the number of columns. Only id is non-null and has a primary-key
        // position (1); every other column is nullable with position 0.
        final HashMap<String, pl7.a> _columnsSpeedTest = new HashMap<String, pl7.a>(43);
        _columnsSpeedTest.put("id", new pl7.a("id", "INTEGER", true, 1, null, 1));
        _columnsSpeedTest.put("ssid", new pl7.a("ssid", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("bssid", new pl7.a("bssid", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("ping", new pl7.a("ping", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("download", new pl7.a("download", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("upload", new pl7.a("upload", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("downloadHistogram", new pl7.a("downloadHistogram", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("uploadHistogram", new pl7.a("uploadHistogram", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("downloadedData", new pl7.a("downloadedData", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("uploadedData", new pl7.a("uploadedData", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("downloadStability", new pl7.a("downloadStability", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("uploadStability", new pl7.a("uploadStability", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("ip", new pl7.a("ip", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("ipType", new pl7.a("ipType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("internalIp", new pl7.a("internalIp", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("connectionType", new pl7.a("connectionType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("connectionSub", new pl7.a("connectionSub", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("signalStrength", new pl7.a("signalStrength", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("encryptionType", new pl7.a("encryptionType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("carrier", new pl7.a("carrier", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("latitude", new pl7.a("latitude", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("longitude", new pl7.a("longitude", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("accuracy", new pl7.a("accuracy", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("altitude", new pl7.a("altitude", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("verticalAccuracy", new pl7.a("verticalAccuracy", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("speed", new pl7.a("speed", "REAL", false, 0, null, 1));
        _columnsSpeedTest.put("locationProvider", new pl7.a("locationProvider", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("device", new pl7.a("device", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("os", new pl7.a("os", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("osVersion", new pl7.a("osVersion", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("version", new pl7.a("version", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("comment", new pl7.a("comment", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("testDate", new pl7.a("testDate", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("userId", new pl7.a("userId", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("testType", new pl7.a("testType", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("deviceName", new pl7.a("deviceName", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("serverId", new pl7.a("serverId", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("provider", new pl7.a("provider", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("databaseId", new pl7.a("databaseId", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("symbol", new pl7.a("symbol", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("localTest", new pl7.a("localTest", "INTEGER", false, 0, null, 1));
        _columnsSpeedTest.put("scNetworkStats", new pl7.a("scNetworkStats", "TEXT", false, 0, null, 1));
        _columnsSpeedTest.put("isp", new pl7.a("isp", "TEXT", false, 0, null, 1));
        final HashSet<pl7.c> _foreignKeysSpeedTest = new HashSet<pl7.c>(0);
        final HashSet<pl7.e> _indicesSpeedTest = new HashSet<pl7.e>(0);
        final pl7 _infoSpeedTest = new pl7("SpeedTest", _columnsSpeedTest, _foreignKeysSpeedTest, _indicesSpeedTest);
        final pl7 _existingSpeedTest = pl7.a(_db, "SpeedTest");
        // A mismatch is returned as a failed result that holds both the expected and the found
        // table descriptions. It does not throw here.
        if (! _infoSpeedTest.equals(_existingSpeedTest)) {
          return new t96.c(false, "SpeedTest(org.solvolor.sclibrary.database.SpeedTest).\n"
                  + " Expected:\n" + _infoSpeedTest + "\n"
                  + " Found:\n" + _existingSpeedTest);
        }
        return new t96.c(true, null);
      }
    }, "285cc83b6f8ddd609ae9895ac991a8be", "500f17f782a8d2f463f2b976876ddab1");
    // The helper takes config.a and config.b plus this callback. The database itself is created by
    // config.c.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(config.a)
            .d(config.b)
            .c(_openCallback)
            .b();
    final SupportSQLiteOpenHelper _helper = config.c.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker h() {
    // There are no shadow tables or views; SpeedTest is the only table tracked for invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SpeedTest");
  }

  @Override
  public void f() {
    // Removes all rows. The delete runs inside e()/D(), and j() always ends the transaction, even
    // when the delete throws.
    super.c();
    final SupportSQLiteDatabase _db = super.n().getWritableDatabase();
    try {
      super.e();
      // DELETE keeps the table. SQLite's AUTOINCREMENT counter is not reset, so new rows continue
      // from the highest id ever used.
      _db.execSQL("DELETE FROM `SpeedTest`");
      super.D();
    } finally {
      super.j();
      // The cursor is closed right away because only the checkpoint's side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while one is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are listed per DAO class. A new DAO needs its own entry here.
    _typeConvertersMap.put(SpeedTestDao.class, SpeedTestDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends po>> p() {
    // This set is empty, and k() returns an empty list, so there are no auto-migrations.
    final HashSet<Class<? extends po>> _autoMigrationSpecsSet = new HashSet<Class<? extends po>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<zx4> k(
      @NonNull final Map<Class<? extends po>, po> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public SpeedTestDao speedTestDao() {
    // The field is volatile and the null check is repeated under the lock, so racing threads build
    // at most one SpeedTestDaoImpl and all receive the same instance.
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
