/*
 * Data access for the browser table. Each read binds its arguments by 1-based index and maps
 * cursor rows to BrowserEntity, turning av_ping into a boolean and caller into an Action through
 * typeConverters. Each write first asserts that no suspending transaction is open, then runs
 * between beginTransaction and endTransaction. An exception skips setTransactionSuccessful, so the
 * work rolls back. Fixed statements are held as fields and acquired and released around each use;
 * statements with a variable number of ISP values are compiled on every call.
 */
package io.neun;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class PingDao extends BaseDao {
  /**
   * Every query, statement and transaction runs against this database, which the constructor
   * receives.
   */
  public final RoomDatabase database;

  /**
   * Converts the stored caller integer back into an Action for each mapped row.
   */
  public final ConnectionInfoBinder typeConverters = new ConnectionInfoBinder();

  /**
   * Used by insertAllIds and insertOrReplaceRecord; reports the new row ids.
   */
  public final BrowserInsertAdapter insertAdapter;

  public final DeleteAdapter deleteAdapter;

  public final BrowserUpdateAdapter updateAdapter;

  /**
   * Reusable statement with no arguments, run by deleteAll.
   */
  public final ClearStatement clearQuery;

  public final DeleteByIspStatement deleteByIspQuery;

  /**
   * Reusable statement with one long argument, run by deleteById.
   */
  public final DeleteByIdStatement deleteByIdQuery;

  /**
   * Builds the adapters and statements against the given database before any query can run.
   */
  public PingDao(PingDatabase_Impl __database) {
    this.database = __database;
    this.insertAdapter = new BrowserInsertAdapter(this, __database);
    this.deleteAdapter = new DeleteAdapter(this, __database);
    new ClearAdapter(__database);
    this.updateAdapter = new BrowserUpdateAdapter(this, __database);
    new DeleteStatement(__database);
    new UpdateStatement(__database);
    this.deleteByIdQuery = new DeleteByIdStatement(__database);
    new InsertStatement(__database);
    this.clearQuery = new ClearStatement(__database);
    this.deleteByIspQuery = new DeleteByIspStatement(__database);
  }

  @Override
  public final Measurement fetchWithTransaction(String targetId, int mode) {
    this.database.beginTransaction();
    try {
      Measurement _result = (BrowserEntity) super.fetchWithTransaction(targetId, mode);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = this.clearQuery.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.clearQuery.release(_stmt);
    }
  }

  @Override
  public final int deleteById(long id) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByIdQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.deleteByIdQuery.release(_stmt);
    }
  }

  @Override
  public final Measurement findNearestByIsp(String alarm, long download) {
    final String _sql = "SELECT * FROM browser WHERE alarm = ? ORDER BY ABS(av_download - ?) ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null alarm binds SQL NULL, and alarm = NULL is never true, so such a call finds no row.
    if (alarm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alarm);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, download);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name, so the mapping does not depend on the column order of SELECT *.
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");
      final int _cursorIndexOfTransmit = CursorUtil.getColumnIndex(_cursor, "transmit");
      final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");
      final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndex(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");
      final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");
      final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");
      final BrowserEntity _result;
      // Only the first row is read; LIMIT 1 allows at most one.
      if (_cursor.moveToFirst()) {
        final long _tmpIsp;
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final int _tmpTransmit;
        _tmpTransmit = _cursor.getInt(_cursorIndexOfTransmit);
        final String _tmpAlarm;
        // alarm and access_server are checked for NULL and kept as null; the numeric columns are
        // read without such a check.
        if (_cursor.isNull(_cursorIndexOfAlarm)) {
          _tmpAlarm = null;
        } else {
          _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        }
        final long _tmpAvDownload;
        _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final boolean _tmpAvPing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAvPing);
        // av_ping is stored as an integer, and any non-zero value reads as true.
        _tmpAvPing = _tmp != 0;
        final int _tmpCaller;
        _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
        final Action _tmpCaller_1;
        _tmpCaller_1 = typeConverters.fromValue(_tmpCaller);
        _result = new BrowserEntity(_tmpIsp,_tmpTransmit,_tmpAlarm,_tmpAvDownload,_tmpLte,_tmpAccessServer,_tmpAvPing,_tmpCaller_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final List insertAllIds(List entities) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final List<Long> _result = insertAdapter.insertAndReturnIds(entities);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final Measurement findNearestByDownload(long download) {
    final String _sql = "SELECT * FROM browser ORDER BY ABS(av_download - ?) ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, download);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");
      final int _cursorIndexOfTransmit = CursorUtil.getColumnIndex(_cursor, "transmit");
      final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");
      final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndex(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");
      final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");
      final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");
      final BrowserEntity _result;
      if (_cursor.moveToFirst()) {
        final long _tmpIsp;
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final int _tmpTransmit;
        _tmpTransmit = _cursor.getInt(_cursorIndexOfTransmit);
        final String _tmpAlarm;
        if (_cursor.isNull(_cursorIndexOfAlarm)) {
          _tmpAlarm = null;
        } else {
          _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        }
        final long _tmpAvDownload;
        _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final boolean _tmpAvPing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAvPing);
        _tmpAvPing = _tmp != 0;
        final int _tmpCaller;
        _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
        final Action _tmpCaller_1;
        _tmpCaller_1 = typeConverters.fromValue(_tmpCaller);
        _result = new BrowserEntity(_tmpIsp,_tmpTransmit,_tmpAlarm,_tmpAvDownload,_tmpLte,_tmpAccessServer,_tmpAvPing,_tmpCaller_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final long insertRecord(Measurement entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final long _result = deleteAdapter.insertAndReturnId((BrowserEntity) entity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final long insertOrReplaceRecord(Measurement entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final long _result = insertAdapter.insertAndReturnId((BrowserEntity) entity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final Measurement findByIsp(long isp) {
    final String _sql = "SELECT * FROM browser WHERE ISP IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, isp);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");
      final int _cursorIndexOfTransmit = CursorUtil.getColumnIndex(_cursor, "transmit");
      final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");
      final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndex(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");
      final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");
      final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");
      final BrowserEntity _result;
      if (_cursor.moveToFirst()) {
        final long _tmpIsp;
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final int _tmpTransmit;
        _tmpTransmit = _cursor.getInt(_cursorIndexOfTransmit);
        final String _tmpAlarm;
        if (_cursor.isNull(_cursorIndexOfAlarm)) {
          _tmpAlarm = null;
        } else {
          _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        }
        final long _tmpAvDownload;
        _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final boolean _tmpAvPing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAvPing);
        _tmpAvPing = _tmp != 0;
        final int _tmpCaller;
        _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
        final Action _tmpCaller_1;
        _tmpCaller_1 = typeConverters.fromValue(_tmpCaller);
        _result = new BrowserEntity(_tmpIsp,_tmpTransmit,_tmpAlarm,_tmpAvDownload,_tmpLte,_tmpAccessServer,_tmpAvPing,_tmpCaller_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final List findTopByLte(int limit) {
    final String _sql = "SELECT * FROM browser ORDER BY LTE DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");
      final int _cursorIndexOfTransmit = CursorUtil.getColumnIndex(_cursor, "transmit");
      final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");
      final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndex(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");
      final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");
      final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");
      // Sized to the cursor's row count so the list does not grow while rows are added.
      final List<BrowserEntity> _result = new ArrayList<BrowserEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BrowserEntity _item;
        final long _tmpIsp;
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final int _tmpTransmit;
        _tmpTransmit = _cursor.getInt(_cursorIndexOfTransmit);
        final String _tmpAlarm;
        if (_cursor.isNull(_cursorIndexOfAlarm)) {
          _tmpAlarm = null;
        } else {
          _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        }
        final long _tmpAvDownload;
        _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final boolean _tmpAvPing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAvPing);
        _tmpAvPing = _tmp != 0;
        final int _tmpCaller;
        _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
        final Action _tmpCaller_1;
        _tmpCaller_1 = typeConverters.fromValue(_tmpCaller);
        _item = new BrowserEntity(_tmpIsp,_tmpTransmit,_tmpAlarm,_tmpAvDownload,_tmpLte,_tmpAccessServer,_tmpAvPing,_tmpCaller_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final List findNotPingedByLte(int limit) {
    final String _sql = "SELECT * FROM browser WHERE av_ping = ? ORDER BY LTE DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp = 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");
      final int _cursorIndexOfTransmit = CursorUtil.getColumnIndex(_cursor, "transmit");
      final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");
      final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndex(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");
      final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");
      final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");
      final List<BrowserEntity> _result = new ArrayList<BrowserEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BrowserEntity _item;
        final long _tmpIsp;
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final int _tmpTransmit;
        _tmpTransmit = _cursor.getInt(_cursorIndexOfTransmit);
        final String _tmpAlarm;
        if (_cursor.isNull(_cursorIndexOfAlarm)) {
          _tmpAlarm = null;
        } else {
          _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        }
        final long _tmpAvDownload;
        _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final boolean _tmpAvPing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAvPing);
        _tmpAvPing = _tmp_1 != 0;
        final int _tmpCaller;
        _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
        final Action _tmpCaller_1;
        _tmpCaller_1 = typeConverters.fromValue(_tmpCaller);
        _item = new BrowserEntity(_tmpIsp,_tmpTransmit,_tmpAlarm,_tmpAvDownload,_tmpLte,_tmpAccessServer,_tmpAvPing,_tmpCaller_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final int deleteByIsps(List isps) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringBuilderUtil.acquire();
    _stringBuilder.append("DELETE FROM browser WHERE ISP IN (");
    final int _inputSize = isps.size();
    StringBuilderUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    // Elements must be Long; the unchecked cast makes any other element type throw
    // ClassCastException while binding. A null element binds NULL, which IN never matches.
    for (Long _item : (List<Long>) isps) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding is finished before the transaction starts; only execution runs inside it.
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final int deleteOlderThan(long ispThreshold) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByIspQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, ispThreshold);
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.deleteByIspQuery.release(_stmt);
    }
  }

  @Override
  public final List findDefault(int limit, String fallbackAlarm) {
    return this.findTopByLte(1);
  }

  @Override
  public final int markPinged(ArrayList isps) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringBuilderUtil.acquire();
    _stringBuilder.append("UPDATE browser SET av_ping = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE ISP in (");
    final int _inputSize = isps.size();
    StringBuilderUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp = 1;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    for (Long _item : (ArrayList<Long>) isps) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final int updateRecord(MeasurementEntity entity) {
    this.database.assertNotSuspendingTransaction();
    int _total = 0;
    this.database.beginTransaction();
    try {
      _total += updateAdapter.handle((BrowserEntity) (Object) entity);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }
}
