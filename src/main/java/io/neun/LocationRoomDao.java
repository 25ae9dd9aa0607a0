/*
 * Maps LocationEntity objects to and from the location_items table using Room's statement adapters
 * and raw cursors. The constructor builds one adapter or shared statement for each kind of write:
 * insert, delete by id, full-row update by id, bulk fill of empty providerUserId values, and
 * delete by timestamp cutoff. Each write method runs its adapter or statement inside a
 * transaction, which commits only if no exception escapes. Each read method binds arguments to a
 * pooled query, builds entities column by column from the cursor, and releases the cursor and the
 * query in finally. Every method first calls assertNotMainThread.
 */
package io.neun;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.speedanalytics.lu.db.entities.LocationEntity;

public final class LocationRoomDao implements LocationDao {
  /**
   * The adapters and shared statements below are all created against this database, so they can
   * only run through it and its transactions.
   */
  public final RoomDatabase __db;

  /**
   * Shared by the insert and update binders and by both readers. The string that fromStringList
   * writes to collectionMechanism must be one that toStringList turns back into the same list, so
   * changing its format affects rows already stored.
   */
  public final EventConverters converters = new EventConverters();

  /**
   * Used only by insertLocations. It is compiled from createQuery and bound once per item.
   */
  public final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  public final EntityDeletionOrUpdateAdapter<LocationEntity> __deletionAdapterOfLocationEntity;

  /**
   * Used only by saveLocation. Despite the save name, it rewrites an existing row rather than
   * adding one.
   */
  public final EntityDeletionOrUpdateAdapter<LocationEntity> __updateAdapterOfLocationEntity;

