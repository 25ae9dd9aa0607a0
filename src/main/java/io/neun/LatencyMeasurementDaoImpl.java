/*
 * Stores, reads, updates and deletes PingMeasurement rows in the latency_measurement table. Every
 * insert, update and delete first asserts it is off the main thread, then runs its statement
 * inside a transaction. That transaction is marked successful only after the statement returns
 * normally. Every read method also asserts the thread, then binds its arguments to an acquired
 * query and maps each cursor row into a PingMeasurement through the two converters. It closes the
 * cursor and releases the query in finally. The constructor builds the insert, update and delete
 * adapters and three reusable statement holders once, against the same database, and every call
 * shares them.
 */
package io.neun;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.speedtest.PingDatabase_Impl;

/**
 * Data access for the latency_measurement table.
 */
public final class LatencyMeasurementDaoImpl extends BaseDao {
    /**
     * Shared by every method for thread checks, transactions, statement compilation and queries;
     * it is the same database the constructor hands to every adapter and statement holder.
     */
    private final AppDatabase database;

    /**
     * Used by insertAll and insertReplacing to write rows and hand back their ids.
     */
    private final InsertAdapter insertAdapter;

    /**
     * Used only by insertMeasurement to write a single row and return its id.
     */
    private final UpdateAdapter updateAdapter;

    /**
     * Used by deleteEntity; the count it returns is what deleteEntity reports as deleted rows.
     */
    private final DeleteAdapter deleteAdapter;

    /**
     * Maps the integer avg_ms column to the status value that PingMeasurement receives when a row
     * is read.
     */
    private final StatusConverter pingTypeConverter = new StatusConverter();

    /**
     * Maps the integer caller column to the action value that PingMeasurement receives when a row
     * is read.
     */
    private final ConnectionInfoBinder connectionTypeConverter = new ConnectionInfoBinder();

    /**
     * Reusable statement for deleteById; each call acquires it and releases it in finally.
     */
    private final DeleteByIdStatement deleteById;

    /**
     * Reusable statement for deleteAll, which binds no arguments.
     */
    private final DeleteAllStatement deleteAllStatement;

    /**
     * Reusable statement for deleteByIsp, bound with a single ISP value.
     */
    private final DeleteByIspStatement deleteByIspStatement;

    /**
     * Every adapter and statement holder receives the same database as the database field, so they
     * all work against the database whose transactions the methods below open.
     */
    public LatencyMeasurementDaoImpl(PingDatabase_Impl pingDatabase) {
        super();
        database = pingDatabase;
        insertAdapter = new InsertAdapter(this, pingDatabase);
        updateAdapter = new UpdateAdapter(this, pingDatabase);
        new PingDeleteQuery(pingDatabase);
        deleteAdapter = new DeleteAdapter(this, pingDatabase);
        new IspDeleteQuery(pingDatabase);
        new IspUpdateQuery(pingDatabase);
        deleteById = new DeleteByIdStatement(pingDatabase);
        new LatencyDeleteQuery(pingDatabase);
        deleteAllStatement = new DeleteAllStatement(pingDatabase);
        deleteByIspStatement = new DeleteByIspStatement(pingDatabase);
    }

