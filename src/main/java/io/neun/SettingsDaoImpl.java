/*
 * Reads and writes rows of the settings table through a Room database, turning each row into a
 * RemovalEvent built from ten columns. Writes go through adapter objects or through pooled or
 * per-call compiled statements, and each runs inside its own begin, mark-successful, end
 * transaction so a throw rolls the change back. Queries bind their arguments into a pooled
 * RoomSQLiteQuery, map the cursor by column name, then close the cursor and release the query in
 * finally. Two converters turn the stored integer caller and fastest_latency columns into Action
 * and FieldBase values.
 */
package io.neun;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class SettingsDaoImpl extends BaseDao {
    /**
     * The database every method runs on. Most methods first call assertNotSuspendingTransaction on
     * it, which in Room throws when the call is made from inside a suspending transaction.
     */
    public final AppDatabase __db;

    /**
     * Writes single rows for upsertSettings and whole lists for insertAll, handing back the new
     * row ids.
     */
    public final SettingsInsertAdapter insertAdapter;

    /**
     * Used only by insertSettings, through insertAndReturnId.
     */
    public final SettingsUpsertAdapter upsertAdapter;

    /**
     * Maps the stored integer caller column to an Action through its static fromInt, which every
     * query calls.
     */
    public final ConnectionInfoBinder serverTypeConverter = new ConnectionInfoBinder();

    /**
     * Maps the stored integer fastest_latency column to a FieldBase through its static fromInt.
     */
    public final StatusConverter statusConverter = new StatusConverter();

    /**
     * Used by updateSettings; the int its handle call returns is what updateSettings reports.
     */
    public final SettingsUpdateAdapter updateAdapter;

    /**
     * Pooled statement for deleteById: acquired, bound and then released in finally on each call,
     * so one compiled statement is reused across calls.
     */
    public final DeleteByIdStatementPool deleteByIdStatement;

    /**
     * Pooled statement for deleteAll, taking no arguments.
     */
    public final DeleteAllStatementPool deleteAllStatement;

    /**
     * Pooled statement for deleteByKey, bound with one long.
     */
    public final DeleteByKeyStatementPool deleteByKeyStatement;

    /**
     * Every adapter and pool is built on the same database object, so its writes join the
     * transactions this class opens on __db. The insert, upsert and update adapters also receive
     * this DAO.
     */
    public SettingsDaoImpl(PingDatabase_Impl database) {
        this.__db = database;
        this.insertAdapter = new SettingsInsertAdapter(this, database);
        this.upsertAdapter = new SettingsUpsertAdapter(this, database);
        new MeasurementInsertHelper(database);
        this.updateAdapter = new SettingsUpdateAdapter(this, database);
        new MeasurementQueryHelper(database);
        new MeasurementUpdateHelper(database);
        this.deleteByIdStatement = new DeleteByIdStatementPool(database);
        new MeasurementDeleteHelper(database);
        this.deleteAllStatement = new DeleteAllStatementPool(database);
        this.deleteByKeyStatement = new DeleteByKeyStatementPool(database);
    }

    /**
     * Inserts every item inside one transaction and returns the list of row ids from the insert
     * adapter. If any insert throws, endTransaction runs without the success mark and the whole
     * batch is rolled back, so a partial list is never kept.
     */
    @Override
    public List insertAll(final List items) {
        List<Long> _result;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            _result = this.insertAdapter.insertAndReturnIdsList(items);
            // Marked successful only after the write returns; anything thrown before this line
            // leaves the transaction unmarked, and endTransaction then rolls it back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return _result;
    }

    @Override
    public long insertSettings(final Measurement item) {
        // The Measurement must really be a RemovalEvent, or ClassCastException is thrown here,
        // before any transaction begins.
        final RemovalEvent settings = (RemovalEvent) item;
        long _result;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // insertSettings writes through upsertAdapter and returns the row id it reports.
            _result = this.upsertAdapter.insertAndReturnId(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return _result;
    }

    /**
     * Same flow as insertSettings, but the row is written by insertAdapter, so the two methods
     * differ only in which adapter handles the row.
     */
    @Override
    public long upsertSettings(final Measurement item) {
        final RemovalEvent settings = (RemovalEvent) item;
        long _result;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            _result = this.insertAdapter.insertAndReturnId(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return _result;
    }

    /**
     * Returns the first row whose ISP equals isp, or null when there is none. The IN list holds a
     * single placeholder, so it matches like plain equality.
     */
    @Override
    public Measurement findByIsp(final long isp) {
        final String _sql = "SELECT * FROM settings WHERE ISP IN (?)";
        // The query object comes from Room's shared pool, sized for one argument. It must be
        // released in finally, after the cursor is closed, and never used again after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Placeholder indexes start at 1, not 0.
        _statement.bindLong(_argIndex, isp);
        this.__db.assertNotSuspendingTransaction();
        // The query runs on the calling thread and opens a cursor that every path must close,
        // which the finally below guarantees.
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name, so the mapping holds whatever column order
            // SELECT * returns. A column missing from the table throws here, before any row is
            // read.
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
            final int _cursorIndexOfClosestServer = CursorUtil.getColumnIndexOrThrow(_cursor, "closest_server");
            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "av_download");
            final int _cursorIndexOfLTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndexOrThrow(_cursor, "av_ping");
            final int _cursorIndexOfCaller = CursorUtil.getColumnIndexOrThrow(_cursor, "caller");
            final int _cursorIndexOfFastestLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "fastest_latency");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            final RemovalEvent _result;
            // Only the first row is mapped; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                final long _tmpIsp;
                _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
                final String _tmpClosestServer;
                // Only the three text columns are checked with isNull first; the numeric columns
                // are read directly.
                if (_cursor.isNull(_cursorIndexOfClosestServer)) {
                    _tmpClosestServer = null;
                } else {
                    _tmpClosestServer = _cursor.getString(_cursorIndexOfClosestServer);
                }
                final String _tmpAlarm;
                if (_cursor.isNull(_cursorIndexOfAlarm)) {
                    _tmpAlarm = null;
                } else {
                    _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
                }
                final long _tmpAvDownload;
                _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
                final long _tmpLTE;
                _tmpLTE = _cursor.getLong(_cursorIndexOfLTE);
                final String _tmpAccessServer;
                if (_cursor.isNull(_cursorIndexOfAccessServer)) {
                    _tmpAccessServer = null;
                } else {
                    _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
                }
                final boolean _tmpAvPing;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAvPing);
                // av_ping is stored as an integer: 0 becomes false, and any other value, such as 1
                // or -1, becomes true.
                _tmpAvPing = _tmp != 0;
                final Action _tmpCaller;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCaller);
                this.serverTypeConverter.getClass();
                // The raw integer is passed to ConnectionInfoBinder.fromInt, which decides which
                // Action each stored number stands for.
                _tmpCaller = ConnectionInfoBinder.fromInt(_tmp_1);
                final FieldBase _tmpFastestLatency;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFastestLatency);
                this.statusConverter.getClass();
                _tmpFastestLatency = StatusConverter.fromInt(_tmp_2);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                // Arguments must follow the RemovalEvent constructor order: ISP, closest_server,
                // alarm, av_download, LTE, access_server, av_ping, caller, fastest_latency,
                // session. Adding a column means changing this call in every query below.
                _result = new RemovalEvent(_tmpIsp, _tmpClosestServer, _tmpAlarm, _tmpAvDownload, _tmpLTE, _tmpAccessServer, _tmpAvPing, _tmpCaller, _tmpFastestLatency, _tmpSession);
            } else {
                // No matching row gives null, so callers must check the result before use.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, so the pooled object goes back
            // only once nothing still reads from it.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the one row whose av_download is nearest the given value in either direction, or
     * null when the table is empty. For example, with stored values 100, 250 and 400 and a target
     * of 300, the distances are 200, 50 and 100, so the row holding 250 is returned.
     */
    @Override
    public Measurement findClosestByDownload(final long av_download) {
        // When two rows are equally near, such as 200 and 400 for a target of 300, SQL sets no
        // order between them, so either one may come back.
        final String _sql = "SELECT * FROM settings ORDER BY ABS(av_download - ?) ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, av_download);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
            final int _cursorIndexOfClosestServer = CursorUtil.getColumnIndexOrThrow(_cursor, "closest_server");
            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "av_download");
            final int _cursorIndexOfLTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndexOrThrow(_cursor, "av_ping");
            final int _cursorIndexOfCaller = CursorUtil.getColumnIndexOrThrow(_cursor, "caller");
            final int _cursorIndexOfFastestLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "fastest_latency");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            final RemovalEvent _result;
            // LIMIT 1 yields at most one row, so moveToFirst alone decides between a result and
            // null.
            if (_cursor.moveToFirst()) {
                final long _tmpIsp;
                _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
                final String _tmpClosestServer;
                if (_cursor.isNull(_cursorIndexOfClosestServer)) {
                    _tmpClosestServer = null;
                } else {
                    _tmpClosestServer = _cursor.getString(_cursorIndexOfClosestServer);
                }
                final String _tmpAlarm;
                if (_cursor.isNull(_cursorIndexOfAlarm)) {
                    _tmpAlarm = null;
                } else {
                    _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
                }
                final long _tmpAvDownload;
                _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
                final long _tmpLTE;
                _tmpLTE = _cursor.getLong(_cursorIndexOfLTE);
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
                final Action _tmpCaller;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCaller);
                this.serverTypeConverter.getClass();
                _tmpCaller = ConnectionInfoBinder.fromInt(_tmp_1);
                final FieldBase _tmpFastestLatency;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFastestLatency);
                this.statusConverter.getClass();
                _tmpFastestLatency = StatusConverter.fromInt(_tmp_2);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                _result = new RemovalEvent(_tmpIsp, _tmpClosestServer, _tmpAlarm, _tmpAvDownload, _tmpLTE, _tmpAccessServer, _tmpAvPing, _tmpCaller, _tmpFastestLatency, _tmpSession);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Makes the same nearest-av_download choice as findClosestByDownload, but only among rows
     * whose alarm equals the given text. With no such row the result is null.
     */
    @Override
    public Measurement findClosestByAlarm(final String alarm, final long av_download) {
        final String _sql = "SELECT * FROM settings WHERE alarm = ? ORDER BY ABS(av_download - ?) ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null alarm binds SQL NULL, and since alarm = NULL is never true in SQL, such a call
        // returns null.
        if (alarm == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, alarm);
        }
        // The second placeholder is the one inside ABS, so av_download is bound at index 2.
        _argIndex = 2;
        _statement.bindLong(_argIndex, av_download);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
            final int _cursorIndexOfClosestServer = CursorUtil.getColumnIndexOrThrow(_cursor, "closest_server");
            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "av_download");
            final int _cursorIndexOfLTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndexOrThrow(_cursor, "av_ping");
            final int _cursorIndexOfCaller = CursorUtil.getColumnIndexOrThrow(_cursor, "caller");
            final int _cursorIndexOfFastestLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "fastest_latency");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            final RemovalEvent _result;
            if (_cursor.moveToFirst()) {
                final long _tmpIsp;
                _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
                final String _tmpClosestServer;
                if (_cursor.isNull(_cursorIndexOfClosestServer)) {
                    _tmpClosestServer = null;
                } else {
                    _tmpClosestServer = _cursor.getString(_cursorIndexOfClosestServer);
                }
                final String _tmpAlarm;
                if (_cursor.isNull(_cursorIndexOfAlarm)) {
                    _tmpAlarm = null;
                } else {
                    _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
                }
                final long _tmpAvDownload;
                _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
                final long _tmpLTE;
                _tmpLTE = _cursor.getLong(_cursorIndexOfLTE);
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
                final Action _tmpCaller;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCaller);
                this.serverTypeConverter.getClass();
                _tmpCaller = ConnectionInfoBinder.fromInt(_tmp_1);
                final FieldBase _tmpFastestLatency;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFastestLatency);
                this.statusConverter.getClass();
                _tmpFastestLatency = StatusConverter.fromInt(_tmp_2);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                _result = new RemovalEvent(_tmpIsp, _tmpClosestServer, _tmpAlarm, _tmpAvDownload, _tmpLTE, _tmpAccessServer, _tmpAvPing, _tmpCaller, _tmpFastestLatency, _tmpSession);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit rows, highest LTE first, in a new list that is empty rather than null
     * when nothing matches. A limit of 0 gives an empty list, and in SQLite a negative LIMIT means
     * no limit, so every row is returned.
     */
    @Override
    public List findAllOrderedByLte(final int limit) {
        final String _sql = "SELECT * FROM settings ORDER BY LTE DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
            final int _cursorIndexOfClosestServer = CursorUtil.getColumnIndexOrThrow(_cursor, "closest_server");
            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "av_download");
            final int _cursorIndexOfLTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndexOrThrow(_cursor, "av_ping");
            final int _cursorIndexOfCaller = CursorUtil.getColumnIndexOrThrow(_cursor, "caller");
            final int _cursorIndexOfFastestLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "fastest_latency");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            // The list is sized from the cursor's row count, so adding each row needs no regrowth.
            final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop body never runs on an empty result.
            while (_cursor.moveToNext()) {
                final RemovalEvent _item;
                final long _tmpIsp;
                _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
                final String _tmpClosestServer;
                if (_cursor.isNull(_cursorIndexOfClosestServer)) {
                    _tmpClosestServer = null;
                } else {
                    _tmpClosestServer = _cursor.getString(_cursorIndexOfClosestServer);
                }
                final String _tmpAlarm;
                if (_cursor.isNull(_cursorIndexOfAlarm)) {
                    _tmpAlarm = null;
                } else {
                    _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
                }
                final long _tmpAvDownload;
                _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
                final long _tmpLTE;
                _tmpLTE = _cursor.getLong(_cursorIndexOfLTE);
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
                final Action _tmpCaller;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCaller);
                this.serverTypeConverter.getClass();
                _tmpCaller = ConnectionInfoBinder.fromInt(_tmp_1);
                final FieldBase _tmpFastestLatency;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFastestLatency);
                this.statusConverter.getClass();
                _tmpFastestLatency = StatusConverter.fromInt(_tmp_2);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                _item = new RemovalEvent(_tmpIsp, _tmpClosestServer, _tmpAlarm, _tmpAvDownload, _tmpLTE, _tmpAccessServer, _tmpAvPing, _tmpCaller, _tmpFastestLatency, _tmpSession);
                // Rows are appended in the cursor's LTE-descending order, which callers receive
                // unchanged.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit rows whose av_ping is 0, highest LTE first. Rows that updatePingByIsps
     * has set to 1 are left out.
     */
    @Override
    public List findByPingOrdered(final int limit) {
        final String _sql = "SELECT * FROM settings WHERE av_ping = ? ORDER BY LTE DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The av_ping filter is fixed at 0 here rather than passed in by the caller.
        _statement.bindLong(_argIndex, 0);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
            final int _cursorIndexOfClosestServer = CursorUtil.getColumnIndexOrThrow(_cursor, "closest_server");
            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "av_download");
            final int _cursorIndexOfLTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndexOrThrow(_cursor, "av_ping");
            final int _cursorIndexOfCaller = CursorUtil.getColumnIndexOrThrow(_cursor, "caller");
            final int _cursorIndexOfFastestLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "fastest_latency");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemovalEvent _item;
                final long _tmpIsp;
                _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
                final String _tmpClosestServer;
                if (_cursor.isNull(_cursorIndexOfClosestServer)) {
                    _tmpClosestServer = null;
                } else {
                    _tmpClosestServer = _cursor.getString(_cursorIndexOfClosestServer);
                }
                final String _tmpAlarm;
                if (_cursor.isNull(_cursorIndexOfAlarm)) {
                    _tmpAlarm = null;
                } else {
                    _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
                }
                final long _tmpAvDownload;
                _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
                final long _tmpLTE;
                _tmpLTE = _cursor.getLong(_cursorIndexOfLTE);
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
                final Action _tmpCaller;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCaller);
                this.serverTypeConverter.getClass();
                _tmpCaller = ConnectionInfoBinder.fromInt(_tmp_1);
                final FieldBase _tmpFastestLatency;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFastestLatency);
                this.statusConverter.getClass();
                _tmpFastestLatency = StatusConverter.fromInt(_tmp_2);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                _item = new RemovalEvent(_tmpIsp, _tmpClosestServer, _tmpAlarm, _tmpAvDownload, _tmpLTE, _tmpAccessServer, _tmpAvPing, _tmpCaller, _tmpFastestLatency, _tmpSession);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows matching both alarm and caller, highest LTE first.
     */
    @Override
    public List findByAlarmAndCaller(final int caller, final String alarm) {
        final String _sql = "SELECT * FROM settings WHERE alarm = ? AND caller = ? ORDER BY LTE DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // As in findClosestByAlarm, a null alarm can never match, so the list comes back empty.
        if (alarm == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, alarm);
        }
        _argIndex = 2;
        // caller is compared as the raw stored integer; it does not go through
        // ConnectionInfoBinder.
        _statement.bindLong(_argIndex, caller);
        _argIndex = 3;
        // The LIMIT placeholder is always bound to 1, so the returned list holds at most one
        // element.
        _statement.bindLong(_argIndex, 1);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
            final int _cursorIndexOfClosestServer = CursorUtil.getColumnIndexOrThrow(_cursor, "closest_server");
            final int _cursorIndexOfAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
            final int _cursorIndexOfAvDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "av_download");
            final int _cursorIndexOfLTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
            final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
            final int _cursorIndexOfAvPing = CursorUtil.getColumnIndexOrThrow(_cursor, "av_ping");
            final int _cursorIndexOfCaller = CursorUtil.getColumnIndexOrThrow(_cursor, "caller");
            final int _cursorIndexOfFastestLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "fastest_latency");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RemovalEvent _item;
                final long _tmpIsp;
                _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
                final String _tmpClosestServer;
                if (_cursor.isNull(_cursorIndexOfClosestServer)) {
                    _tmpClosestServer = null;
                } else {
                    _tmpClosestServer = _cursor.getString(_cursorIndexOfClosestServer);
                }
                final String _tmpAlarm;
                if (_cursor.isNull(_cursorIndexOfAlarm)) {
                    _tmpAlarm = null;
                } else {
                    _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
                }
                final long _tmpAvDownload;
                _tmpAvDownload = _cursor.getLong(_cursorIndexOfAvDownload);
                final long _tmpLTE;
                _tmpLTE = _cursor.getLong(_cursorIndexOfLTE);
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
                final Action _tmpCaller;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCaller);
                this.serverTypeConverter.getClass();
                _tmpCaller = ConnectionInfoBinder.fromInt(_tmp_1);
                final FieldBase _tmpFastestLatency;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFastestLatency);
                this.statusConverter.getClass();
                _tmpFastestLatency = StatusConverter.fromInt(_tmp_2);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                _item = new RemovalEvent(_tmpIsp, _tmpClosestServer, _tmpAlarm, _tmpAvDownload, _tmpLTE, _tmpAccessServer, _tmpAvPing, _tmpCaller, _tmpFastestLatency, _tmpSession);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every row of settings using the pooled statement, inside a transaction.
     */
    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after it ends,
        // so the pool gets it back whether or not the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * The cast through Object accepts any MeasurementEntity at compile time, but the object must
     * be a RemovalEvent at run time or ClassCastException is thrown before the transaction. The
     * total starts at 0 and takes the update adapter's count.
     */
    @Override
    public int updateSettings(final MeasurementEntity item) {
        final RemovalEvent settings = (RemovalEvent) (Object) item;
        int _total = 0;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            _total += this.updateAdapter.handle(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return _total;
    }

    /**
     * Sets av_ping to 1 on every row whose ISP is in the list and returns how many rows changed.
     * One placeholder is appended per id, so for three ids the value 1 sits at index 1 and the ids
     * at indexes 2 to 4.
     */
    @Override
    public int updatePingByIsps(final ArrayList isps) {
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringBuilderUtil.newStringBuilder();
        _stringBuilder.append("UPDATE settings SET av_ping = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE ISP in (");
        final int _inputSize = isps.size();
        StringBuilderUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh on each call, not taken from a pool, because the number
        // of placeholders changes with the list size.
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, 1);
        // Ids start at index 2 because index 1 holds the av_ping value.
        _argIndex = 2;
        // The raw list is treated as holding Longs, so an element of another type throws
        // ClassCastException in this loop, before the transaction begins.
        for (Long _item : (ArrayList<Long>) isps) {
            // A null element binds NULL, which matches no ISP. It changes nothing but still uses
            // up one placeholder.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            ++_argIndex;
        }
        // Binding happens before the transaction begins; only the execute call runs inside it.
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes the rows whose ISP is in the list and returns the count removed. Ids bind from index
     * 1 because there is no other parameter. A duplicate id only repeats a value in the IN list,
     * so its row is deleted once and counted once.
     */
    @Override
    public int deleteByIds(final List isps) {
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringBuilderUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM settings WHERE ISP IN (");
        final int _inputSize = isps.size();
        StringBuilderUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        // Each id fills the next placeholder in list order, so index and list position stay in
        // step.
        for (Long _item : (List<Long>) isps) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            ++_argIndex;
        }
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Binds key as the pooled statement's only argument and returns the number of rows the
     * statement removed, 0 when none match.
     */
    @Override
    public int deleteByKey(final long key) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByKeyStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, key);
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.deleteByKeyStatement.release(_stmt);
        }
    }

    /**
     * Same flow as deleteByKey but with the ISP-delete statement. The statement is released back
     * to its pool in finally, after endTransaction.
     */
    @Override
    public int deleteById(final long isp) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isp);
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Runs the inherited BaseDao lookup inside one transaction, so its work is committed together
     * or rolled back if it throws. The result must be a RemovalEvent or null, or the cast throws.
     */
    @Override
    public Measurement findByNameAndType(final String fastest_latency_list, final int lte) {
        this.__db.beginTransaction();
        try {
            final Measurement _result = (RemovalEvent) super.findByNameAndType(fastest_latency_list, lte);
            // Marked successful only after the cast, so a ClassCastException also rolls the
            // transaction back.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
}