  /**
   * Shared statements are compiled once and reused. Each use must pair acquire with release, as
   * fillProviderUserId and deleteOlderThan do in their finally blocks.
   */
  public final SharedSQLiteStatement __preparedStmtOfFillProviderUserId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public LocationRoomDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so an entity not yet stored leaves its key for
        // SQLite to assign instead of writing 0. OR ABORT makes a constraint conflict throw rather
        // than overwrite an existing row.
        return "INSERT OR ABORT INTO `location_items`(`id`,`timestamp`,`timezone`,`locallyReceivedTimestamp`,`latitude`,`longitude`,`altitude`,`course`,`courseAccuracy`,`elapsedRealtimeNanos`,`elapsedRealtimeUncertaintyNanos`,`provider`,`providerExtras`,`accuracy`,`verticalAccuracy`,`speed`,`speedAccuracy`,`sessionId`,`osVersion`,`runningVersion`,`appVersion`,`charging`,`batteryPercentage`,`collectionMechanism`,`providerUserId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LocationEntity value) {
        // Placeholders are 1-based and follow the column list in createQuery exactly. Adding or
        // reordering a column means shifting every index after it here, in the update binder, and
        // in the readers' constructor calls.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getTimestamp());
        // Each nullable value is checked first and written as SQL NULL. Passing a null Float or
        // Double straight to bindDouble would throw a NullPointerException while unboxing.
        if (value.getTimezone() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTimezone());
        }
        statement.bindLong(4, value.getLocallyReceivedTimestamp());
        statement.bindDouble(5, value.getLatitude());
        statement.bindDouble(6, value.getLongitude());
        statement.bindDouble(7, value.getAltitude());
        // course is read back with getFloat, so it round-trips through a double column without
        // changing value.
        statement.bindDouble(8, value.getCourse());
        if (value.getCourseAccuracy() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, value.getCourseAccuracy());
        }
        statement.bindLong(10, value.getElapsedRealtimeNanos());
        if (value.getElapsedRealtimeUncertaintyNanos() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, value.getElapsedRealtimeUncertaintyNanos());
        }
        if (value.getProvider() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getProvider());
        }
        if (value.getProviderExtras() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getProviderExtras());
        }
        statement.bindDouble(14, value.getAccuracy());
        if (value.getVerticalAccuracy() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, value.getVerticalAccuracy());
        }
        statement.bindDouble(16, value.getSpeed());
        if (value.getSpeedAccuracy() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, value.getSpeedAccuracy());
        }
        if (value.getSessionId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getSessionId());
        }
        if (value.getOsVersion() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getOsVersion());
        }
        if (value.getRunningVersion() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getRunningVersion());
        }
        if (value.getAppVersion() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getAppVersion());
        }
        // SQLite has no boolean type, so charging is stored as 1 or 0. The readers turn any
        // non-zero value back into true.
        final int _tmp = value.getCharging() ? 1 : 0;
        statement.bindLong(22, _tmp);
        statement.bindLong(23, value.getBatteryPercentage());
        // The list is turned into one string by the shared converter. If the converter returns
        // null, the column is stored as NULL.
        final String _tmp_1 = converters.fromStringList(value.getCollectionMethod());
        if (_tmp_1 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_1);
        }
        if (value.getProviderUserId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getProviderUserId());
        }
      }
    };
    // Only the id is bound, so the other fields of the passed entity play no part in which row is
    // removed.
    this.__deletionAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_items` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LocationEntity value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE rewrites all 25 columns of the row matched by the trailing WHERE id.
        // If the new values break a uniqueness constraint, SQLite deletes the conflicting rows
        // instead of failing. No row is created when the id matches nothing.
        return "UPDATE OR REPLACE `location_items` SET `id` = ?,`timestamp` = ?,`timezone` = ?,`locallyReceivedTimestamp` = ?,`latitude` = ?,`longitude` = ?,`altitude` = ?,`course` = ?,`courseAccuracy` = ?,`elapsedRealtimeNanos` = ?,`elapsedRealtimeUncertaintyNanos` = ?,`provider` = ?,`providerExtras` = ?,`accuracy` = ?,`verticalAccuracy` = ?,`speed` = ?,`speedAccuracy` = ?,`sessionId` = ?,`osVersion` = ?,`runningVersion` = ?,`appVersion` = ?,`charging` = ?,`batteryPercentage` = ?,`collectionMechanism` = ?,`providerUserId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LocationEntity value) {
        // Parameters 1 to 25 mirror the insert binder, except that the id is bound directly rather
        // than through nullif, so an id of 0 is written as 0.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getTimestamp());
        if (value.getTimezone() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTimezone());
        }
        statement.bindLong(4, value.getLocallyReceivedTimestamp());
        statement.bindDouble(5, value.getLatitude());
        statement.bindDouble(6, value.getLongitude());
        statement.bindDouble(7, value.getAltitude());
        statement.bindDouble(8, value.getCourse());
        if (value.getCourseAccuracy() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, value.getCourseAccuracy());
        }
        statement.bindLong(10, value.getElapsedRealtimeNanos());
        if (value.getElapsedRealtimeUncertaintyNanos() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, value.getElapsedRealtimeUncertaintyNanos());
        }
        if (value.getProvider() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getProvider());
        }
        if (value.getProviderExtras() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getProviderExtras());
        }
        statement.bindDouble(14, value.getAccuracy());
        if (value.getVerticalAccuracy() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, value.getVerticalAccuracy());
        }
        statement.bindDouble(16, value.getSpeed());
        if (value.getSpeedAccuracy() == null) {
          statement.bindNull(17);
        } else {
          statement.bindDouble(17, value.getSpeedAccuracy());
        }
        if (value.getSessionId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getSessionId());
        }
        if (value.getOsVersion() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getOsVersion());
        }
        if (value.getRunningVersion() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getRunningVersion());
        }
        if (value.getAppVersion() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getAppVersion());
        }
        final int _tmp = value.getCharging() ? 1 : 0;
        statement.bindLong(22, _tmp);
        statement.bindLong(23, value.getBatteryPercentage());
        final String _tmp_1 = converters.fromStringList(value.getCollectionMethod());
        if (_tmp_1 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_1);
        }
        if (value.getProviderUserId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getProviderUserId());
        }
        // Parameter 26 feeds the WHERE clause. Binding the same id into both the SET list and the
        // filter keeps the key unchanged: an entity with id 42 rewrites only row 42, and that row
        // keeps id 42.
        statement.bindLong(26, value.getId());
      }
    };
    this.__preparedStmtOfFillProviderUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The IS NULL filter leaves rows that already have a value untouched. A second call with a
        // different value therefore changes only rows added since the first call.
        final String _query = "UPDATE location_items SET providerUserId = ? WHERE providerUserId IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is inclusive. With before = 1000, rows stamped 999 and 1000 are deleted
        // and 1001 is kept.
        final String _query = "DELETE FROM location_items WHERE timestamp <=?";
        return _query;
      }
    };
  }

  /**
   * Writes through the update adapter, so it only changes the row whose id equals event.getId().
   * When no such row exists, the call completes without writing anything. If handle throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back.
   */
  @Override
  public void saveLocation(final LocationEntity event) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __updateAdapterOfLocationEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Finds a row by exact equality on four values and returns the first match, or null when none
   * matches. Equality on floating values is exact. The float accuracy is widened to double before
   * binding, so 0.1f is compared as 0.10000000149011612 and only matches a stored value with
   * exactly that double.
   */
  @Override
  public LocationEntity findLocation(final long timestamp, final double longitude,
      final double latitude, final float accuracy) {
    final String _sql = "SELECT * FROM location_items WHERE timestamp= ? AND longitude = ? AND latitude = ? AND accuracy = ?";
    // Takes a pooled query sized for four arguments. The finally block releases it after closing
    // the cursor so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, accuracy);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are found by name because SELECT * does not fix their order in this code. A
      // missing column makes getColumnIndexOrThrow throw before any row is read, and the finally
      // block still closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfLocallyReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyReceivedTimestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfCourseAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "courseAccuracy");
      final int _cursorIndexOfElapsedRealtimeNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeNanos");
      final int _cursorIndexOfElapsedRealtimeUncertaintyNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeUncertaintyNanos");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfProviderExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "providerExtras");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfRunningVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "runningVersion");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercentage");
      final int _cursorIndexOfCollectionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionMechanism");
      final int _cursorIndexOfProviderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerUserId");
      final LocationEntity _result;
      // Only the first row is read. Any further rows matching the same four values are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimezone;
        // Nullable columns are tested with isNull so they come back as null rather than as a
        // number or string read from a NULL cell.
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpLocallyReceivedTimestamp;
        _tmpLocallyReceivedTimestamp = _cursor.getLong(_cursorIndexOfLocallyReceivedTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final float _tmpCourse;
        // Columns bound with bindDouble for float fields are read back with getFloat, narrowing to
        // the entity's type.
        _tmpCourse = _cursor.getFloat(_cursorIndexOfCourse);
        final Float _tmpCourseAccuracy;
        if (_cursor.isNull(_cursorIndexOfCourseAccuracy)) {
          _tmpCourseAccuracy = null;
        } else {
          _tmpCourseAccuracy = _cursor.getFloat(_cursorIndexOfCourseAccuracy);
        }
        final long _tmpElapsedRealtimeNanos;
        _tmpElapsedRealtimeNanos = _cursor.getLong(_cursorIndexOfElapsedRealtimeNanos);
        final Double _tmpElapsedRealtimeUncertaintyNanos;
        if (_cursor.isNull(_cursorIndexOfElapsedRealtimeUncertaintyNanos)) {
          _tmpElapsedRealtimeUncertaintyNanos = null;
        } else {
          _tmpElapsedRealtimeUncertaintyNanos = _cursor.getDouble(_cursorIndexOfElapsedRealtimeUncertaintyNanos);
        }
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final String _tmpProviderExtras;
        if (_cursor.isNull(_cursorIndexOfProviderExtras)) {
          _tmpProviderExtras = null;
        } else {
          _tmpProviderExtras = _cursor.getString(_cursorIndexOfProviderExtras);
        }
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final Float _tmpVerticalAccuracy;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        final Float _tmpSpeedAccuracy;
        if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
          _tmpSpeedAccuracy = null;
        } else {
          _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
        }
        final String _tmpSessionId;
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _tmpSessionId = null;
        } else {
          _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final String _tmpOsVersion;
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _tmpOsVersion = null;
        } else {
          _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
        final String _tmpRunningVersion;
        if (_cursor.isNull(_cursorIndexOfRunningVersion)) {
          _tmpRunningVersion = null;
        } else {
          _tmpRunningVersion = _cursor.getString(_cursorIndexOfRunningVersion);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        // Any non-zero stored value counts as charging, matching the 1 or 0 that the binders
        // write.
        _tmpCharging = _tmp != 0;
        final int _tmpBatteryPercentage;
        _tmpBatteryPercentage = _cursor.getInt(_cursorIndexOfBatteryPercentage);
        final List<String> _tmpCollectionMethod;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCollectionMethod)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCollectionMethod);
        }
        // The converter is called even when the column is NULL, so whatever toStringList returns
        // for null becomes the entity's list.
        _tmpCollectionMethod = converters.toStringList(_tmp_1);
        final String _tmpProviderUserId;
        if (_cursor.isNull(_cursorIndexOfProviderUserId)) {
          _tmpProviderUserId = null;
        } else {
          _tmpProviderUserId = _cursor.getString(_cursorIndexOfProviderUserId);
        }
        // The constructor takes every column except id, so the key is set afterwards. Without
        // setId, updates and deletes, which bind getId, would not find this row.
        _result = new LocationEntity(_tmpTimestamp,_tmpTimezone,_tmpLocallyReceivedTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpCourse,_tmpCourseAccuracy,_tmpElapsedRealtimeNanos,_tmpElapsedRealtimeUncertaintyNanos,_tmpProvider,_tmpProviderExtras,_tmpAccuracy,_tmpVerticalAccuracy,_tmpSpeed,_tmpSpeedAccuracy,_tmpSessionId,_tmpOsVersion,_tmpRunningVersion,_tmpAppVersion,_tmpCharging,_tmpBatteryPercentage,_tmpCollectionMethod,_tmpProviderUserId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to limit rows in ascending timestamp order, oldest first. For example, with
   * timestamps 5, 3 and 9 and a limit of 2, it returns the rows stamped 3 and 5. A limit of 0
   * gives an empty list. A negative limit places no bound under SQLite's LIMIT rules, so every row
   * comes back.
   */
  @Override
  public List<LocationEntity> getRecentLocations(final int limit) {
    final String _sql = "SELECT * FROM location_items ORDER BY timestamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit is widened to long for binding; the SQL LIMIT clause applies it after the
    // ORDER BY.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfLocallyReceivedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyReceivedTimestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfCourseAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "courseAccuracy");
      final int _cursorIndexOfElapsedRealtimeNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeNanos");
      final int _cursorIndexOfElapsedRealtimeUncertaintyNanos = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsedRealtimeUncertaintyNanos");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfProviderExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "providerExtras");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfRunningVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "runningVersion");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercentage");
      final int _cursorIndexOfCollectionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionMechanism");
      final int _cursorIndexOfProviderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerUserId");
      // getCount sizes the list up front. The loop then adds one entity per row in cursor order,
      // which keeps the ascending timestamp order.
      final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one. An empty
      // result skips the loop and returns an empty list.
      while(_cursor.moveToNext()) {
        final LocationEntity _item;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final long _tmpLocallyReceivedTimestamp;
        _tmpLocallyReceivedTimestamp = _cursor.getLong(_cursorIndexOfLocallyReceivedTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final float _tmpCourse;
        _tmpCourse = _cursor.getFloat(_cursorIndexOfCourse);
        final Float _tmpCourseAccuracy;
        if (_cursor.isNull(_cursorIndexOfCourseAccuracy)) {
          _tmpCourseAccuracy = null;
        } else {
          _tmpCourseAccuracy = _cursor.getFloat(_cursorIndexOfCourseAccuracy);
        }
        final long _tmpElapsedRealtimeNanos;
        _tmpElapsedRealtimeNanos = _cursor.getLong(_cursorIndexOfElapsedRealtimeNanos);
        final Double _tmpElapsedRealtimeUncertaintyNanos;
        if (_cursor.isNull(_cursorIndexOfElapsedRealtimeUncertaintyNanos)) {
          _tmpElapsedRealtimeUncertaintyNanos = null;
        } else {
          _tmpElapsedRealtimeUncertaintyNanos = _cursor.getDouble(_cursorIndexOfElapsedRealtimeUncertaintyNanos);
        }
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final String _tmpProviderExtras;
        if (_cursor.isNull(_cursorIndexOfProviderExtras)) {
          _tmpProviderExtras = null;
        } else {
          _tmpProviderExtras = _cursor.getString(_cursorIndexOfProviderExtras);
        }
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final Float _tmpVerticalAccuracy;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        final Float _tmpSpeedAccuracy;
        if (_cursor.isNull(_cursorIndexOfSpeedAccuracy)) {
          _tmpSpeedAccuracy = null;
        } else {
          _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
        }
        final String _tmpSessionId;
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _tmpSessionId = null;
        } else {
          _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final String _tmpOsVersion;
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _tmpOsVersion = null;
        } else {
          _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
        final String _tmpRunningVersion;
        if (_cursor.isNull(_cursorIndexOfRunningVersion)) {
          _tmpRunningVersion = null;
        } else {
          _tmpRunningVersion = _cursor.getString(_cursorIndexOfRunningVersion);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpBatteryPercentage;
        _tmpBatteryPercentage = _cursor.getInt(_cursorIndexOfBatteryPercentage);
        final List<String> _tmpCollectionMethod;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCollectionMethod)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCollectionMethod);
        }
        _tmpCollectionMethod = converters.toStringList(_tmp_1);
        final String _tmpProviderUserId;
        if (_cursor.isNull(_cursorIndexOfProviderUserId)) {
          _tmpProviderUserId = null;
        } else {
          _tmpProviderUserId = _cursor.getString(_cursorIndexOfProviderUserId);
        }
        _item = new LocationEntity(_tmpTimestamp,_tmpTimezone,_tmpLocallyReceivedTimestamp,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpCourse,_tmpCourseAccuracy,_tmpElapsedRealtimeNanos,_tmpElapsedRealtimeUncertaintyNanos,_tmpProvider,_tmpProviderExtras,_tmpAccuracy,_tmpVerticalAccuracy,_tmpSpeed,_tmpSpeedAccuracy,_tmpSessionId,_tmpOsVersion,_tmpRunningVersion,_tmpAppVersion,_tmpCharging,_tmpBatteryPercentage,_tmpCollectionMethod,_tmpProviderUserId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // As in findLocation, the id is set after construction because the constructor does not
        // take it.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes the row for each item by id inside one transaction, so either every delete commits or,
   * if one throws, none do. Items whose id matches no row change nothing, and an empty array
   * commits an empty transaction.
   */
  @Override
  public void deleteLocations(final LocationEntity... items) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocationEntity.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row ids in the same order as the items. Because of INSERT OR ABORT, a conflict on
   * any item throws, the transaction is not marked successful, and no item from this call is kept.
   */
  @Override
  public List<Long> insertLocations(final LocationEntity... items) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // For an item with id 0, the returned value is the key SQLite assigned, not the 0 the entity
      // carried.
      final List<Long> _result = __insertionAdapterOfLocationEntity.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed. The cutoff is bound before the transaction begins, and the
   * statement runs inside it.
   */
  @Override
  public int deleteOlderThan(final long before) {
    __db.assertNotMainThread();
    // The acquired statement is shared. The finally block must release it, even on failure, or
    // later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, before);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows the DELETE removed. That count is returned only
      // after the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, so it is not handed out again while
      // this transaction is still open.
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  // Sets the given provider user id on every row that has none yet.
  @Override
  public void fillProviderUserId(final String providerUserId) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfFillProviderUserId.acquire();
    int _argIndex = 1;
    // A null argument binds SQL NULL, which sets providerUserId to NULL on rows that are already
    // NULL, leaving the table unchanged.
    if (providerUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, providerUserId);
    }
    __db.beginTransaction();
    try {
      // The count of filled rows is discarded, so callers cannot tell from this method how many
      // rows were changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfFillProviderUserId.release(_stmt);
    }
  }
}