    @Override
    public long insertMeasurement(Measurement measurement) {
        // Any Measurement that is not a PingMeasurement throws ClassCastException here, before a
        // transaction is opened.
        PingMeasurement entity = (PingMeasurement) measurement;

        this.database.assertNotMainThread();
        this.database.beginTransaction();

        long id;

        // setTransactionSuccessful is reached only if the insert returns normally; if it throws,
        // endTransaction in finally closes the transaction without that mark and the exception
        // propagates.
        try {
            id = this.updateAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List insertAll(List listEntity) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        List ids;

        try {
            // The ids list comes straight from the adapter and is returned only after the
            // transaction has been marked successful.
            ids = this.insertAdapter.insertAllIds(listEntity);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public long insertReplacing(Measurement measurement) {
        PingMeasurement entity = (PingMeasurement) measurement;

        this.database.assertNotMainThread();
        database.beginTransaction();

        long id;

        try {
            // Writes through insertAdapter, the adapter insertAll also uses, rather than the
            // updateAdapter that insertMeasurement uses.
            id = insertAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteEntity(MeasurementEntity measurementEntity) {
        // Casting through Object defers the type check to run time, where any argument that is not
        // a PingMeasurement throws ClassCastException.
        PingMeasurement entity = (PingMeasurement) (Object) measurementEntity;

        this.database.assertNotMainThread();
        this.database.beginTransaction();

        int total = 0;

        try {
            total += this.deleteAdapter.deleteAndCount(entity);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteByIsps(List isps) {
        this.database.assertNotMainThread();

        final StringBuilder _stringBuilder = StringBuilderUtil.newBuilder();
        _stringBuilder.append("DELETE FROM latency_measurement WHERE ISP IN (");
        // The IN list is built per call because its length varies; for three ISPs the loop below
        // binds indices 1, 2 and 3, so the placeholders appended here must number exactly
        // isps.size().
        final int _inputSize = isps.size();
        StringBuilderUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();

        // Compiled outside the transaction; only executeUpdateDelete runs inside it.
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);

        int _argIndex = 1;

        for (Object _item : isps) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // Each non-null element must be a Long, because the cast unboxes it; any other
                // type throws ClassCastException. A null element binds SQL NULL, which an IN test
                // never matches.
                _stmt.bindLong(_argIndex, ((long) _item));
            }

            _argIndex++;
        }

        this.database.beginTransaction();

        try {
            // The returned value is the number of rows deleted.
            final int ret = _stmt.executeUpdateDelete();

            this.database.setTransactionSuccessful();

            return ret;
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List findByPingAndLte(int limit) {
        final String _sql = "SELECT * FROM latency_measurement WHERE av_ping = ? ORDER BY LTE DESC LIMIT ?";

        final RoomSQLiteQuery queryState = RoomSQLiteQuery.acquire(_sql, 2);

        // av_ping is bound to the constant 0, so only rows whose av_ping reads as false come back,
        // at most limit of them, highest LTE first; for limit 3 and five matching rows, the three
        // with the largest LTE are returned.
        queryState.bindLong(1, 0);

        queryState.bindLong(2, limit);

        database.assertNotMainThread();

        final Cursor _cursor = DbUtil.query(database, queryState, false, null);

        try {
            final int indexIsp = CursorUtil.getColumnIndex(_cursor, "ISP");

            final int indexAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");

            final int indexAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");

            final int indexAvgMs = CursorUtil.getColumnIndex(_cursor, "avg_ms");

            final int indexLte = CursorUtil.getColumnIndex(_cursor, "LTE");

            final int indexAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");

            final int indexAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");

            final int indexCaller = CursorUtil.getColumnIndex(_cursor, "caller");

            // Sized from the cursor's row count so the list does not need to grow while rows are
            // added.
            final List result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // Constructor arguments in order: ISP, alarm (SQL NULL kept as null), av_download,
                // avg_ms through pingTypeConverter, LTE, access_server (NULL kept), av_ping as a
                // boolean where any non-zero value is true, and caller through
                // connectionTypeConverter.
                final PingMeasurement entity = new PingMeasurement(
                        _cursor.getLong(indexIsp),
                        _cursor.isNull(indexAlarm) ? null : _cursor.getString(indexAlarm),
                        _cursor.getLong(indexAvDownload),
                        pingTypeConverter.getStatus(_cursor.getInt(indexAvgMs)),
                        _cursor.getLong(indexLte),
                        _cursor.isNull(indexAccessServer) ? null : _cursor.getString(indexAccessServer),
                        _cursor.getInt(indexAvPing) != 0,
                        connectionTypeConverter.getAction(_cursor.getInt(indexCaller)));

                result.add(entity);
            }

            return result;
        } finally {
            // Closing the cursor and releasing the query both sit in finally, so they run even if
            // reading a row throws.
            _cursor.close();

            queryState.release();
        }

    }

    @Override
    public List findByAlarmAndCaller(int caller, String alarm) {
        int _argCount = 3;

        final String _sql = "SELECT * FROM latency_measurement WHERE alarm = ? AND caller = ? ORDER BY LTE DESC LIMIT ?";

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        int _argIndex = 1;

        // A null alarm binds SQL NULL, and alarm = NULL is never true, so a null alarm yields an
        // empty list.
        if (alarm == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, alarm);
        }

        _argIndex = 2;

        _statement.bindLong(_argIndex, caller);

        _argIndex = 3;

        // The LIMIT placeholder is bound to the constant 1, so the list holds at most one row: the
        // matching row with the highest LTE.
        _statement.bindLong(_argIndex, 1);

        database.assertNotMainThread();

        final Cursor _cursor = DbUtil.query(database, _statement, false, null);

        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");

            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");

            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");

            final int _cursorIndexOfAvgMs = CursorUtil.getColumnIndex(_cursor, "avg_ms");

            final int _cursorIndexOfLTE = CursorUtil.getColumnIndex(_cursor, "LTE");

            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");

            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");

            final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");

            final List result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // Rows are mapped column for column as in findByPingAndLte.
                final PingMeasurement entityResult = new PingMeasurement(
                        _cursor.getLong(_cursorIndexOfIsp),
                        _cursor.isNull(_cursorIndexOfAlarm) ? null : _cursor.getString(_cursorIndexOfAlarm),
                        _cursor.getLong(_cursorIndexOfAvDownload),
                        pingTypeConverter.getStatus(_cursor.getInt(_cursorIndexOfAvgMs)),
                        _cursor.getLong(_cursorIndexOfLTE),
                        _cursor.isNull(_cursorIndexOfAccessServer) ? null : _cursor.getString(_cursorIndexOfAccessServer),
                        _cursor.getInt(_cursorIndexOfAvPing) != 0,
                        connectionTypeConverter.getAction(_cursor.getInt(_cursorIndexOfCaller)));

                result.add(entityResult);
            }

            return result;
        } finally {
            _cursor.close();

            _statement.release();
        }

    }

    @Override
    public int updatePingForIsps(ArrayList list) {
        this.database.assertNotMainThread();

        final StringBuilder _stringBuilder = StringBuilderUtil.newBuilder();

        _stringBuilder.append("UPDATE latency_measurement SET av_ping = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE ISP in (");
        final int inputSize = list.size();
        StringBuilderUtil.appendPlaceholders(_stringBuilder, inputSize);
        _stringBuilder.append(")");

        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        // av_ping is set to 1 for every listed ISP; for ISPs 7 and 9 the statement is bound 1, 7
        // and 9 at indices 1, 2 and 3.
        _stmt.bindLong(1, 1);

        // the first placeholder holds the av_ping value
        int _argIndex = 2;

        for (Object _item : list) {

            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // Non-null elements must be Long values; a null binds SQL NULL, which matches no
                // ISP.
                _stmt.bindLong(_argIndex, ((long) _item));
            }

            _argIndex++;
        }

        this.database.beginTransaction();

        try {
            // The returned value is the number of rows updated.
            final int ret = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return ret;

        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public Measurement findByIsp(long isp) {
        // IN with a single placeholder matches the same rows as ISP = ?.
        final String _sql = "SELECT * FROM latency_measurement WHERE ISP IN (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;

        _statement.bindLong(_argIndex, isp);

        database.assertNotMainThread();

        final Cursor _cursor = DbUtil.query(database, _statement, false, null);

        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");

            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");

            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");

            final int _cursorIndexOfAvgMs = CursorUtil.getColumnIndex(_cursor, "avg_ms");

            final int _cursorIndexOfLTE = CursorUtil.getColumnIndex(_cursor, "LTE");

            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");

            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");

            final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");

            final PingMeasurement result;

            // Only the first row is read; when no row has this ISP the method returns null.
            if (_cursor.moveToFirst()) {

                result = new PingMeasurement(
                        _cursor.getLong(_cursorIndexOfIsp),
                        _cursor.isNull(_cursorIndexOfAlarm) ? null : _cursor.getString(_cursorIndexOfAlarm),
                        _cursor.getLong(_cursorIndexOfAvDownload),
                        pingTypeConverter.getStatus(_cursor.getInt(_cursorIndexOfAvgMs)),
                        _cursor.getLong(_cursorIndexOfLTE),
                        _cursor.isNull(_cursorIndexOfAccessServer) ? null : _cursor.getString(_cursorIndexOfAccessServer),
                        _cursor.getInt(_cursorIndexOfAvPing) != 0,
                        connectionTypeConverter.getAction(_cursor.getInt(_cursorIndexOfCaller)));

            } else {
                result = null;
            }

            return result;
        } finally {
            _cursor.close();

            _statement.release();
        }
    }

    @Override
    public List getTopByLte(int limit) {
        // No WHERE clause here, so up to limit rows from the whole table come back, highest LTE
        // first.
        final String sql = "SELECT * FROM latency_measurement ORDER BY LTE DESC LIMIT ?";

        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        int _argIndex = 1;

        // In SQLite a negative LIMIT removes the bound, so a negative limit returns every row.
        statement.bindLong(_argIndex, limit);

        database.assertNotMainThread();

        final Cursor cursor = DbUtil.query(database, statement, false, null);

        try {
            final int indexIsp = CursorUtil.getColumnIndex(cursor, "ISP");

            final int indexAlarm = CursorUtil.getColumnIndex(cursor, "alarm");

            final int indexAvDownload = CursorUtil.getColumnIndex(cursor, "av_download");

            final int indexAvgMs = CursorUtil.getColumnIndex(cursor, "avg_ms");

            final int indexLte = CursorUtil.getColumnIndex(cursor, "LTE");

            final int indexAccessServer = CursorUtil.getColumnIndex(cursor, "access_server");

            final int indexAvPing = CursorUtil.getColumnIndex(cursor, "av_ping");

            final int indexCaller = CursorUtil.getColumnIndex(cursor, "caller");

            final List result = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                final PingMeasurement entity = new PingMeasurement(
                        cursor.getLong(indexIsp),
                        cursor.isNull(indexAlarm) ? null : cursor.getString(indexAlarm),
                        cursor.getLong(indexAvDownload),
                        pingTypeConverter.getStatus(cursor.getInt(indexAvgMs)),
                        cursor.getLong(indexLte),
                        cursor.isNull(indexAccessServer) ? null : cursor.getString(indexAccessServer),
                        cursor.getInt(indexAvPing) != 0,
                        connectionTypeConverter.getAction(cursor.getInt(indexCaller)));

                result.add(entity);
            }

            return result;
        } finally {
            cursor.close();

            statement.release();
        }
    }

    @Override
    public int deleteById(long id) {
        this.database.assertNotMainThread();

        // The statement comes from the shared holder and is released in finally after
        // endTransaction, whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = deleteById.acquire();

        int _argIndex = 1;

        _stmt.bindLong(_argIndex, id);

        this.database.beginTransaction();

        try {
            // Returns 0 when no row has this id.
            final int ret = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return ret;

        } finally {
            this.database.endTransaction();
            deleteById.release(_stmt);
        }

    }

    @Override
    public int deleteByIsp(long isp) {
        this.database.assertNotMainThread();

        // Same order as deleteById: acquire, bind, transaction, then release after endTransaction,
        // with the ISP as the only argument.
        final SupportSQLiteStatement _stmt = deleteByIspStatement.acquire();

        int _argIndex = 1;

        _stmt.bindLong(_argIndex, isp);

        this.database.beginTransaction();

        try {
            final int ret = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return ret;

        } finally {
            this.database.endTransaction();
            deleteByIspStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotMainThread();

        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();

        this.database.beginTransaction();

        try {
            // The deleted-row count is discarded, so callers learn nothing about how many rows
            // were removed.
            _stmt.executeUpdateDelete();

            this.database.setTransactionSuccessful();

        } finally {
            this.database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public Measurement findClosestByDownload(long avDownload) {
        // Ranks every row by distance from avDownload and keeps the nearest. For stored values
        // 100, 250 and 400 and avDownload 300, the distances are 200, 50 and 100, so the 250 row
        // is returned. Rows at equal distance have no defined order among themselves.
        final String _sql = "SELECT * FROM latency_measurement ORDER BY ABS(av_download - ?) ASC LIMIT 1";

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;
        _statement.bindLong(_argIndex, avDownload);

        database.assertNotMainThread();

        final Cursor _cursor = DbUtil.query(database, _statement, false, null);

        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");

            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");

            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");

            final int _cursorIndexOfAvgMs = CursorUtil.getColumnIndex(_cursor, "avg_ms");

            final int _cursorIndexOfLTE = CursorUtil.getColumnIndex(_cursor, "LTE");

            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");

            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");

            final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");

            final PingMeasurement result;

            // The query has no filter, so null is returned only when the table is empty.
            if (_cursor.moveToFirst()) {

                result = new PingMeasurement(
                        _cursor.getLong(_cursorIndexOfIsp),
                        _cursor.isNull(_cursorIndexOfAlarm) ? null : _cursor.getString(_cursorIndexOfAlarm),
                        _cursor.getLong(_cursorIndexOfAvDownload),
                        pingTypeConverter.getStatus(_cursor.getInt(_cursorIndexOfAvgMs)),
                        _cursor.getLong(_cursorIndexOfLTE),
                        _cursor.isNull(_cursorIndexOfAccessServer) ? null : _cursor.getString(_cursorIndexOfAccessServer),
                        _cursor.getInt(_cursorIndexOfAvPing) != 0,
                        connectionTypeConverter.getAction(_cursor.getInt(_cursorIndexOfCaller)));

            } else {
                result = null;
            }

            return result;
        } finally {
            _cursor.close();

            _statement.release();
        }
    }

    @Override
    public Measurement findBestMatch(String alarm, long targetDownload) {
        // Same nearest-av_download ranking as findClosestByDownload, restricted to rows whose
        // alarm equals the given value.
        final String _sql = "SELECT * FROM latency_measurement WHERE alarm = ? ORDER BY ABS(av_download - ?) ASC LIMIT 1";

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);

        int _argIndex = 1;

        // A null alarm matches no row under alarm = NULL, so the method then returns null.
        if (alarm == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, alarm);
        }

        _argIndex = 2;

        _statement.bindLong(_argIndex, targetDownload);

        database.assertNotMainThread();

        final Cursor _cursor = DbUtil.query(database, _statement, false, null);

        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndex(_cursor, "ISP");

            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndex(_cursor, "alarm");

            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndex(_cursor, "av_download");

            final int _cursorIndexOfAvgMs = CursorUtil.getColumnIndex(_cursor, "avg_ms");

            final int _cursorIndexOfLTE = CursorUtil.getColumnIndex(_cursor, "LTE");

            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndex(_cursor, "access_server");

            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndex(_cursor, "av_ping");

            final int _cursorIndexOfCaller = CursorUtil.getColumnIndex(_cursor, "caller");

            final PingMeasurement result;

            // Reaching the else branch means no row carries this alarm.
            if (_cursor.moveToFirst()) {

                result = new PingMeasurement(
                        _cursor.getLong(_cursorIndexOfIsp),
                        _cursor.isNull(_cursorIndexOfAlarm) ? null : _cursor.getString(_cursorIndexOfAlarm),
                        _cursor.getLong(_cursorIndexOfAvDownload),
                        pingTypeConverter.getStatus(_cursor.getInt(_cursorIndexOfAvgMs)),
                        _cursor.getLong(_cursorIndexOfLTE),
                        _cursor.isNull(_cursorIndexOfAccessServer) ? null : _cursor.getString(_cursorIndexOfAccessServer),
                        _cursor.getInt(_cursorIndexOfAvPing) != 0,
                        connectionTypeConverter.getAction(_cursor.getInt(_cursorIndexOfCaller)));

            } else {
                result = null;
            }

            return result;
        } finally {
            _cursor.close();

            _statement.release();
        }


    }

    @Override
    public Measurement findWithTransaction(String caller, int alarm) {
        // Runs the base-class lookup between beginTransaction and endTransaction; if the lookup
        // throws, setTransactionSuccessful is skipped and the exception propagates after
        // endTransaction.
        database.beginTransaction();

        PingMeasurement result;

        try {
            // The base result is cast to PingMeasurement, so it must be a PingMeasurement or null.
            result = (PingMeasurement) super.findWithTransaction(caller, alarm);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return result;
    }
}
