/*
 * Implements access to the speed_measurement table. Each write asserts it is off the main thread,
 * opens a transaction, runs an adapter or prepared statement, and marks the transaction successful
 * before endTransaction in finally; if the statement throws, the success mark is never set.
 * Queries bind their arguments into an acquired SqlQuery and look up column indexes by name. They
 * map each row to a SpeedMeasurement, turning the integer caller column into a connection-info
 * value through ConnectionInfoBinder. The cursor and query are closed in finally.
 */
package io.neun;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class SpeedMeasurementDao_Impl extends BaseDao {
   public final AppDatabase database;
   /**
    * Only dereferenced before each row is mapped; the caller conversion itself goes through the
    * static ConnectionInfoBinder.toConnectionInfo.
    */
   public final ConnectionInfoBinder converter = new ConnectionInfoBinder();
   public final InsertMeasurementAdapter insertAdapter;
   public final UpdateMeasurementAdapter updateAdapter;
   /**
    * Used only by update, whose return value is the int that handle gives back.
    */
   public final SpeedMeasurementUpdateAdapter deleteAdapter;
   public final DeleteByIdStatement2 deleteByIdStatement;
   public final DeleteAllStatement deleteAllStatement;
   public final UpdateStatement2 updateStatement;

   /**
    * Four statement objects are constructed without being stored in a field. The database argument
    * is a PingDatabase_Impl, kept through the AppDatabase type that every method calls.
    */
   public SpeedMeasurementDao_Impl(final PingDatabase_Impl database) {
      this.database = database;
      this.insertAdapter = new InsertMeasurementAdapter(this, database);
      this.updateAdapter = new UpdateMeasurementAdapter(this, database);
      new MeasurementQueryStatement(database);
      this.deleteAdapter = new SpeedMeasurementUpdateAdapter(this, database);
      new MeasurementSqlStatement(database);
      new MeasurementSharedStatement(database);
      this.deleteByIdStatement = new DeleteByIdStatement2(database);
      new MeasurementCompiledStatement(database);
      this.deleteAllStatement = new DeleteAllStatement(database);
      this.updateStatement = new UpdateStatement2(database);
   }

   /**
    * Runs the inherited BaseDao lookup inside a transaction that is marked successful only if the
    * lookup returns normally. The cast requires BaseDao to return a SpeedMeasurement or null.
    */
   @Override
   public final Measurement findByAlarmAndCaller(final String alarm, final int caller) {
      this.database.beginTransaction();
      try {
         final SpeedMeasurement speedMeasurement = (SpeedMeasurement)super.findByAlarmAndCaller(alarm, caller);
         this.database.setTransactionSuccessful();
         return speedMeasurement;
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public final void deleteAll() {
      // The thread check comes before acquire, so a main-thread call fails before any statement is
      // taken.
      this.database.assertNotMainThread();
      final SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
      this.database.beginTransaction();
      try {
         statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         // Release runs after endTransaction, in finally, so the shared statement is handed back
         // even when the delete throws.
         this.deleteAllStatement.release(statement);
      }
   }

   /**
    * Binds the timestamp to the first placeholder of deleteByIdStatement and returns the
    * affected-row count from executeUpdateDelete, which is 0 when nothing matched.
    */
   @Override
   public final int deleteByTimestamp(final long timestamp) {
      this.database.assertNotMainThread();
      final SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
      statement.bindLong(1, timestamp);
      this.database.beginTransaction();
      try {
         final int executeUpdateDelete = statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return executeUpdateDelete;
      } finally {
         this.database.endTransaction();
         this.deleteByIdStatement.release(statement);
      }
   }

   /**
    * Returns the row for this alarm whose av_download is closest to download, or null if none
    * matches. For stored 70 and 130 with download 100 both are 30 away, and ORDER BY with LIMIT 1
    * then returns whichever row SQLite yields first.
    */
   @Override
   public final Measurement findNearestByAlarm(final String alarm, final long download) {
      final SqlQuery query = SqlQuery.acquire("SELECT * FROM speed_measurement WHERE alarm = ? ORDER BY ABS(av_download - ?) ASC LIMIT 1", 2);
      // A null alarm is bound as NULL, and since alarm = NULL is never true in SQL, the query then
      // finds no row and the method returns null.
      if (alarm == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, alarm);
      }
      query.bindLong(2, download);
      this.database.assertNotMainThread();
      SpeedMeasurement speedMeasurement = null;
      final Cursor cursor = DbUtil.query(this.database, query, false, null);
      try {
         // Column positions are looked up by name once, before any row is read, so the mapping
         // does not depend on the column order of SELECT *.
         final int ispColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "ISP");
         final int alarmColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "alarm");
         final int downloadColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_download");
         final int lteColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "LTE");
         final int serverColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "access_server");
         final int pingColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_ping");
         final int callerColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "caller");
         // Only the first row is read; LIMIT 1 guarantees there is at most one.
         if (cursor.moveToFirst()) {
            final long ispValue = cursor.getLong(ispColumn);
            String alarmValue;
            // alarm and access_server are text columns that may be NULL; the isNull check turns a
            // NULL into a Java null instead of reading it as a string.
            if (cursor.isNull(alarmColumn)) {
               alarmValue = null;
            } else {
               alarmValue = cursor.getString(alarmColumn);
            }
            final long downloadValue = cursor.getLong(downloadColumn);
            final long lteValue = cursor.getLong(lteColumn);
            String serverValue;
            if (cursor.isNull(serverColumn)) {
               serverValue = null;
            } else {
               serverValue = cursor.getString(serverColumn);
            }
            // av_ping is stored as an integer and read back as a boolean, so any non-zero value,
            // not just 1, becomes true.
            final boolean pingValue = cursor.getInt(pingColumn) != 0;
            final int callerValue = cursor.getInt(callerColumn);
            this.converter.getClass();
            // The raw caller int from the row is passed through
            // ConnectionInfoBinder.toConnectionInfo to form the last field of SpeedMeasurement.
            speedMeasurement = new SpeedMeasurement(ispValue, alarmValue, downloadValue, lteValue, serverValue, pingValue, ConnectionInfoBinder.toConnectionInfo(callerValue));
         }
         return speedMeasurement;
      } finally {
         // The cursor is closed and the query released even if mapping a row throws.
         cursor.close();
         query.release();
      }
   }

   /**
    * Inserts the whole list through insertAdapter inside one transaction, so the batch is marked
    * successful only if every insert returns normally. The returned list comes directly from
    * insertAndReturnIdsList.
    */
   @Override
   public final List insertAll(final List list) {
      this.database.assertNotMainThread();
      this.database.beginTransaction();
      try {
         final List ids = this.insertAdapter.insertAndReturnIdsList(list);
         this.database.setTransactionSuccessful();
         return (List)ids;
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Same nearest-download search as findNearestByAlarm but over every row, with no alarm filter,
    * so it returns null only when the table is empty.
    */
   @Override
   public final Measurement findNearestByDownload(final long download) {
      final SqlQuery query = SqlQuery.acquire("SELECT * FROM speed_measurement ORDER BY ABS(av_download - ?) ASC LIMIT 1", 1);
      query.bindLong(1, download);
      this.database.assertNotMainThread();
      SpeedMeasurement speedMeasurement = null;
      final Cursor cursor = DbUtil.query(this.database, query, false, null);
      try {
         final int ispColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "ISP");
         final int alarmColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "alarm");
         final int downloadColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_download");
         final int lteColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "LTE");
         final int serverColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "access_server");
         final int pingColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_ping");
         final int callerColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "caller");
         if (cursor.moveToFirst()) {
            final long ispValue = cursor.getLong(ispColumn);
            String alarmValue;
            if (cursor.isNull(alarmColumn)) {
               alarmValue = null;
            } else {
               alarmValue = cursor.getString(alarmColumn);
            }
            final long downloadValue = cursor.getLong(downloadColumn);
            final long lteValue = cursor.getLong(lteColumn);
            String serverValue;
            if (cursor.isNull(serverColumn)) {
               serverValue = null;
            } else {
               serverValue = cursor.getString(serverColumn);
            }
            final boolean pingValue = cursor.getInt(pingColumn) != 0;
            final int callerValue = cursor.getInt(callerColumn);
            this.converter.getClass();
            speedMeasurement = new SpeedMeasurement(ispValue, alarmValue, downloadValue, lteValue, serverValue, pingValue, ConnectionInfoBinder.toConnectionInfo(callerValue));
         }
         return speedMeasurement;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Unlike insertOrReplace and insertAll, this goes through updateAdapter; which adapter is used
    * is the only difference from insertOrReplace, and the id returned is whatever
    * insertAndReturnId gives.
    */
   @Override
   public final long insert(final Measurement measurement) {
      final SpeedMeasurement speedMeasurement = (SpeedMeasurement)measurement;
      this.database.assertNotMainThread();
      this.database.beginTransaction();
      try {
         final long id = this.updateAdapter.insertAndReturnId(speedMeasurement);
         this.database.setTransactionSuccessful();
         return id;
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Uses insertAdapter, the same adapter as insertAll, and returns the id that insertAndReturnId
    * gives for the single row.
    */
   @Override
   public final long insertOrReplace(final Measurement measurement) {
      final SpeedMeasurement speedMeasurement = (SpeedMeasurement)measurement;
      this.database.assertNotMainThread();
      this.database.beginTransaction();
      try {
         final long id = this.insertAdapter.insertAndReturnId(speedMeasurement);
         this.database.setTransactionSuccessful();
         return id;
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public final Measurement findByIsp(final long isp) {
      // IN with a single bound value behaves like ISP = isp; the first matching row is returned,
      // or null when none matches.
      final SqlQuery query = SqlQuery.acquire("SELECT * FROM speed_measurement WHERE ISP IN (?)", 1);
      query.bindLong(1, isp);
      this.database.assertNotMainThread();
      SpeedMeasurement speedMeasurement = null;
      final Cursor cursor = DbUtil.query(this.database, query, false, null);
      try {
         final int ispColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "ISP");
         final int alarmColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "alarm");
         final int downloadColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_download");
         final int lteColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "LTE");
         final int serverColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "access_server");
         final int pingColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_ping");
         final int callerColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "caller");
         if (cursor.moveToFirst()) {
            final long ispValue = cursor.getLong(ispColumn);
            String alarmValue;
            if (cursor.isNull(alarmColumn)) {
               alarmValue = null;
            } else {
               alarmValue = cursor.getString(alarmColumn);
            }
            final long downloadValue = cursor.getLong(downloadColumn);
            final long lteValue = cursor.getLong(lteColumn);
            String serverValue;
            if (cursor.isNull(serverColumn)) {
               serverValue = null;
            } else {
               serverValue = cursor.getString(serverColumn);
            }
            final boolean pingValue = cursor.getInt(pingColumn) != 0;
            final int callerValue = cursor.getInt(callerColumn);
            this.converter.getClass();
            speedMeasurement = new SpeedMeasurement(ispValue, alarmValue, downloadValue, lteValue, serverValue, pingValue, ConnectionInfoBinder.toConnectionInfo(callerValue));
         }
         return speedMeasurement;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Returns up to limit rows, highest LTE first, in a list sized from the cursor's row count. An
    * empty table gives an empty list, never null, and in SQLite a negative limit means no upper
    * bound, so every row comes back.
    */
   @Override
   public final List findTopByLte(final int limit) {
      final SqlQuery query = SqlQuery.acquire("SELECT * FROM speed_measurement ORDER BY LTE DESC LIMIT ?", 1);
      query.bindLong(1, limit);
      this.database.assertNotMainThread();
      final Cursor cursor = DbUtil.query(this.database, query, false, null);
      try {
         final int ispColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "ISP");
         final int alarmColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "alarm");
         final int downloadColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_download");
         final int lteColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "LTE");
         final int serverColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "access_server");
         final int pingColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_ping");
         final int callerColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "caller");
         final ArrayList list = new ArrayList(cursor.getCount());
         // The cursor starts before the first row, so moveToNext visits every row, including the
         // first.
         while (cursor.moveToNext()) {
            final long ispValue = cursor.getLong(ispColumn);
            String alarmValue;
            if (cursor.isNull(alarmColumn)) {
               alarmValue = null;
            } else {
               alarmValue = cursor.getString(alarmColumn);
            }
            final long downloadValue = cursor.getLong(downloadColumn);
            final long lteValue = cursor.getLong(lteColumn);
            String serverValue;
            if (cursor.isNull(serverColumn)) {
               serverValue = null;
            } else {
               serverValue = cursor.getString(serverColumn);
            }
            final boolean pingValue = cursor.getInt(pingColumn) != 0;
            final int callerValue = cursor.getInt(callerColumn);
            this.converter.getClass();
            list.add(new SpeedMeasurement(ispValue, alarmValue, downloadValue, lteValue, serverValue, pingValue, ConnectionInfoBinder.toConnectionInfo(callerValue)));
         }
         return (List)list;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Same mapping as findTopByLte, but only over rows whose av_ping is 0, which are the rows that
    * read back with ping false.
    */
   @Override
   public final List findPingsByLte(final int limit) {
      final SqlQuery query = SqlQuery.acquire("SELECT * FROM speed_measurement WHERE av_ping = ? ORDER BY LTE DESC LIMIT ?", 2);
      // The filter value is fixed at 0, so rows that updatePingByIsps has set to 1 never appear
      // here.
      query.bindLong(1, 0);
      query.bindLong(2, limit);
      this.database.assertNotMainThread();
      final Cursor cursor = DbUtil.query(this.database, query, false, null);
      try {
         final int ispColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "ISP");
         final int alarmColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "alarm");
         final int downloadColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_download");
         final int lteColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "LTE");
         final int serverColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "access_server");
         final int pingColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_ping");
         final int callerColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "caller");
         final ArrayList list = new ArrayList(cursor.getCount());
         while (cursor.moveToNext()) {
            final long ispValue = cursor.getLong(ispColumn);
            String alarmValue;
            if (cursor.isNull(alarmColumn)) {
               alarmValue = null;
            } else {
               alarmValue = cursor.getString(alarmColumn);
            }
            final long downloadValue = cursor.getLong(downloadColumn);
            final long lteValue = cursor.getLong(lteColumn);
            String serverValue;
            if (cursor.isNull(serverColumn)) {
               serverValue = null;
            } else {
               serverValue = cursor.getString(serverColumn);
            }
            final boolean pingValue = cursor.getInt(pingColumn) != 0;
            final int callerValue = cursor.getInt(callerColumn);
            this.converter.getClass();
            list.add(new SpeedMeasurement(ispValue, alarmValue, downloadValue, lteValue, serverValue, pingValue, ConnectionInfoBinder.toConnectionInfo(callerValue)));
         }
         return (List)list;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Builds the IN list at run time with one placeholder per element; three ids mean placeholders
    * bound at indexes 1 to 3. The statement is compiled on each call rather than acquired from a
    * field, because its text depends on the list size.
    */
   @Override
   public final int deleteByIsps(final List list) {
      this.database.assertNotMainThread();
      final StringBuilder builder = StringBuilderUtil.newStringBuilder();
      builder.append("DELETE FROM speed_measurement WHERE ISP IN (");
      StringBuilderUtil.appendPlaceholders(builder, list.size());
      builder.append(")");
      final SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
      final Iterator iterator = list.iterator();
      int index = 1;
      while (iterator.hasNext()) {
         final Long isp = (Long)iterator.next();
         // A null id is bound as NULL, which IN never matches, so it removes nothing but still
         // takes its placeholder slot.
         if (isp == null) {
            statement.bindNull(index);
         } else {
            statement.bindLong(index, (long)isp);
         }
         ++index;
      }
      this.database.beginTransaction();
      try {
         final int executeUpdateDelete = statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return executeUpdateDelete;
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Binds the identifier to the first placeholder of the shared updateStatement and returns the
    * number of rows its SQL affected. The statement is released after endTransaction, in finally.
    */
   @Override
   public final int deleteByIdentifier(final long identifier) {
      this.database.assertNotMainThread();
      final SupportSQLiteStatement statement = this.updateStatement.acquire();
      statement.bindLong(1, identifier);
      this.database.beginTransaction();
      try {
         final int executeUpdateDelete = statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return executeUpdateDelete;
      } finally {
         this.database.endTransaction();
         this.updateStatement.release(statement);
      }
   }

   /**
    * Filters on both alarm and caller and orders by LTE descending. A null alarm matches nothing
    * in SQL, which gives an empty list.
    */
   @Override
   public final List findByAlarmAndCallerList(final int caller, final String alarm) {
      final SqlQuery query = SqlQuery.acquire("SELECT * FROM speed_measurement WHERE alarm = ? AND caller = ? ORDER BY LTE DESC LIMIT ?", 3);
      if (alarm == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, alarm);
      }
      query.bindLong(2, caller);
      // The limit is fixed at 1, so the list holds at most one element: the highest-LTE row for
      // this alarm and caller.
      query.bindLong(3, 1);
      this.database.assertNotMainThread();
      final Cursor cursor = DbUtil.query(this.database, query, false, null);
      try {
         final int ispColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "ISP");
         final int alarmColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "alarm");
         final int downloadColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_download");
         final int lteColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "LTE");
         final int serverColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "access_server");
         final int pingColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "av_ping");
         final int callerColumn = CursorIndexUtil.getColumnIndexOrThrow(cursor, "caller");
         final ArrayList list = new ArrayList(cursor.getCount());
         while (cursor.moveToNext()) {
            final long ispValue = cursor.getLong(ispColumn);
            String alarmValue;
            if (cursor.isNull(alarmColumn)) {
               alarmValue = null;
            } else {
               alarmValue = cursor.getString(alarmColumn);
            }
            final long downloadValue = cursor.getLong(downloadColumn);
            final long lteValue = cursor.getLong(lteColumn);
            String serverValue;
            if (cursor.isNull(serverColumn)) {
               serverValue = null;
            } else {
               serverValue = cursor.getString(serverColumn);
            }
            final boolean pingValue = cursor.getInt(pingColumn) != 0;
            final int callerValue = cursor.getInt(callerColumn);
            this.converter.getClass();
            list.add(new SpeedMeasurement(ispValue, alarmValue, downloadValue, lteValue, serverValue, pingValue, ConnectionInfoBinder.toConnectionInfo(callerValue)));
         }
         return (List)list;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Sets av_ping to 1 for every listed ISP; those rows then read back with ping true and drop out
    * of findPingsByLte. Placeholder 1 holds the new value, so ISP ids start at index 2: for ids 5
    * and 9, index 2 gets 5 and index 3 gets 9.
    */
   @Override
   public final int updatePingByIsps(final ArrayList list) {
      this.database.assertNotMainThread();
      final StringBuilder builder = StringBuilderUtil.newStringBuilder();
      builder.append("UPDATE speed_measurement SET av_ping = ");
      builder.append("?");
      builder.append(" WHERE ISP in (");
      StringBuilderUtil.appendPlaceholders(builder, list.size());
      builder.append(")");
      final SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
      statement.bindLong(1, 1);
      int index = 2;
      // The cast assumes every element is a Long or null; any other element type throws
      // ClassCastException during iteration, before the transaction begins.
      for (final Long isp : (ArrayList<Long>) list) {
         if (isp == null) {
            statement.bindNull(index);
         } else {
            statement.bindLong(index, (long)isp);
         }
         ++index;
      }
      this.database.beginTransaction();
      try {
         final int executeUpdateDelete = statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
         return executeUpdateDelete;
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Runs deleteAdapter.handle inside a transaction and returns its int. The cast through Object
    * means the entity must really be a SpeedMeasurement at run time, or ClassCastException is
    * thrown before the transaction begins.
    */
   @Override
   public final int update(final MeasurementEntity measurementEntity) {
      final SpeedMeasurement speedMeasurement = (SpeedMeasurement)(Object)measurementEntity;
      this.database.assertNotMainThread();
      this.database.beginTransaction();
      try {
         final int count = 0 + this.deleteAdapter.handle(speedMeasurement);
         this.database.setTransactionSuccessful();
         return count;
      } finally {
         this.database.endTransaction();
      }
   }
}
