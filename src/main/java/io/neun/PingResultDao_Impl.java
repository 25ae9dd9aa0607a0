/*
 * Reads and writes PingResult rows in the latest_result table for the ping-result DAO. Writes go
 * through adapter and prepared-statement objects built once in the constructor, while reads build
 * a fresh query on each call and map cursor rows to PingResult. Every write calls d() then e() on
 * the shared database, runs its work inside try, reaches D() only if the work returns normally,
 * and calls j() in finally. Reads call d() but open their cursor outside any e()/j() bracket.
 * Single-row finders return null when nothing matches; list finders return an empty list.
 */
package io.neun;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class PingResultDao_Impl extends PingResultDao {
   /**
    * Typed as r96 but set from the PingDatabase_Impl passed to the constructor; every statement in
    * this class runs against this one database.
    */
   public final r96 __db;
   /**
    * Backs insertResult only, through its l method.
    */
   public final SingleResultInsertionAdapter __insertionAdapterOfPingResult;
   /**
    * Backs both insertOrReplace, through l, and insertAll, through m; it is the only insertion
    * adapter here that is given a list.
    */
   public final LatestResultInsertionAdapter __insertionAdapterOfPingResult_1;
   public final LatestResultUpdateAdapter __updateAdapterOfPingResult;
   /**
    * These three prepared-statement holders back deleteById, deleteAll and deleteByTimestamp; each
    * statement is taken with b() and handed back with h() in that method's finally block.
    */
   public final DeleteByIdStatement __preparedStmtOfDeleteById;
   public final DeleteAllStatement __preparedStmtOfDeleteAll;
   public final DeleteByTimestampStatement __preparedStmtOfDeleteByTimestamp;
   public final TypeConverters __typeConverters = new TypeConverters();

   public PingResultDao_Impl(PingDatabase_Impl __db) {
      this.__db = __db;
      this.__insertionAdapterOfPingResult_1 = new LatestResultInsertionAdapter(this, __db);
      this.__insertionAdapterOfPingResult = new SingleResultInsertionAdapter(this, __db);
      new LatestResultDeleteAdapter(__db);
      this.__updateAdapterOfPingResult = new LatestResultUpdateAdapter(this, __db);
      new LatestResultDeleteAdapter2(__db);
      new SharedResultStatement(__db);
      this.__preparedStmtOfDeleteById = new DeleteByIdStatement(__db);
      new PreparedResultStatement(__db);
      this.__preparedStmtOfDeleteAll = new DeleteAllStatement(__db);
      this.__preparedStmtOfDeleteByTimestamp = new DeleteByTimestampStatement(__db);
   }

   @Override
   public final long insertResult(ResultEntity entity) {
      // A ResultEntity that is not a PingResult throws ClassCastException here, before d() or e()
      // is reached, so no database call is made.
      PingResult pingResult = (PingResult) entity;
      this.__db.d();
      this.__db.e();

      long id;
      try {
         id = this.__insertionAdapterOfPingResult.l(pingResult);
         // D() comes after the insert inside try, so it is reached only when l returns normally;
         // if l throws, finally still calls j() and the exception propagates with no id returned.
         this.__db.D();
      } finally {
         this.__db.j();
      }

      return id;
   }

   @Override
   public final long insertOrReplace(ResultEntity entity) {
      PingResult result = (PingResult) entity;
      this.__db.d();
      this.__db.e();

      long id;
      try {
         id = this.__insertionAdapterOfPingResult_1.l(result);
         this.__db.D();
      } finally {
         this.__db.j();
      }

      return id;
   }

   @Override
   public final List insertAll(List results) {
      this.__db.d();
      this.__db.e();

      List ids;
      try {
         ids = this.__insertionAdapterOfPingResult_1.m(results);
         this.__db.D();
      } finally {
         this.__db.j();
      }

      return ids;
   }

   @Override
   public final int updateResult(StoredResult storedResult) {
      PingResult pingResult = (PingResult) (Object) storedResult;
      this.__db.d();
      this.__db.e();

      int count;
      try {
         count = this.__updateAdapterOfPingResult.j(pingResult) + 0;
         this.__db.D();
      } finally {
         this.__db.j();
      }

      return count;
   }

   @Override
   public final void deleteAll() {
      this.__db.d();
      // The statement is taken before e(), so if b() throws, neither e() nor j() runs.
      SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAll.b();
      this.__db.e();

      try {
         // The row count from executeUpdateDelete is dropped, because deleteAll returns nothing.
         stmt.executeUpdateDelete();
         this.__db.D();
      } finally {
         this.__db.j();
         // h runs inside finally and after j(), so the statement is handed back even when the
         // delete throws.
         this.__preparedStmtOfDeleteAll.h(stmt);
      }

   }

   @Override
   public final int deleteById(long id) {
      this.__db.d();
      SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteById.b();
      // Binds the id to the statement's only parameter, index 1, before e(). The result is the
      // number of rows the delete affected, so 0 means no row had that id.
      stmt.bindLong(1, id);
      this.__db.e();

      int count;
      try {
         count = stmt.executeUpdateDelete();
         this.__db.D();
      } finally {
         this.__db.j();
         this.__preparedStmtOfDeleteById.h(stmt);
      }

      return count;
   }

   @Override
   public final int deleteByTimestamp(long timestamp) {
      this.__db.d();
      SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteByTimestamp.b();
      // Bound the same way as deleteById; the returned count is the number of rows that matched
      // the timestamp.
      stmt.bindLong(1, timestamp);
      this.__db.e();

      int count;
      try {
         count = stmt.executeUpdateDelete();
         this.__db.D();
      } finally {
         this.__db.j();
         this.__preparedStmtOfDeleteByTimestamp.h(stmt);
      }

      return count;
   }

   @Override
   public final ResultEntity getByAlarmAndOffset(String alarm, int offset) {
      this.__db.e();

      PingResult result;
      try {
         result = (PingResult) super.getByAlarmAndOffset(alarm, offset);
         this.__db.D();
      } finally {
         this.__db.j();
      }

      return result;
   }

   @Override
   public final ResultEntity findClosestByAlarmAndDownload(String alarm, long download) {
      // Picks the row whose av_download is nearest the given value. For example, rows with
      // av_download 100, 250 and 400 and a download of 300 give distances 200, 50 and 100, so the
      // 250 row is returned. When two rows tie, SQL does not fix which one comes first.
      u96 _statement = u96.a("SELECT * FROM latest_result WHERE alarm = ? ORDER BY ABS(av_download - ?) ASC LIMIT 1", 2);
      // A null alarm binds SQL NULL. Because alarm = NULL is never true in SQL, the query then
      // matches no row and the method returns null.
      if (alarm == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, alarm);
      }

      _statement.bindLong(2, download);
      // Reads call d() but not e(), D() or j(), so the query and cursor run outside the bracket
      // used by writes.
      this.__db.d();
      PingResult _result = null;
      Cursor _cursor = tm0.c(this.__db, _statement, false, null);

      try {
         // SELECT * returns every column, and each index is looked up once by name before the
         // cursor moves, then reused by every read below.
         int _cursorIndexOfIsp = pl0.e(_cursor, "ISP");
         int _cursorIndexOfAlarm = pl0.e(_cursor, "alarm");
         int _cursorIndexOfDownload = pl0.e(_cursor, "av_download");
         int _cursorIndexOfAccessServer = pl0.e(_cursor, "access_server");
         int _cursorIndexOfAvgDownloadSpeed = pl0.e(_cursor, "avg_download_speed");
         int _cursorIndexOfAvgLatency = pl0.e(_cursor, "avg_latency");
         int _cursorIndexOfLte = pl0.e(_cursor, "LTE");
         int _cursorIndexOfPing = pl0.e(_cursor, "av_ping");
         int _cursorIndexOfCaller = pl0.e(_cursor, "caller");
         int _cursorIndexOfHost = pl0.e(_cursor, "host");
         // Only the first row is read. With no row, _result keeps its initial null, and that null
         // is what the method returns.
         if (_cursor.moveToFirst()) {
            long _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
            String _tmpAlarm;
            // Text columns are null-checked so that a SQL NULL becomes Java null; this applies to
            // alarm, access_server, avg_download_speed, avg_latency and host, while ISP,
            // av_download and LTE are read straight as long.
            if (_cursor.isNull(_cursorIndexOfAlarm)) {
               _tmpAlarm = null;
            } else {
               _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
            }

            long _tmpDownload = _cursor.getLong(_cursorIndexOfDownload);
            String _tmpAccessServer;
            if (_cursor.isNull(_cursorIndexOfAccessServer)) {
               _tmpAccessServer = null;
            } else {
               _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
            }

            String _tmpAvgDownloadSpeed;
            if (_cursor.isNull(_cursorIndexOfAvgDownloadSpeed)) {
               _tmpAvgDownloadSpeed = null;
            } else {
               _tmpAvgDownloadSpeed = _cursor.getString(_cursorIndexOfAvgDownloadSpeed);
            }

            String _tmpAvgLatency;
            if (_cursor.isNull(_cursorIndexOfAvgLatency)) {
               _tmpAvgLatency = null;
            } else {
               _tmpAvgLatency = _cursor.getString(_cursorIndexOfAvgLatency);
            }

            long _tmpLte = _cursor.getLong(_cursorIndexOfLte);
            // av_ping is stored as an integer and read as a boolean: 0 gives false, and any other
            // value, such as 1, gives true.
            boolean _tmpPing = _cursor.getInt(_cursorIndexOfPing) != 0;
            int _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
            // The stored caller int goes through TypeConverters.toConnectionType to become the
            // ConnectionType that PingResult receives.
            ConnectionType _tmpCaller_1 = TypeConverters.toConnectionType(_tmpCaller);
            String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
               _tmpHost = null;
            } else {
               _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }

            // Arguments follow the column order fixed above: ISP, alarm, av_download,
            // access_server, avg_download_speed, avg_latency, LTE, the ping flag, the caller type,
            // then host.
            _result = new PingResult(_tmpIsp, _tmpAlarm, _tmpDownload, _tmpAccessServer, _tmpAvgDownloadSpeed, _tmpAvgLatency, _tmpLte, _tmpPing, _tmpCaller_1, _tmpHost);
         }
      } finally {
         // The cursor and the statement are both released in finally, so a read that throws still
         // frees them; the cursor is closed first.
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public final ResultEntity findClosestByDownload(long download) {
      // Uses the same nearest-av_download choice as findClosestByAlarmAndDownload, but over every
      // row whatever its alarm, so it returns null only when the table is empty.
      u96 _statement = u96.a("SELECT * FROM latest_result ORDER BY ABS(av_download - ?) ASC LIMIT 1", 1);
      _statement.bindLong(1, download);
      this.__db.d();
      PingResult _result = null;
      Cursor _cursor = tm0.c(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfIsp = pl0.e(_cursor, "ISP");
         int _cursorIndexOfAlarm = pl0.e(_cursor, "alarm");
         int _cursorIndexOfDownload = pl0.e(_cursor, "av_download");
         int _cursorIndexOfAccessServer = pl0.e(_cursor, "access_server");
         int _cursorIndexOfAvgDownloadSpeed = pl0.e(_cursor, "avg_download_speed");
         int _cursorIndexOfAvgLatency = pl0.e(_cursor, "avg_latency");
         int _cursorIndexOfLte = pl0.e(_cursor, "LTE");
         int _cursorIndexOfPing = pl0.e(_cursor, "av_ping");
         int _cursorIndexOfCaller = pl0.e(_cursor, "caller");
         int _cursorIndexOfHost = pl0.e(_cursor, "host");
         if (_cursor.moveToFirst()) {
            long _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
            String _tmpAlarm;
            if (_cursor.isNull(_cursorIndexOfAlarm)) {
               _tmpAlarm = null;
            } else {
               _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
            }

            long _tmpDownload = _cursor.getLong(_cursorIndexOfDownload);
            String _tmpAccessServer;
            if (_cursor.isNull(_cursorIndexOfAccessServer)) {
               _tmpAccessServer = null;
            } else {
               _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
            }

            String _tmpAvgDownloadSpeed;
            if (_cursor.isNull(_cursorIndexOfAvgDownloadSpeed)) {
               _tmpAvgDownloadSpeed = null;
            } else {
               _tmpAvgDownloadSpeed = _cursor.getString(_cursorIndexOfAvgDownloadSpeed);
            }

            String _tmpAvgLatency;
            if (_cursor.isNull(_cursorIndexOfAvgLatency)) {
               _tmpAvgLatency = null;
            } else {
               _tmpAvgLatency = _cursor.getString(_cursorIndexOfAvgLatency);
            }

            long _tmpLte = _cursor.getLong(_cursorIndexOfLte);
            boolean _tmpPing = _cursor.getInt(_cursorIndexOfPing) != 0;
            int _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
            ConnectionType _tmpCaller_1 = TypeConverters.toConnectionType(_tmpCaller);
            String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
               _tmpHost = null;
            } else {
               _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }

            _result = new PingResult(_tmpIsp, _tmpAlarm, _tmpDownload, _tmpAccessServer, _tmpAvgDownloadSpeed, _tmpAvgLatency, _tmpLte, _tmpPing, _tmpCaller_1, _tmpHost);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public final ResultEntity findByIsp(long isp) {
      // IN with a single placeholder matches exactly like ISP = ?. Only the first matching row is
      // mapped, so any further rows with the same ISP are ignored.
      u96 _statement = u96.a("SELECT * FROM latest_result WHERE ISP IN (?)", 1);
      _statement.bindLong(1, isp);
      this.__db.d();
      PingResult _result = null;
      Cursor _cursor = tm0.c(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfIsp = pl0.e(_cursor, "ISP");
         int _cursorIndexOfAlarm = pl0.e(_cursor, "alarm");
         int _cursorIndexOfDownload = pl0.e(_cursor, "av_download");
         int _cursorIndexOfAccessServer = pl0.e(_cursor, "access_server");
         int _cursorIndexOfAvgDownloadSpeed = pl0.e(_cursor, "avg_download_speed");
         int _cursorIndexOfAvgLatency = pl0.e(_cursor, "avg_latency");
         int _cursorIndexOfLte = pl0.e(_cursor, "LTE");
         int _cursorIndexOfPing = pl0.e(_cursor, "av_ping");
         int _cursorIndexOfCaller = pl0.e(_cursor, "caller");
         int _cursorIndexOfHost = pl0.e(_cursor, "host");
         if (_cursor.moveToFirst()) {
            long _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
            String _tmpAlarm;
            if (_cursor.isNull(_cursorIndexOfAlarm)) {
               _tmpAlarm = null;
            } else {
               _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
            }

            long _tmpDownload = _cursor.getLong(_cursorIndexOfDownload);
            String _tmpAccessServer;
            if (_cursor.isNull(_cursorIndexOfAccessServer)) {
               _tmpAccessServer = null;
            } else {
               _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
            }

            String _tmpAvgDownloadSpeed;
            if (_cursor.isNull(_cursorIndexOfAvgDownloadSpeed)) {
               _tmpAvgDownloadSpeed = null;
            } else {
               _tmpAvgDownloadSpeed = _cursor.getString(_cursorIndexOfAvgDownloadSpeed);
            }

            String _tmpAvgLatency;
            if (_cursor.isNull(_cursorIndexOfAvgLatency)) {
               _tmpAvgLatency = null;
            } else {
               _tmpAvgLatency = _cursor.getString(_cursorIndexOfAvgLatency);
            }

            long _tmpLte = _cursor.getLong(_cursorIndexOfLte);
            boolean _tmpPing = _cursor.getInt(_cursorIndexOfPing) != 0;
            int _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
            ConnectionType _tmpCaller_1 = TypeConverters.toConnectionType(_tmpCaller);
            String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
               _tmpHost = null;
            } else {
               _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }

            _result = new PingResult(_tmpIsp, _tmpAlarm, _tmpDownload, _tmpAccessServer, _tmpAvgDownloadSpeed, _tmpAvgLatency, _tmpLte, _tmpPing, _tmpCaller_1, _tmpHost);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public final List findTopByLte(int limit) {
      // Returns up to limit rows, highest LTE first. For example, LTE values 5, 9 and 2 with a
      // limit of 2 give the 9 row and then the 5 row. A limit of 0 gives an empty list, and in
      // SQLite a negative limit means no bound.
      u96 _statement = u96.a("SELECT * FROM latest_result ORDER BY LTE DESC LIMIT ?", 1);
      _statement.bindLong(1, (long) limit);
      this.__db.d();
      Cursor _cursor = tm0.c(this.__db, _statement, false, null);

      ArrayList<PingResult> _result;
      try {
         int _cursorIndexOfIsp = pl0.e(_cursor, "ISP");
         int _cursorIndexOfAlarm = pl0.e(_cursor, "alarm");
         int _cursorIndexOfDownload = pl0.e(_cursor, "av_download");
         int _cursorIndexOfAccessServer = pl0.e(_cursor, "access_server");
         int _cursorIndexOfAvgDownloadSpeed = pl0.e(_cursor, "avg_download_speed");
         int _cursorIndexOfAvgLatency = pl0.e(_cursor, "avg_latency");
         int _cursorIndexOfLte = pl0.e(_cursor, "LTE");
         int _cursorIndexOfPing = pl0.e(_cursor, "av_ping");
         int _cursorIndexOfCaller = pl0.e(_cursor, "caller");
         int _cursorIndexOfHost = pl0.e(_cursor, "host");
         // The list is sized up front from the cursor's row count. With no rows, the while loop
         // never runs and an empty list, not null, is returned.
         _result = new ArrayList<>(_cursor.getCount());

         // The cursor starts before the first row, so the first moveToNext lands on row one and
         // the loop maps every row in cursor order.
         while (_cursor.moveToNext()) {
            long _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
            String _tmpAlarm;
            if (_cursor.isNull(_cursorIndexOfAlarm)) {
               _tmpAlarm = null;
            } else {
               _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
            }

            long _tmpDownload = _cursor.getLong(_cursorIndexOfDownload);
            String _tmpAccessServer;
            if (_cursor.isNull(_cursorIndexOfAccessServer)) {
               _tmpAccessServer = null;
            } else {
               _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
            }

            String _tmpAvgDownloadSpeed;
            if (_cursor.isNull(_cursorIndexOfAvgDownloadSpeed)) {
               _tmpAvgDownloadSpeed = null;
            } else {
               _tmpAvgDownloadSpeed = _cursor.getString(_cursorIndexOfAvgDownloadSpeed);
            }

            String _tmpAvgLatency;
            if (_cursor.isNull(_cursorIndexOfAvgLatency)) {
               _tmpAvgLatency = null;
            } else {
               _tmpAvgLatency = _cursor.getString(_cursorIndexOfAvgLatency);
            }

            long _tmpLte = _cursor.getLong(_cursorIndexOfLte);
            boolean _tmpPing = _cursor.getInt(_cursorIndexOfPing) != 0;
            int _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
            ConnectionType _tmpCaller_1 = TypeConverters.toConnectionType(_tmpCaller);
            String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
               _tmpHost = null;
            } else {
               _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }

            PingResult _item = new PingResult(_tmpIsp, _tmpAlarm, _tmpDownload, _tmpAccessServer, _tmpAvgDownloadSpeed, _tmpAvgLatency, _tmpLte, _tmpPing, _tmpCaller_1, _tmpHost);
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public final List findZeroPingByLte(int limit) {
      // The av_ping parameter is always bound to 0, so only rows whose ping flag reads as false
      // come back, highest LTE first, up to limit.
      u96 _statement = u96.a("SELECT * FROM latest_result WHERE av_ping = ? ORDER BY LTE DESC LIMIT ?", 2);
      _statement.bindLong(1, 0L);
      _statement.bindLong(2, (long) limit);
      this.__db.d();
      Cursor _cursor = tm0.c(this.__db, _statement, false, null);

      ArrayList<PingResult> _result;
      try {
         int _cursorIndexOfIsp = pl0.e(_cursor, "ISP");
         int _cursorIndexOfAlarm = pl0.e(_cursor, "alarm");
         int _cursorIndexOfDownload = pl0.e(_cursor, "av_download");
         int _cursorIndexOfAccessServer = pl0.e(_cursor, "access_server");
         int _cursorIndexOfAvgDownloadSpeed = pl0.e(_cursor, "avg_download_speed");
         int _cursorIndexOfAvgLatency = pl0.e(_cursor, "avg_latency");
         int _cursorIndexOfLte = pl0.e(_cursor, "LTE");
         int _cursorIndexOfPing = pl0.e(_cursor, "av_ping");
         int _cursorIndexOfCaller = pl0.e(_cursor, "caller");
         int _cursorIndexOfHost = pl0.e(_cursor, "host");
         _result = new ArrayList<>(_cursor.getCount());

         while (_cursor.moveToNext()) {
            long _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
            String _tmpAlarm;
            if (_cursor.isNull(_cursorIndexOfAlarm)) {
               _tmpAlarm = null;
            } else {
               _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
            }

            long _tmpDownload = _cursor.getLong(_cursorIndexOfDownload);
            String _tmpAccessServer;
            if (_cursor.isNull(_cursorIndexOfAccessServer)) {
               _tmpAccessServer = null;
            } else {
               _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
            }

            String _tmpAvgDownloadSpeed;
            if (_cursor.isNull(_cursorIndexOfAvgDownloadSpeed)) {
               _tmpAvgDownloadSpeed = null;
            } else {
               _tmpAvgDownloadSpeed = _cursor.getString(_cursorIndexOfAvgDownloadSpeed);
            }

            String _tmpAvgLatency;
            if (_cursor.isNull(_cursorIndexOfAvgLatency)) {
               _tmpAvgLatency = null;
            } else {
               _tmpAvgLatency = _cursor.getString(_cursorIndexOfAvgLatency);
            }

            long _tmpLte = _cursor.getLong(_cursorIndexOfLte);
            boolean _tmpPing = _cursor.getInt(_cursorIndexOfPing) != 0;
            int _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
            ConnectionType _tmpCaller_1 = TypeConverters.toConnectionType(_tmpCaller);
            String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
               _tmpHost = null;
            } else {
               _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }

            PingResult _item = new PingResult(_tmpIsp, _tmpAlarm, _tmpDownload, _tmpAccessServer, _tmpAvgDownloadSpeed, _tmpAvgLatency, _tmpLte, _tmpPing, _tmpCaller_1, _tmpHost);
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public final List findByAlarmAndCaller(int caller, String alarm) {
      u96 _statement = u96.a("SELECT * FROM latest_result WHERE alarm = ? AND caller = ? ORDER BY LTE DESC LIMIT ?", 3);
      // As in findClosestByAlarmAndDownload, a null alarm matches no row; here that gives an empty
      // list.
      if (alarm == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, alarm);
      }

      // caller is compared against the raw stored int, the same value the read side turns into a
      // ConnectionType.
      _statement.bindLong(2, (long) caller);
      // The LIMIT parameter is bound to the constant 1, so the list holds at most one PingResult:
      // the matching row with the highest LTE.
      _statement.bindLong(3, 1L);
      this.__db.d();
      Cursor _cursor = tm0.c(this.__db, _statement, false, null);

      ArrayList<PingResult> _result;
      try {
         int _cursorIndexOfIsp = pl0.e(_cursor, "ISP");
         int _cursorIndexOfAlarm = pl0.e(_cursor, "alarm");
         int _cursorIndexOfDownload = pl0.e(_cursor, "av_download");
         int _cursorIndexOfAccessServer = pl0.e(_cursor, "access_server");
         int _cursorIndexOfAvgDownloadSpeed = pl0.e(_cursor, "avg_download_speed");
         int _cursorIndexOfAvgLatency = pl0.e(_cursor, "avg_latency");
         int _cursorIndexOfLte = pl0.e(_cursor, "LTE");
         int _cursorIndexOfPing = pl0.e(_cursor, "av_ping");
         int _cursorIndexOfCaller = pl0.e(_cursor, "caller");
         int _cursorIndexOfHost = pl0.e(_cursor, "host");
         _result = new ArrayList<>(_cursor.getCount());

         while (_cursor.moveToNext()) {
            long _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
            String _tmpAlarm;
            if (_cursor.isNull(_cursorIndexOfAlarm)) {
               _tmpAlarm = null;
            } else {
               _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
            }

            long _tmpDownload = _cursor.getLong(_cursorIndexOfDownload);
            String _tmpAccessServer;
            if (_cursor.isNull(_cursorIndexOfAccessServer)) {
               _tmpAccessServer = null;
            } else {
               _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
            }

            String _tmpAvgDownloadSpeed;
            if (_cursor.isNull(_cursorIndexOfAvgDownloadSpeed)) {
               _tmpAvgDownloadSpeed = null;
            } else {
               _tmpAvgDownloadSpeed = _cursor.getString(_cursorIndexOfAvgDownloadSpeed);
            }

            String _tmpAvgLatency;
            if (_cursor.isNull(_cursorIndexOfAvgLatency)) {
               _tmpAvgLatency = null;
            } else {
               _tmpAvgLatency = _cursor.getString(_cursorIndexOfAvgLatency);
            }

            long _tmpLte = _cursor.getLong(_cursorIndexOfLte);
            boolean _tmpPing = _cursor.getInt(_cursorIndexOfPing) != 0;
            int _tmpCaller = _cursor.getInt(_cursorIndexOfCaller);
            ConnectionType _tmpCaller_1 = TypeConverters.toConnectionType(_tmpCaller);
            String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
               _tmpHost = null;
            } else {
               _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }

            PingResult _item = new PingResult(_tmpIsp, _tmpAlarm, _tmpDownload, _tmpAccessServer, _tmpAvgDownloadSpeed, _tmpAvgLatency, _tmpLte, _tmpPing, _tmpCaller_1, _tmpHost);
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public final int deleteByIsps(List isps) {
      this.__db.d();
      // The SQL text depends on the list size, so each call compiles a new statement through
      // __db.g instead of borrowing one from a holder.
      StringBuilder _stringBuilder = x37.b();
      _stringBuilder.append("DELETE FROM latest_result WHERE ISP IN (");
      x37.a(_stringBuilder, isps.size());
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      SupportSQLiteStatement _stmt = this.__db.g(_sql);
      int _stmtIndex = 1;

      // Parameters are bound from index 1 in list order, one per element. For example, isps [7,
      // null, 9] binds 7, NULL and 9 to indices 1, 2 and 3. The NULL entry matches no row because
      // IN never matches NULL, so only ISPs 7 and 9 can be deleted.
      for (Iterator iterator = isps.iterator(); iterator.hasNext(); ++_stmtIndex) {
         Long _item = (Long) iterator.next();
         if (_item == null) {
            _stmt.bindNull(_stmtIndex);
         } else {
            _stmt.bindLong(_stmtIndex, _item);
         }
      }

      // Building and binding happen after d() but before e(). A non-Long element throws
      // ClassCastException in the loop above, before e(), so j() is never reached.
      this.__db.e();

      int count;
      try {
         // Returns how many rows were deleted. Duplicate ISPs in the list match the same row only
         // once, so the count can be below the list size.
         count = _stmt.executeUpdateDelete();
         this.__db.D();
      } finally {
         this.__db.j();
      }

      return count;
   }

   @Override
   public final int updatePingByIsps(ArrayList isps) {
      this.__db.d();
      StringBuilder _stringBuilder = x37.b();
      _stringBuilder.append("UPDATE latest_result SET av_ping = ");
      // The SET value is also a parameter, so it takes index 1 and is bound to 1 below; the ISP
      // list therefore starts at index 2.
      _stringBuilder.append("?");
      _stringBuilder.append(" WHERE ISP in (");
      x37.a(_stringBuilder, isps.size());
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      SupportSQLiteStatement _stmt = this.__db.g(_sql);
      _stmt.bindLong(1, 1L);
      int _stmtIndex = 2;

      // For example, isps [7, 9] binds 7 to index 2 and 9 to index 3. After the update, those rows
      // read av_ping as true and drop out of findZeroPingByLte, which binds 0.
      for (Iterator iterator = isps.iterator(); iterator.hasNext(); ++_stmtIndex) {
         Long _item = (Long) iterator.next();
         if (_item == null) {
            _stmt.bindNull(_stmtIndex);
         } else {
            _stmt.bindLong(_stmtIndex, _item);
         }
      }

      this.__db.e();

      int count;
      try {
         // The count covers every row the WHERE matched, including rows whose av_ping already held
         // 1.
         count = _stmt.executeUpdateDelete();
         this.__db.D();
      } finally {
         this.__db.j();
      }

      return count;
   }
}
