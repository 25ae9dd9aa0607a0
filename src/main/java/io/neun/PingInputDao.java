/*
 * Stores and reads rows of the input table, turning them into PingInputEntity objects and back
 * through adapters and prepared statements built on one database. Each write, and the findByKey,
 * findNearest, queryLimit and queryFirstPage reads, runs between beginTransaction,
 * setTransactionSuccessful and endTransaction. endTransaction sits in finally, so a thrown
 * exception ends the transaction without marking it successful. The three row readers, findByIsp,
 * queryLimitInternal and findClosestByLte, look up the same fifteen column indexes by name and
 * build entities with one fixed argument order. Acquired statements and queries are released in
 * finally once the transaction or cursor is done.
 */
package io.neun;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class PingInputDao extends BaseDao {
    public final PingInputCache cache;
    public final AppDatabase database;
    /**
     * Used by insert for one entity and by insertAll for a list; its return values are the ids
     * these methods hand back.
     */
    public final PingInputInsertAdapter insertAdapter;
    public final PingInputUpsertAdapter upsertAdapter;
    public final PingInputUpdateAdapter updateAdapter;
    /**
     * Bound, run and released on every deleteById call rather than compiled each time.
     */
    public final PingInputDeleteByIdStatement deleteByIdStatement;
    public final PingInputDeleteAllStatement deleteAllStatement;

    /**
     * Every adapter and statement receives the same database instance as the field, so they all
     * act on the database whose transactions this DAO opens.
     */
    public PingInputDao(PingDatabase_Impl pingDatabase_Impl) {
        this.cache = new PingInputCache();
        this.database = pingDatabase_Impl;
        this.insertAdapter = new PingInputInsertAdapter(pingDatabase_Impl);
        this.upsertAdapter = new PingInputUpsertAdapter(pingDatabase_Impl);
        new PingInputTableHelper(pingDatabase_Impl);
        this.updateAdapter = new PingInputUpdateAdapter(pingDatabase_Impl);
        new PingInputIndexHelper(pingDatabase_Impl);
        new PingInputViewHelper(pingDatabase_Impl);
        this.deleteByIdStatement = new PingInputDeleteByIdStatement(pingDatabase_Impl);
        new PingInputTriggerHelper(pingDatabase_Impl);
        this.deleteAllStatement = new PingInputDeleteAllStatement(pingDatabase_Impl);
    }

    @Override // io.neun.BaseDao
    public final Measurement findByKey(String str, int i) {
        // The lookup itself is BaseDao.findByKey; the cast means a non-null result of another
        // class throws ClassCastException, and the transaction then ends without being marked
        // successful.
        this.database.beginTransaction();
        try {
            PingInputEntity pingInputEntity = (PingInputEntity) super.findByKey(str, i);
            this.database.setTransactionSuccessful();
            return pingInputEntity;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final Measurement findNearest(String str, long j) {
        this.database.beginTransaction();
        try {
            // The string argument is not used; the match is made only on how near the LTE column
            // is to j.
            PingInputEntity internal = findClosestByLte(j);
            this.database.setTransactionSuccessful();
            return internal;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final List queryLimit(int i) {
        // queryLimitInternal does the query; this method only adds the transaction around it.
        this.database.beginTransaction();
        try {
            List queryLimitInternal = queryLimitInternal(i);
            this.database.setTransactionSuccessful();
            return queryLimitInternal;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final List queryFirstPage(int i, String str) {
        this.database.beginTransaction();
        try {
            // Both arguments are ignored: the limit is fixed at 1, so the list holds at most one
            // row and is empty when the table has none.
            List queryLimitInternal = queryLimitInternal(1);
            this.database.setTransactionSuccessful();
            return queryLimitInternal;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final void deleteAll() {
        // The check runs before a statement is taken or a transaction begins, so if it throws
        // there is nothing to release.
        this.database.assertNotSuspendingTransaction();
        PingInputDeleteAllStatement pingInputDeleteAllStatement = this.deleteAllStatement;
        SupportSQLiteStatement acquire = pingInputDeleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Release comes after endTransaction and inside finally, so the statement is returned
            // whether the delete succeeded or threw.
            pingInputDeleteAllStatement.release(acquire);
        }
    }

    @Override // io.neun.BaseDao
    public final int deleteById(long j) {
        this.database.assertNotSuspendingTransaction();
        PingInputDeleteByIdStatement pingInputDeleteByIdStatement = this.deleteByIdStatement;
        SupportSQLiteStatement acquire = pingInputDeleteByIdStatement.acquire();
        // SQLite placeholders are numbered from 1; j fills the only one.
        acquire.bindLong(1, j);
        this.database.beginTransaction();
        try {
            // The count of rows the delete removed, 0 when no row has key j.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            pingInputDeleteByIdStatement.release(acquire);
        }
    }

    @Override // io.neun.BaseDao
    public final List insertAll(List list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list runs in one transaction: if any insert throws,
            // setTransactionSuccessful is skipped and the batch ends unmarked as a whole.
            List insertAndReturnIdsList = this.insertAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final long upsert(Measurement measurement) {
        // Casting first means a Measurement of another class throws ClassCastException before any
        // transaction opens.
        PingInputEntity pingInputEntity = (PingInputEntity) measurement;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the id the upsert adapter reports for the written row.
            long upsertAndReturnId = this.upsertAdapter.upsertAndReturnId(pingInputEntity);
            this.database.setTransactionSuccessful();
            return upsertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final long insert(Measurement measurement) {
        PingInputEntity pingInputEntity = (PingInputEntity) measurement;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the id the insert adapter reports for the new row.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(pingInputEntity);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final Measurement findByIsp(long j) {
        PingInputEntity pingInputEntity;
        // A single value in IN (?) matches the same rows as ISP = j; only the first matching row
        // is read below.
        RoomSqlQuery acquire = RoomSqlQuery.acquire("SELECT * FROM input WHERE ISP IN (?)", 1);
        acquire.bindLong(1, j);
        this.database.assertNotSuspendingTransaction();
        Cursor query = CursorQuery.query(this.database, acquire, false, null);
        try {
            // Each index is looked up by column name once, so the mapping below does not depend on
            // the column order SELECT * returns.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "ISP");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "transport_layer");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "crowdsourced");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "target_host");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "analyzer");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "provider");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "percentile");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "client");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "trimean");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "unrreachable");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "signal_strength");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "download");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "LTE");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "access_server");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "proto");
            // moveToFirst is false on an empty result, which makes the method return null.
            if (query.moveToFirst()) {
                long j2 = query.getLong(columnIndexOrThrow);
                // Nullable text columns are checked with isNull first so a SQL NULL becomes a Java
                // null.
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String string2 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String string3 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                String string4 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                String string5 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                String string6 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                String string7 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                // trimean, like ISP and LTE, is read as a primitive without a null check.
                int i = query.getInt(columnIndexOrThrow9);
                String string8 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                boolean z = true;
                // signal_strength and download are stored as integers and become booleans by a
                // non-zero test, so 0 gives false and 1 or 2 give true.
                boolean z2 = query.getInt(columnIndexOrThrow11) != 0;
                if (query.getInt(columnIndexOrThrow12) == 0) {
                    z = false;
                }
                // Arguments are positional in the order of the index lookups above;
                // queryLimitInternal and findClosestByLte use the same order, so a column change
                // must be made in all three.
                pingInputEntity = new PingInputEntity(j2, string, string2, string3, string4, string5, string6, string7, i, string8, z2, z, query.getLong(columnIndexOrThrow13), query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
            } else {
                pingInputEntity = null;
            }
            return pingInputEntity;
        } finally {
            // The cursor is closed and the query released even when mapping throws.
            query.close();
            acquire.release();
        }
    }

    @Override // io.neun.BaseDao
    public final List queryLimitInternal(int i) {
        // Not transactional itself; queryLimit and queryFirstPage wrap it. i is bound as the
        // LIMIT, so i = 5 on a three-row table yields three entities, and in SQLite a negative
        // limit means no upper bound.
        RoomSqlQuery acquire = RoomSqlQuery.acquire("SELECT * FROM input LIMIT ?", 1);
        acquire.bindLong(1, i);
        this.database.assertNotSuspendingTransaction();
        Cursor query = CursorQuery.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "ISP");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "transport_layer");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "crowdsourced");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "target_host");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "analyzer");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "provider");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "percentile");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "client");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "trimean");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "unrreachable");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "signal_strength");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "download");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "LTE");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "access_server");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "proto");
            // Capacity is sized from getCount, the number of rows the limit let through.
            ArrayList arrayList = new ArrayList(query.getCount());
            // A new cursor starts before the first row, so moveToNext visits every row once,
            // starting with the first.
            while (query.moveToNext()) {
                long j = query.getLong(columnIndexOrThrow);
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String string2 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String string3 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                String string4 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                String string5 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                String string6 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                String string7 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                int i2 = query.getInt(columnIndexOrThrow9);
                String string8 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                boolean z = false;
                boolean z2 = query.getInt(columnIndexOrThrow11) != 0;
                // The same non-zero test as in findByIsp, written the other way round: z starts
                // false and becomes true for a non-zero download.
                if (query.getInt(columnIndexOrThrow12) != 0) {
                    z = true;
                }
                arrayList.add(new PingInputEntity(j, string, string2, string3, string4, string5, string6, string7, i2, string8, z2, z, query.getLong(columnIndexOrThrow13), query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // io.neun.BaseDao
    public final int deleteAllIn(List list) {
        this.database.assertNotSuspendingTransaction();
        // The IN list gets one placeholder per element, so the SQL text varies with list size and
        // is compiled on each call instead of coming from a prepared field.
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM input WHERE ISP IN (");
        StringUtil.appendPlaceholders(newStringBuilder, list.size());
        newStringBuilder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        int i = 1;
        // Elements are cast to Long; a null element is bound as NULL, which under SQL's IN never
        // equals any ISP, so by itself it deletes nothing.
        for (Long l : (List<Long>) list) {
            if (l == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindLong(i, l.longValue());
            }
            // Example: [4, null, 9] binds 4 at index 1, NULL at 2 and 9 at 3.
            i++;
        }
        this.database.beginTransaction();
        try {
            // Returns the number of rows removed across all listed keys; a key listed twice still
            // removes its row only once.
            int executeUpdateDelete = compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final int countRecords(long j) {
        // Returns 0 for any j without querying the database.
        return 0;
    }

    @Override // io.neun.BaseDao
    public final int countList(ArrayList arrayList) {
        // Returns 0 for any list, also without a query.
        return 0;
    }

    @Override // io.neun.BaseDao
    public final int update(MeasurementEntity measurementEntity) {
        // An entity of another class throws ClassCastException before the transaction opens.
        PingInputEntity pingInputEntity = (PingInputEntity) (Object) measurementEntity;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the adapter's result unchanged.
            int handle = this.updateAdapter.handle(pingInputEntity) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // io.neun.BaseDao
    public final PingInputEntity findClosestByLte(long j) {
        // Orders rows by the distance of LTE from j and keeps the first: with LTE values 100, 250
        // and 400 and j = 300, the distances are 200, 50 and 100, so the 250 row is returned. Rows
        // at equal distance have no defined order between them.
        RoomSqlQuery acquire = RoomSqlQuery.acquire("SELECT * FROM input ORDER BY ABS(LTE - ?) ASC LIMIT 1", 1);
        acquire.bindLong(1, j);
        this.database.assertNotSuspendingTransaction();
        Cursor query = CursorQuery.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "ISP");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "transport_layer");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "crowdsourced");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "target_host");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "analyzer");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "provider");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "percentile");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "client");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "trimean");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "unrreachable");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "signal_strength");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "download");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "LTE");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "access_server");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "proto");
            // Stays null when the table is empty, and findNearest then returns null too.
            PingInputEntity pingInputEntity = null;
            if (query.moveToFirst()) {
                long j2 = query.getLong(columnIndexOrThrow);
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String string2 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                String string3 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                String string4 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                String string5 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                String string6 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                String string7 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                int i = query.getInt(columnIndexOrThrow9);
                String string8 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                boolean z = true;
                boolean z2 = query.getInt(columnIndexOrThrow11) != 0;
                if (query.getInt(columnIndexOrThrow12) == 0) {
                    z = false;
                }
                pingInputEntity = new PingInputEntity(j2, string, string2, string3, string4, string5, string6, string7, i, string8, z2, z, query.getLong(columnIndexOrThrow13), query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
            }
            return pingInputEntity;
        } finally {
            // Closed and released in finally, so this also happens when mapping throws.
            query.close();
            acquire.release();
        }
    }
}
