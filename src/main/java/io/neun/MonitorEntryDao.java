/*
 * Stores HistorySample records in the MonitorEntry table of a RoomDatabase and reads them back,
 * mapping 45 columns to the object's fields one to one. Writes go through prepared statements
 * whose bind methods fill parameters in the exact order of the column lists in their SQL text.
 * Along the way, MonitorConverters turns the errors, histograms, network stats and test date into
 * storable values. The five find methods each run a LIKE-filtered SELECT ordered by id descending
 * with a row limit, then rebuild objects column by column, using the same converters in reverse.
 * Insert and delete-by-monitor wrap their statement in a transaction, and the statements, queries
 * and cursors acquired here are released in finally blocks.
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
import java.util.Collections;
import java.util.List;

import org.solvolor.sclibrary.monitor.monitordatabase.MonitorConverters;

/**
 * Each instance is tied to the single RoomDatabase passed to its constructor. The adapters and
 * shared statements it holds are built once for that database and reused across calls rather than
 * recreated for each operation.
 */
public final class MonitorEntryDao implements MonitorDao {
    /**
     * Converter instance for the errors, histogram and network stats columns, used in both
     * directions. The insert and update binders call its from methods, and every find method calls
     * the matching to methods. The date column instead goes through static methods on
     * MonitorConverters. Writing and reading must use matching conversions, or a stored value
     * cannot be turned back into the field it came from.
     */
    public final MonitorConverters converters = new MonitorConverters();
    /**
     * Database every operation runs against. Besides executing statements, it provides the
     * transaction calls used by insert and deleteByMonitor and the assertNotSuspendingTransaction
     * check made before each write or query.
     */
    public final RoomDatabase database;
    /**
     * Statement wrapper for the 45-column insert. Its bind method fills parameters 1 to 45 from a
     * HistorySample, and its createQuery supplies the INSERT OR ABORT text. The insert method
     * below reaches the database only through this adapter.
     */
    public final EntityInsertionAdapter<HistorySample> insertionAdapter;
    /**
     * Deletes one row chosen by id. Only the id of the passed sample is bound, so every other
     * field of the sample plays no part in choosing the row.
     */
    public final EntityDeletionOrUpdateAdapter<HistorySample> deletionAdapter;
    /**
     * Rewrites every column of the row whose id equals the sample's id. It binds 46 parameters:
     * the 45 column values, then the id again for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<HistorySample> updateAdapter;
    /**
     * Shared statement that removes all rows of MonitorEntry, with no filter and no parameters to
     * bind.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    /**
     * Shared statement that deletes rows by exact monitorID. deleteByMonitor acquires it, binds
     * parameter 1, runs it inside a transaction and then hands it back.
     */
    public final SharedSQLiteStatement deleteByMonitorStatement;

    /**
     * Builds each adapter and shared statement as an anonymous subclass over the given database;
     * no SQL runs here. The insert and update binders read the converters field through
     * MonitorEntryDao.this each time they run. That way the writers and the readers share one
     * converter instance.
     */
    public MonitorEntryDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<HistorySample>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, HistorySample value) {
                // The id is bound as a plain long at parameter 1, and the SQL wraps that parameter
                // in nullif(?, 0). A sample whose id is 0 is inserted with id NULL, which lets
                // SQLite choose the key when id is an integer primary key. Any other id, say 17,
                // is inserted as given. Under OR ABORT, that insert fails if 17 is already taken
                // by such a key.
                statement.bindLong(1, value.getId());
                // A null field is bound as SQL NULL and a present one with the setter for its
                // storage class. A missing value is therefore stored as NULL rather than being
                // handed to a string or number setter.
                if (value.monitorID == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.monitorID);
                }
                // Boolean columns are stored as integers: true becomes 1, false becomes 0, and a
                // null Boolean is bound as NULL. All three states survive the round trip, because
                // the readers map NULL back to null and any nonzero value back to true.
                Integer valCast = value.successful == null ? null : value.successful ? 1 : 0;
                if (valCast == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, valCast);
                }
                // The errors field is serialized to a String by the converter instance; if the
                // converter returns null, the column gets NULL. Whatever text it produces must be
                // what toErrors parses in the find methods.
                String strVal = MonitorEntryDao.this.converters.fromErrors(value.errors);
                if (strVal == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, strVal);
                }
                if (value.ssid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.ssid);
                }
                if (value.bssid == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.bssid);
                }
                // ping, download and upload are bound with bindDouble at parameters 7 to 9. The
                // find methods read them back with getFloat.
                if (value.ping == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindDouble(7, value.ping);
                }
                if (value.download == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindDouble(8, value.download);
                }
                if (value.upload == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, value.upload);
                }
                // Both histograms use the same fromHistogram conversion, download at parameter 10
                // and upload at 11. Swapping these two blocks would store each histogram in the
                // other's column with no error raised.
                String strValJ = MonitorEntryDao.this.converters.fromHistogram(value.downloadHistogram);
                if (strValJ == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, strValJ);
                }
                String strValK = MonitorEntryDao.this.converters.fromHistogram(value.uploadHistogram);
                if (strValK == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, strValK);
                }
                // The two transferred-data counts are bound with bindLong at parameters 12 and 13,
                // and a null count becomes NULL.
                if (value.downloadedData == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.downloadedData);
                }
                if (value.uploadedData == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, value.uploadedData);
                }
                if (value.downloadStability == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindDouble(14, value.downloadStability);
                }
                if (value.uploadStability == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindDouble(15, value.uploadStability);
                }
                if (value.ip == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.ip);
                }
                if (value.ipType == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.ipType);
                }
                if (value.internalIp == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.internalIp);
                }
                if (value.connectionType == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.connectionType);
                }
                if (value.connectionSub == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.connectionSub);
                }
                // signalStrength is bound at 21 with bindLong. A null reading is kept as NULL
                // rather than stored as 0, so readers can tell a missing reading from a reading of
                // zero.
                if (value.signalStrength == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, value.signalStrength);
                }
                if (value.encryptionType == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.encryptionType);
                }
                if (value.carrier == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.carrier);
                }
                // The location values from latitude through speed fill parameters 24 to 29 with
                // bindDouble. Each is nullable on its own, so a sample may carry coordinates
                // without altitude or speed.
                if (value.latitude == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindDouble(24, value.latitude);
                }
                if (value.longitude == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindDouble(25, value.longitude);
                }
                if (value.accuracy == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindDouble(26, value.accuracy);
                }
                if (value.altitude == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindDouble(27, value.altitude);
                }
                if (value.verticalAccuracy == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindDouble(28, value.verticalAccuracy);
                }
                if (value.speed == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindDouble(29, value.speed);
                }
                if (value.locationProvider == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.locationProvider);
                }
                if (value.device == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.device);
                }
                if (value.os == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.os);
                }
                if (value.osVersion == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.osVersion);
                }
                if (value.version == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.version);
                }
                if (value.comment == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, value.comment);
                }
                // The test date goes through the static MonitorConverters.dateToTimestamp rather
                // than the converter instance. A null result is bound as NULL at parameter 36, and
                // timestampToDate reverses the conversion when reading.
                Long longVal = MonitorConverters.dateToTimestamp(value.testDate);
                if (longVal == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindLong(36, longVal);
                }
                if (value.userId == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindLong(37, value.userId);
                }
                if (value.monitorType == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.monitorType);
                }
                if (value.deviceName == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, value.deviceName);
                }
                if (value.serverId == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindLong(40, value.serverId);
                }
                if (value.provider == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.provider);
                }
                if (value.databaseId == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindLong(42, value.databaseId);
                }
                // localTest uses the same 1, 0 or NULL encoding as successful, here at parameter
                // 43.
                Integer valQCast = value.localTest == null ? null : value.localTest ? 1 : 0;
                if (valQCast == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindLong(43, valQCast);
                }
                // Network stats are serialized by fromNetworkStats into parameter 44. A null
                // string from the converter is stored as NULL and later handed back to
                // toNetworkStats as null.
                String strValR = MonitorEntryDao.this.converters.fromNetworkStats(value.scNetworkStats);
                if (strValR == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, strValR);
                }
                // isp is the last bound value, parameter 45, matching the last column and last
                // placeholder in the INSERT text. Adding a column means extending the column list,
                // the placeholder list and this binder together, in the same position.
                if (value.isp == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, value.isp);
                }
            }

            @Override
            public String createQuery() {
                // Placeholders are positional, so the Nth column in this list receives parameter N
                // from bind; there are 45 columns and 45 placeholders. OR ABORT makes a constraint
                // violation abort just this statement and raise an exception, which then
                // propagates out of insert.
                return "INSERT OR ABORT INTO `MonitorEntry` (`id`,`monitorID`,`successful`,`errors`,`ssid`,`bssid`,`ping`,`download`,`upload`,`downloadHistogram`,`uploadHistogram`,`downloadedData`,`uploadedData`,`downloadStability`,`uploadStability`,`ip`,`ipType`,`internalIp`,`connectionType`,`connectionSub`,`signalStrength`,`encryptionType`,`carrier`,`latitude`,`longitude`,`accuracy`,`altitude`,`verticalAccuracy`,`speed`,`locationProvider`,`device`,`os`,`osVersion`,`version`,`comment`,`testDate`,`userId`,`monitorType`,`deviceName`,`serverId`,`provider`,`databaseId`,`localTest`,`scNetworkStats`,`isp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Adapter for deleting a sample by its id. Its bind and createQuery together form a
        // statement that removes at most the one row with that id.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HistorySample>(database) {
            @Override
            public String createQuery() {
                // A sample whose id matches no row deletes nothing and raises no error.
                return "DELETE FROM `MonitorEntry` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistorySample value) {
                // Unlike the insert, the id is not passed through nullif here. A sample with id 0
                // therefore targets only a row whose stored id is literally 0.
                statement.bindLong(1, value.getId());
            }
        };
        // Update adapter: parameters 1 to 45 are filled exactly as in the insert binder, and
        // parameter 46 carries the id for the WHERE clause. The two binders must be changed
        // together to keep the columns aligned.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<HistorySample>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, HistorySample value) {
                // Parameter 1 writes the id column itself. Because parameter 46 binds the same
                // getId value, the row's key is set to the value it already has.
                statement.bindLong(1, value.getId());
                if (value.monitorID == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.monitorID);
                }
                Integer valCast = value.successful == null ? null : value.successful ? 1 : 0;
                if (valCast == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, valCast);
                }
                String strVal = MonitorEntryDao.this.converters.fromErrors(value.errors);
                if (strVal == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, strVal);
                }
                if (value.ssid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.ssid);
                }
                if (value.bssid == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.bssid);
                }
                if (value.ping == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindDouble(7, value.ping);
                }
                if (value.download == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindDouble(8, value.download);
                }
                if (value.upload == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, value.upload);
                }
                String strValJ = MonitorEntryDao.this.converters.fromHistogram(value.downloadHistogram);
                if (strValJ == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, strValJ);
                }
                String strValK = MonitorEntryDao.this.converters.fromHistogram(value.uploadHistogram);
                if (strValK == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, strValK);
                }
                if (value.downloadedData == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.downloadedData);
                }
                if (value.uploadedData == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, value.uploadedData);
                }
                if (value.downloadStability == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindDouble(14, value.downloadStability);
                }
                if (value.uploadStability == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindDouble(15, value.uploadStability);
                }
                if (value.ip == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.ip);
                }
                if (value.ipType == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.ipType);
                }
                if (value.internalIp == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.internalIp);
                }
                if (value.connectionType == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.connectionType);
                }
                if (value.connectionSub == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.connectionSub);
                }
                if (value.signalStrength == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, value.signalStrength);
                }
                if (value.encryptionType == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.encryptionType);
                }
                if (value.carrier == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.carrier);
                }
                if (value.latitude == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindDouble(24, value.latitude);
                }
                if (value.longitude == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindDouble(25, value.longitude);
                }
                if (value.accuracy == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindDouble(26, value.accuracy);
                }
                if (value.altitude == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindDouble(27, value.altitude);
                }
                if (value.verticalAccuracy == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindDouble(28, value.verticalAccuracy);
                }
                if (value.speed == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindDouble(29, value.speed);
                }
                if (value.locationProvider == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.locationProvider);
                }
                if (value.device == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.device);
                }
                if (value.os == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.os);
                }
                if (value.osVersion == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.osVersion);
                }
                if (value.version == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.version);
                }
                if (value.comment == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, value.comment);
                }
                Long longVal = MonitorConverters.dateToTimestamp(value.testDate);
                if (longVal == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindLong(36, longVal);
                }
                if (value.userId == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindLong(37, value.userId);
                }
                if (value.monitorType == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.monitorType);
                }
                if (value.deviceName == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, value.deviceName);
                }
                if (value.serverId == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindLong(40, value.serverId);
                }
                if (value.provider == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.provider);
                }
                if (value.databaseId == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindLong(42, value.databaseId);
                }
                Integer valQCast = value.localTest == null ? null : value.localTest ? 1 : 0;
                if (valQCast == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindLong(43, valQCast);
                }
                String strValR = MonitorEntryDao.this.converters.fromNetworkStats(value.scNetworkStats);
                if (strValR == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, strValR);
                }
                if (value.isp == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, value.isp);
                }
                // The id for the WHERE clause. With the 45 values before it, this gives 46
                // parameters, matching the 46 question marks in the UPDATE text.
                statement.bindLong(46, value.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT aborts the statement and raises an exception on a constraint violation.
                // If no row has the given id, the statement changes nothing and raises no error.
                return "UPDATE OR ABORT `MonitorEntry` SET `id` = ?,`monitorID` = ?,`successful` = ?,`errors` = ?,`ssid` = ?,`bssid` = ?,`ping` = ?,`download` = ?,`upload` = ?,`downloadHistogram` = ?,`uploadHistogram` = ?,`downloadedData` = ?,`uploadedData` = ?,`downloadStability` = ?,`uploadStability` = ?,`ip` = ?,`ipType` = ?,`internalIp` = ?,`connectionType` = ?,`connectionSub` = ?,`signalStrength` = ?,`encryptionType` = ?,`carrier` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`verticalAccuracy` = ?,`speed` = ?,`locationProvider` = ?,`device` = ?,`os` = ?,`osVersion` = ?,`version` = ?,`comment` = ?,`testDate` = ?,`userId` = ?,`monitorType` = ?,`deviceName` = ?,`serverId` = ?,`provider` = ?,`databaseId` = ?,`localTest` = ?,`scNetworkStats` = ?,`isp` = ? WHERE `id` = ?";
            }
        };
        // Deletes every MonitorEntry row. The statement has no parameters, so it can be executed
        // as soon as it is acquired.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM MonitorEntry";
            }
        };
        // Statement for removing all samples that belong to one monitorID value.
        this.deleteByMonitorStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches monitorID with =, so under the default collation it is an exact,
                // case-sensitive comparison with no wildcards. This differs from the LIKE filters
                // in the find methods: "mon%" here deletes only a row whose monitorID is literally
                // "mon%".
                return "DELETE FROM MonitorEntry WHERE monitorID = ?";
            }
        };
    }

    /**
     * Inserts one sample through the insertion adapter, inside a transaction of its own.
     */
    @Override
    public void insert(HistorySample entry) {
        // Throws when the current thread is inside a transaction opened through Room's suspending
        // API. This keeps this blocking write from running within such a transaction.
        this.database.assertNotSuspendingTransaction();
        // The transaction makes the insert atomic. If the caller already holds a transaction on
        // this database, this one nests inside it, and the row is committed only when the outer
        // transaction also ends successfully.
        this.database.beginTransaction();
        try {
            // If this call throws, setTransactionSuccessful below is skipped, while
            // endTransaction in the finally block still runs.
            this.insertionAdapter.insert(entry);
            this.database.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path. When setTransactionSuccessful was not reached,
            // the insert is rolled back.
            this.database.endTransaction();
        }
    }

    /**
     * Deletes every row whose monitorID equals the argument exactly.
     */
    @Override
    public void deleteByMonitor(String monitorID) {
        // Same suspending-transaction check as in insert, made before the shared statement is
        // acquired.
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, which must be given back with release
        // once it has been used. The finally block below does this even if the delete throws.
        SupportSQLiteStatement stmt = this.deleteByMonitorStatement.acquire();
        // A null argument is bound as NULL. In SQL, monitorID = NULL is never true, so a null call
        // deletes nothing, not even rows whose monitorID is NULL.
        if (monitorID == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, monitorID);
        }
        // Binding happens before the transaction begins; only the execution of the delete runs
        // inside it.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which this method discards,
            // so callers cannot learn how many samples were removed.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released after the transaction has ended, on success and failure
            // alike, so the next acquire can reuse it.
            this.deleteByMonitorStatement.release(stmt);
        }
    }

    /**
     * Returns up to limit samples whose monitorID matches the given LIKE pattern, highest id
     * first.
     */
    @Override
    public List<HistorySample> findByMonitor(String monitorID, int limit) {
        // LIKE treats % and _ as wildcards and, by SQLite default, ignores ASCII case: "mon1" also
        // matches "MON1", and "mon%" matches every monitorID beginning with those letters. ORDER
        // BY id DESC then LIMIT keeps the highest ids. With ids 3, 8 and 5 and a limit of 2, the
        // result is the samples with ids 8 and 5, in that order.
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * FROM MonitorEntry WHERE monitorID LIKE ? ORDER BY id DESC LIMIT ?", 2);
        // A null monitorID is bound as NULL. "monitorID LIKE NULL" evaluates to NULL for every
        // row, so the query returns an empty list rather than all rows.
        if (monitorID == null) {
            q.bindNull(1);
        } else {
            q.bindString(1, monitorID);
        }
        // The limit is bound as a long. SQLite treats a negative LIMIT as no upper bound, so -1
        // returns every matching row, while 0 returns an empty list.
        q.bindLong(2, (long) limit);
        // The check runs after binding but before the cursor is opened, so a caller inside a
        // suspending transaction fails before any database read.
        this.database.assertNotSuspendingTransaction();
        // Runs the query on the calling thread, without copying the cursor and with no
        // cancellation signal. The cursor stays open until the finally block closes it.
        Cursor cur = DBUtil.query(this.database, q, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and every row then
            // reads by index. A missing column makes this throw before any row is read, and the
            // finally block still closes the cursor.
            int idIdx = CursorUtil.getColumnIndexOrThrow(cur, "id");
            int monitorIDIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorID");
            int successfulIdx = CursorUtil.getColumnIndexOrThrow(cur, "successful");
            int errorsIdx = CursorUtil.getColumnIndexOrThrow(cur, "errors");
            int ssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "ssid");
            int bssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "bssid");
            int pingIdx = CursorUtil.getColumnIndexOrThrow(cur, "ping");
            int downloadIdx = CursorUtil.getColumnIndexOrThrow(cur, "download");
            int uploadIdx = CursorUtil.getColumnIndexOrThrow(cur, "upload");
            int downloadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadHistogram");
            int uploadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadHistogram");
            int downloadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadedData");
            int uploadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadedData");
            int downloadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadStability");
            int uploadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadStability");
            int ipIdx = CursorUtil.getColumnIndexOrThrow(cur, "ip");
            int ipTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "ipType");
            int internalIpIdx = CursorUtil.getColumnIndexOrThrow(cur, "internalIp");
            int connectionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionType");
            int connectionSubIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionSub");
            int signalStrengthIdx = CursorUtil.getColumnIndexOrThrow(cur, "signalStrength");
            int encryptionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "encryptionType");
            int carrierIdx = CursorUtil.getColumnIndexOrThrow(cur, "carrier");
            int latitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "latitude");
            int longitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "longitude");
            int accuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "accuracy");
            int altitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "altitude");
            int verticalAccuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "verticalAccuracy");
            int speedIdx = CursorUtil.getColumnIndexOrThrow(cur, "speed");
            int locationProviderIdx = CursorUtil.getColumnIndexOrThrow(cur, "locationProvider");
            int deviceIdx = CursorUtil.getColumnIndexOrThrow(cur, "device");
            int osIdx = CursorUtil.getColumnIndexOrThrow(cur, "os");
            int osVersionIdx = CursorUtil.getColumnIndexOrThrow(cur, "osVersion");
            int versionIdx = CursorUtil.getColumnIndexOrThrow(cur, "version");
            int commentIdx = CursorUtil.getColumnIndexOrThrow(cur, "comment");
            int testDateIdx = CursorUtil.getColumnIndexOrThrow(cur, "testDate");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "userId");
            int monitorTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorType");
            int deviceNameIdx = CursorUtil.getColumnIndexOrThrow(cur, "deviceName");
            int serverIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "serverId");
            int providerIdx = CursorUtil.getColumnIndexOrThrow(cur, "provider");
            int databaseIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "databaseId");
            int localTestIdx = CursorUtil.getColumnIndexOrThrow(cur, "localTest");
            int scNetworkStatsIdx = CursorUtil.getColumnIndexOrThrow(cur, "scNetworkStats");
            int ispIdx = CursorUtil.getColumnIndexOrThrow(cur, "isp");
            // The list is presized to the cursor's row count. A query with no matching rows yields
            // an empty list, never null.
            List<HistorySample> result = new ArrayList<>(cur.getCount());
            while (cur.moveToNext()) {
                HistorySample item = new HistorySample();
                // The id is read with getInt and stored through setId.
                item.setId(cur.getInt(idIdx));
                // Each text column is handled the same way: a NULL column sets the field to null
                // explicitly, otherwise getString reads the value.
                if (cur.isNull(monitorIDIdx)) {
                    item.monitorID = null;
                } else {
                    item.monitorID = cur.getString(monitorIDIdx);
                }
                // successful decodes as follows: NULL stays null, 0 becomes false, and any other
                // integer, say 1 or 2, becomes true.
                Integer val = cur.isNull(successfulIdx) ? null : cur.getInt(successfulIdx);
                item.successful = val == null ? null : val != 0;
                String errors = cur.isNull(errorsIdx) ? null : cur.getString(errorsIdx);
                // The raw errors text, or null when the column is NULL, is handed to toErrors.
                // What a null input turns into is decided by the converter.
                item.errors = this.converters.toErrors(errors);
                if (cur.isNull(ssidIdx)) {
                    item.ssid = null;
                } else {
                    item.ssid = cur.getString(ssidIdx);
                }
                if (cur.isNull(bssidIdx)) {
                    item.bssid = null;
                } else {
                    item.bssid = cur.getString(bssidIdx);
                }
                // isNull is checked before each getFloat, so a NULL column yields a null field
                // instead of whatever getFloat would return for it.
                item.ping = cur.isNull(pingIdx) ? null : cur.getFloat(pingIdx);
                item.download = cur.isNull(downloadIdx) ? null : cur.getFloat(downloadIdx);
                item.upload = cur.isNull(uploadIdx) ? null : cur.getFloat(uploadIdx);
                // Each histogram is read back as text and decoded with toHistogram, mirroring the
                // fromHistogram call in the binders.
                String dh = cur.isNull(downloadHistogramIdx) ? null : cur.getString(downloadHistogramIdx);
                item.downloadHistogram = this.converters.toHistogram(dh);
                String uh = cur.isNull(uploadHistogramIdx) ? null : cur.getString(uploadHistogramIdx);
                item.uploadHistogram = this.converters.toHistogram(uh);
                // The transferred-data counts are read with getInt into the boxed fields, with
                // NULL kept as null.
                item.downloadedData = cur.isNull(downloadedDataIdx) ? null : cur.getInt(downloadedDataIdx);
                item.uploadedData = cur.isNull(uploadedDataIdx) ? null : cur.getInt(uploadedDataIdx);
                item.downloadStability = cur.isNull(downloadStabilityIdx) ? null : cur.getFloat(downloadStabilityIdx);
                item.uploadStability = cur.isNull(uploadStabilityIdx) ? null : cur.getFloat(uploadStabilityIdx);
                if (cur.isNull(ipIdx)) {
                    item.ip = null;
                } else {
                    item.ip = cur.getString(ipIdx);
                }
                if (cur.isNull(ipTypeIdx)) {
                    item.ipType = null;
                } else {
                    item.ipType = cur.getString(ipTypeIdx);
                }
                if (cur.isNull(internalIpIdx)) {
                    item.internalIp = null;
                } else {
                    item.internalIp = cur.getString(internalIpIdx);
                }
                if (cur.isNull(connectionTypeIdx)) {
                    item.connectionType = null;
                } else {
                    item.connectionType = cur.getString(connectionTypeIdx);
                }
                if (cur.isNull(connectionSubIdx)) {
                    item.connectionSub = null;
                } else {
                    item.connectionSub = cur.getString(connectionSubIdx);
                }
                item.signalStrength = cur.isNull(signalStrengthIdx) ? null : cur.getInt(signalStrengthIdx);
                if (cur.isNull(encryptionTypeIdx)) {
                    item.encryptionType = null;
                } else {
                    item.encryptionType = cur.getString(encryptionTypeIdx);
                }
                if (cur.isNull(carrierIdx)) {
                    item.carrier = null;
                } else {
                    item.carrier = cur.getString(carrierIdx);
                }
                // latitude, longitude and altitude are read with getDouble, while accuracy,
                // verticalAccuracy and speed below use getFloat.
                item.latitude = cur.isNull(latitudeIdx) ? null : cur.getDouble(latitudeIdx);
                item.longitude = cur.isNull(longitudeIdx) ? null : cur.getDouble(longitudeIdx);
                item.accuracy = cur.isNull(accuracyIdx) ? null : cur.getFloat(accuracyIdx);
                item.altitude = cur.isNull(altitudeIdx) ? null : cur.getDouble(altitudeIdx);
                item.verticalAccuracy = cur.isNull(verticalAccuracyIdx) ? null : cur.getFloat(verticalAccuracyIdx);
                item.speed = cur.isNull(speedIdx) ? null : cur.getFloat(speedIdx);
                if (cur.isNull(locationProviderIdx)) {
                    item.locationProvider = null;
                } else {
                    item.locationProvider = cur.getString(locationProviderIdx);
                }
                if (cur.isNull(deviceIdx)) {
                    item.device = null;
                } else {
                    item.device = cur.getString(deviceIdx);
                }
                if (cur.isNull(osIdx)) {
                    item.os = null;
                } else {
                    item.os = cur.getString(osIdx);
                }
                if (cur.isNull(osVersionIdx)) {
                    item.osVersion = null;
                } else {
                    item.osVersion = cur.getString(osVersionIdx);
                }
                if (cur.isNull(versionIdx)) {
                    item.version = null;
                } else {
                    item.version = cur.getString(versionIdx);
                }
                if (cur.isNull(commentIdx)) {
                    item.comment = null;
                } else {
                    item.comment = cur.getString(commentIdx);
                }
                // testDate is read as a long, with NULL kept as null, then converted by the static
                // timestampToDate, the inverse of the dateToTimestamp call used when binding.
                Long lval = cur.isNull(testDateIdx) ? null : cur.getLong(testDateIdx);
                item.testDate = MonitorConverters.timestampToDate(lval);
                item.userId = cur.isNull(userIdIdx) ? null : cur.getInt(userIdIdx);
                if (cur.isNull(monitorTypeIdx)) {
                    item.monitorType = null;
                } else {
                    item.monitorType = cur.getString(monitorTypeIdx);
                }
                if (cur.isNull(deviceNameIdx)) {
                    item.deviceName = null;
                } else {
                    item.deviceName = cur.getString(deviceNameIdx);
                }
                item.serverId = cur.isNull(serverIdIdx) ? null : cur.getInt(serverIdIdx);
                if (cur.isNull(providerIdx)) {
                    item.provider = null;
                } else {
                    item.provider = cur.getString(providerIdx);
                }
                item.databaseId = cur.isNull(databaseIdIdx) ? null : cur.getInt(databaseIdIdx);
                // localTest decodes like successful: NULL becomes null, 0 becomes false and any
                // nonzero value becomes true.
                Integer localVal = cur.isNull(localTestIdx) ? null : cur.getInt(localTestIdx);
                item.localTest = localVal == null ? null : localVal != 0;
                String scNetwork = cur.isNull(scNetworkStatsIdx) ? null : cur.getString(scNetworkStatsIdx);
                // The network stats text, or null, is decoded by toNetworkStats on the shared
                // converter instance.
                item.scNetworkStats = this.converters.toNetworkStats(scNetwork);
                if (cur.isNull(ispIdx)) {
                    item.isp = null;
                } else {
                    item.isp = cur.getString(ispIdx);
                }
                // One object is added per row in cursor order, so the list keeps the id-descending
                // order the SQL produced.
                result.add(item);
            }
            // The return happens inside try, so the finally block closes the cursor and releases
            // the query before the caller receives the list.
            return result;
        } finally {
            // Closing and releasing run both on return and on exceptions, such as a missing
            // column. release gives the RoomSQLiteQuery back to Room's shared pool, so q must not
            // be used afterwards.
            cur.close();
            q.release();
        }
    }

    /**
     * Like findByMonitor, except that connectionType must also match its own LIKE pattern.
     */
    @Override
    public List<HistorySample> findByMonitorAndConnection(String monitorID, int limit, String connectionType) {
        // Both conditions must hold, and a row whose connectionType is NULL never matches, because
        // NULL LIKE anything is NULL. With patterns "m1" and "abc", the result holds rows whose
        // monitorID is m1 and whose connectionType is abc, each in any ASCII case.
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND connectionType LIKE ? ORDER BY id DESC LIMIT ?", 3);
        if (monitorID == null) {
            q.bindNull(1);
        } else {
            q.bindString(1, monitorID);
        }
        // A null connectionType argument makes every row fail the second LIKE, so the result is
        // empty.
        if (connectionType == null) {
            q.bindNull(2);
        } else {
            q.bindString(2, connectionType);
        }
        // Here the limit is parameter 3, since positions follow the order of the placeholders in
        // the SQL text.
        q.bindLong(3, (long) limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cur = DBUtil.query(this.database, q, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cur, "id");
            int monitorIDIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorID");
            int successfulIdx = CursorUtil.getColumnIndexOrThrow(cur, "successful");
            int errorsIdx = CursorUtil.getColumnIndexOrThrow(cur, "errors");
            int ssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "ssid");
            int bssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "bssid");
            int pingIdx = CursorUtil.getColumnIndexOrThrow(cur, "ping");
            int downloadIdx = CursorUtil.getColumnIndexOrThrow(cur, "download");
            int uploadIdx = CursorUtil.getColumnIndexOrThrow(cur, "upload");
            int downloadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadHistogram");
            int uploadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadHistogram");
            int downloadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadedData");
            int uploadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadedData");
            int downloadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadStability");
            int uploadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadStability");
            int ipIdx = CursorUtil.getColumnIndexOrThrow(cur, "ip");
            int ipTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "ipType");
            int internalIpIdx = CursorUtil.getColumnIndexOrThrow(cur, "internalIp");
            int connectionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionType");
            int connectionSubIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionSub");
            int signalStrengthIdx = CursorUtil.getColumnIndexOrThrow(cur, "signalStrength");
            int encryptionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "encryptionType");
            int carrierIdx = CursorUtil.getColumnIndexOrThrow(cur, "carrier");
            int latitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "latitude");
            int longitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "longitude");
            int accuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "accuracy");
            int altitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "altitude");
            int verticalAccuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "verticalAccuracy");
            int speedIdx = CursorUtil.getColumnIndexOrThrow(cur, "speed");
            int locationProviderIdx = CursorUtil.getColumnIndexOrThrow(cur, "locationProvider");
            int deviceIdx = CursorUtil.getColumnIndexOrThrow(cur, "device");
            int osIdx = CursorUtil.getColumnIndexOrThrow(cur, "os");
            int osVersionIdx = CursorUtil.getColumnIndexOrThrow(cur, "osVersion");
            int versionIdx = CursorUtil.getColumnIndexOrThrow(cur, "version");
            int commentIdx = CursorUtil.getColumnIndexOrThrow(cur, "comment");
            int testDateIdx = CursorUtil.getColumnIndexOrThrow(cur, "testDate");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "userId");
            int monitorTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorType");
            int deviceNameIdx = CursorUtil.getColumnIndexOrThrow(cur, "deviceName");
            int serverIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "serverId");
            int providerIdx = CursorUtil.getColumnIndexOrThrow(cur, "provider");
            int databaseIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "databaseId");
            int localTestIdx = CursorUtil.getColumnIndexOrThrow(cur, "localTest");
            int scNetworkStatsIdx = CursorUtil.getColumnIndexOrThrow(cur, "scNetworkStats");
            int ispIdx = CursorUtil.getColumnIndexOrThrow(cur, "isp");
            // Rows are materialised exactly as in findByMonitor, so a schema change must be
            // applied to all five readers.
            List<HistorySample> result = new ArrayList<>(cur.getCount());
            while (cur.moveToNext()) {
                HistorySample item = new HistorySample();
                item.setId(cur.getInt(idIdx));
                if (cur.isNull(monitorIDIdx)) {
                    item.monitorID = null;
                } else {
                    item.monitorID = cur.getString(monitorIDIdx);
                }
                Integer val = cur.isNull(successfulIdx) ? null : cur.getInt(successfulIdx);
                item.successful = val == null ? null : val != 0;
                String errors = cur.isNull(errorsIdx) ? null : cur.getString(errorsIdx);
                item.errors = this.converters.toErrors(errors);
                if (cur.isNull(ssidIdx)) {
                    item.ssid = null;
                } else {
                    item.ssid = cur.getString(ssidIdx);
                }
                if (cur.isNull(bssidIdx)) {
                    item.bssid = null;
                } else {
                    item.bssid = cur.getString(bssidIdx);
                }
                item.ping = cur.isNull(pingIdx) ? null : cur.getFloat(pingIdx);
                item.download = cur.isNull(downloadIdx) ? null : cur.getFloat(downloadIdx);
                item.upload = cur.isNull(uploadIdx) ? null : cur.getFloat(uploadIdx);
                String dh = cur.isNull(downloadHistogramIdx) ? null : cur.getString(downloadHistogramIdx);
                item.downloadHistogram = this.converters.toHistogram(dh);
                String uh = cur.isNull(uploadHistogramIdx) ? null : cur.getString(uploadHistogramIdx);
                item.uploadHistogram = this.converters.toHistogram(uh);
                item.downloadedData = cur.isNull(downloadedDataIdx) ? null : cur.getInt(downloadedDataIdx);
                item.uploadedData = cur.isNull(uploadedDataIdx) ? null : cur.getInt(uploadedDataIdx);
                item.downloadStability = cur.isNull(downloadStabilityIdx) ? null : cur.getFloat(downloadStabilityIdx);
                item.uploadStability = cur.isNull(uploadStabilityIdx) ? null : cur.getFloat(uploadStabilityIdx);
                if (cur.isNull(ipIdx)) {
                    item.ip = null;
                } else {
                    item.ip = cur.getString(ipIdx);
                }
                if (cur.isNull(ipTypeIdx)) {
                    item.ipType = null;
                } else {
                    item.ipType = cur.getString(ipTypeIdx);
                }
                if (cur.isNull(internalIpIdx)) {
                    item.internalIp = null;
                } else {
                    item.internalIp = cur.getString(internalIpIdx);
                }
                if (cur.isNull(connectionTypeIdx)) {
                    item.connectionType = null;
                } else {
                    item.connectionType = cur.getString(connectionTypeIdx);
                }
                if (cur.isNull(connectionSubIdx)) {
                    item.connectionSub = null;
                } else {
                    item.connectionSub = cur.getString(connectionSubIdx);
                }
                item.signalStrength = cur.isNull(signalStrengthIdx) ? null : cur.getInt(signalStrengthIdx);
                if (cur.isNull(encryptionTypeIdx)) {
                    item.encryptionType = null;
                } else {
                    item.encryptionType = cur.getString(encryptionTypeIdx);
                }
                if (cur.isNull(carrierIdx)) {
                    item.carrier = null;
                } else {
                    item.carrier = cur.getString(carrierIdx);
                }
                item.latitude = cur.isNull(latitudeIdx) ? null : cur.getDouble(latitudeIdx);
                item.longitude = cur.isNull(longitudeIdx) ? null : cur.getDouble(longitudeIdx);
                item.accuracy = cur.isNull(accuracyIdx) ? null : cur.getFloat(accuracyIdx);
                item.altitude = cur.isNull(altitudeIdx) ? null : cur.getDouble(altitudeIdx);
                item.verticalAccuracy = cur.isNull(verticalAccuracyIdx) ? null : cur.getFloat(verticalAccuracyIdx);
                item.speed = cur.isNull(speedIdx) ? null : cur.getFloat(speedIdx);
                if (cur.isNull(locationProviderIdx)) {
                    item.locationProvider = null;
                } else {
                    item.locationProvider = cur.getString(locationProviderIdx);
                }
                if (cur.isNull(deviceIdx)) {
                    item.device = null;
                } else {
                    item.device = cur.getString(deviceIdx);
                }
                if (cur.isNull(osIdx)) {
                    item.os = null;
                } else {
                    item.os = cur.getString(osIdx);
                }
                if (cur.isNull(osVersionIdx)) {
                    item.osVersion = null;
                } else {
                    item.osVersion = cur.getString(osVersionIdx);
                }
                if (cur.isNull(versionIdx)) {
                    item.version = null;
                } else {
                    item.version = cur.getString(versionIdx);
                }
                if (cur.isNull(commentIdx)) {
                    item.comment = null;
                } else {
                    item.comment = cur.getString(commentIdx);
                }
                Long lval = cur.isNull(testDateIdx) ? null : cur.getLong(testDateIdx);
                item.testDate = MonitorConverters.timestampToDate(lval);
                item.userId = cur.isNull(userIdIdx) ? null : cur.getInt(userIdIdx);
                if (cur.isNull(monitorTypeIdx)) {
                    item.monitorType = null;
                } else {
                    item.monitorType = cur.getString(monitorTypeIdx);
                }
                if (cur.isNull(deviceNameIdx)) {
                    item.deviceName = null;
                } else {
                    item.deviceName = cur.getString(deviceNameIdx);
                }
                item.serverId = cur.isNull(serverIdIdx) ? null : cur.getInt(serverIdIdx);
                if (cur.isNull(providerIdx)) {
                    item.provider = null;
                } else {
                    item.provider = cur.getString(providerIdx);
                }
                item.databaseId = cur.isNull(databaseIdIdx) ? null : cur.getInt(databaseIdIdx);
                Integer localVal = cur.isNull(localTestIdx) ? null : cur.getInt(localTestIdx);
                item.localTest = localVal == null ? null : localVal != 0;
                String scNetwork = cur.isNull(scNetworkStatsIdx) ? null : cur.getString(scNetworkStatsIdx);
                item.scNetworkStats = this.converters.toNetworkStats(scNetwork);
                if (cur.isNull(ispIdx)) {
                    item.isp = null;
                } else {
                    item.isp = cur.getString(ispIdx);
                }
                result.add(item);
            }
            return result;
        } finally {
            cur.close();
            q.release();
        }
    }

    /**
     * Returns samples matching the monitor pattern whose connectionType does not match the second
     * pattern.
     */
    @Override
    public List<HistorySample> findByMonitorExcludingConnection(String monitorID, int limit, String connectionType) {
        // NOT LIKE drops rows whose connectionType matches, ignoring ASCII case by default: with
        // "abc", a row holding "ABC" is left out too. Rows with a NULL connectionType are also
        // left out, because NOT applied to NULL stays NULL.
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND connectionType NOT LIKE ? ORDER BY id DESC LIMIT ?", 3);
        if (monitorID == null) {
            q.bindNull(1);
        } else {
            q.bindString(1, monitorID);
        }
        // A null connectionType argument makes "NOT LIKE NULL" evaluate to NULL for every row,
        // which empties the result.
        if (connectionType == null) {
            q.bindNull(2);
        } else {
            q.bindString(2, connectionType);
        }
        // The limit again follows the two string patterns, at position 3.
        q.bindLong(3, (long) limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cur = DBUtil.query(this.database, q, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cur, "id");
            int monitorIDIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorID");
            int successfulIdx = CursorUtil.getColumnIndexOrThrow(cur, "successful");
            int errorsIdx = CursorUtil.getColumnIndexOrThrow(cur, "errors");
            int ssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "ssid");
            int bssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "bssid");
            int pingIdx = CursorUtil.getColumnIndexOrThrow(cur, "ping");
            int downloadIdx = CursorUtil.getColumnIndexOrThrow(cur, "download");
            int uploadIdx = CursorUtil.getColumnIndexOrThrow(cur, "upload");
            int downloadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadHistogram");
            int uploadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadHistogram");
            int downloadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadedData");
            int uploadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadedData");
            int downloadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadStability");
            int uploadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadStability");
            int ipIdx = CursorUtil.getColumnIndexOrThrow(cur, "ip");
            int ipTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "ipType");
            int internalIpIdx = CursorUtil.getColumnIndexOrThrow(cur, "internalIp");
            int connectionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionType");
            int connectionSubIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionSub");
            int signalStrengthIdx = CursorUtil.getColumnIndexOrThrow(cur, "signalStrength");
            int encryptionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "encryptionType");
            int carrierIdx = CursorUtil.getColumnIndexOrThrow(cur, "carrier");
            int latitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "latitude");
            int longitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "longitude");
            int accuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "accuracy");
            int altitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "altitude");
            int verticalAccuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "verticalAccuracy");
            int speedIdx = CursorUtil.getColumnIndexOrThrow(cur, "speed");
            int locationProviderIdx = CursorUtil.getColumnIndexOrThrow(cur, "locationProvider");
            int deviceIdx = CursorUtil.getColumnIndexOrThrow(cur, "device");
            int osIdx = CursorUtil.getColumnIndexOrThrow(cur, "os");
            int osVersionIdx = CursorUtil.getColumnIndexOrThrow(cur, "osVersion");
            int versionIdx = CursorUtil.getColumnIndexOrThrow(cur, "version");
            int commentIdx = CursorUtil.getColumnIndexOrThrow(cur, "comment");
            int testDateIdx = CursorUtil.getColumnIndexOrThrow(cur, "testDate");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "userId");
            int monitorTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorType");
            int deviceNameIdx = CursorUtil.getColumnIndexOrThrow(cur, "deviceName");
            int serverIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "serverId");
            int providerIdx = CursorUtil.getColumnIndexOrThrow(cur, "provider");
            int databaseIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "databaseId");
            int localTestIdx = CursorUtil.getColumnIndexOrThrow(cur, "localTest");
            int scNetworkStatsIdx = CursorUtil.getColumnIndexOrThrow(cur, "scNetworkStats");
            int ispIdx = CursorUtil.getColumnIndexOrThrow(cur, "isp");
            // The list is presized to the row count and stays empty when nothing matches.
            List<HistorySample> result = new ArrayList<>(cur.getCount());
            while (cur.moveToNext()) {
                HistorySample item = new HistorySample();
                item.setId(cur.getInt(idIdx));
                if (cur.isNull(monitorIDIdx)) {
                    item.monitorID = null;
                } else {
                    item.monitorID = cur.getString(monitorIDIdx);
                }
                Integer val = cur.isNull(successfulIdx) ? null : cur.getInt(successfulIdx);
                item.successful = val == null ? null : val != 0;
                String errors = cur.isNull(errorsIdx) ? null : cur.getString(errorsIdx);
                item.errors = this.converters.toErrors(errors);
                if (cur.isNull(ssidIdx)) {
                    item.ssid = null;
                } else {
                    item.ssid = cur.getString(ssidIdx);
                }
                if (cur.isNull(bssidIdx)) {
                    item.bssid = null;
                } else {
                    item.bssid = cur.getString(bssidIdx);
                }
                item.ping = cur.isNull(pingIdx) ? null : cur.getFloat(pingIdx);
                item.download = cur.isNull(downloadIdx) ? null : cur.getFloat(downloadIdx);
                item.upload = cur.isNull(uploadIdx) ? null : cur.getFloat(uploadIdx);
                String dh = cur.isNull(downloadHistogramIdx) ? null : cur.getString(downloadHistogramIdx);
                item.downloadHistogram = this.converters.toHistogram(dh);
                String uh = cur.isNull(uploadHistogramIdx) ? null : cur.getString(uploadHistogramIdx);
                item.uploadHistogram = this.converters.toHistogram(uh);
                item.downloadedData = cur.isNull(downloadedDataIdx) ? null : cur.getInt(downloadedDataIdx);
                item.uploadedData = cur.isNull(uploadedDataIdx) ? null : cur.getInt(uploadedDataIdx);
                item.downloadStability = cur.isNull(downloadStabilityIdx) ? null : cur.getFloat(downloadStabilityIdx);
                item.uploadStability = cur.isNull(uploadStabilityIdx) ? null : cur.getFloat(uploadStabilityIdx);
                if (cur.isNull(ipIdx)) {
                    item.ip = null;
                } else {
                    item.ip = cur.getString(ipIdx);
                }
                if (cur.isNull(ipTypeIdx)) {
                    item.ipType = null;
                } else {
                    item.ipType = cur.getString(ipTypeIdx);
                }
                if (cur.isNull(internalIpIdx)) {
                    item.internalIp = null;
                } else {
                    item.internalIp = cur.getString(internalIpIdx);
                }
                if (cur.isNull(connectionTypeIdx)) {
                    item.connectionType = null;
                } else {
                    item.connectionType = cur.getString(connectionTypeIdx);
                }
                if (cur.isNull(connectionSubIdx)) {
                    item.connectionSub = null;
                } else {
                    item.connectionSub = cur.getString(connectionSubIdx);
                }
                item.signalStrength = cur.isNull(signalStrengthIdx) ? null : cur.getInt(signalStrengthIdx);
                if (cur.isNull(encryptionTypeIdx)) {
                    item.encryptionType = null;
                } else {
                    item.encryptionType = cur.getString(encryptionTypeIdx);
                }
                if (cur.isNull(carrierIdx)) {
                    item.carrier = null;
                } else {
                    item.carrier = cur.getString(carrierIdx);
                }
                item.latitude = cur.isNull(latitudeIdx) ? null : cur.getDouble(latitudeIdx);
                item.longitude = cur.isNull(longitudeIdx) ? null : cur.getDouble(longitudeIdx);
                item.accuracy = cur.isNull(accuracyIdx) ? null : cur.getFloat(accuracyIdx);
                item.altitude = cur.isNull(altitudeIdx) ? null : cur.getDouble(altitudeIdx);
                item.verticalAccuracy = cur.isNull(verticalAccuracyIdx) ? null : cur.getFloat(verticalAccuracyIdx);
                item.speed = cur.isNull(speedIdx) ? null : cur.getFloat(speedIdx);
                if (cur.isNull(locationProviderIdx)) {
                    item.locationProvider = null;
                } else {
                    item.locationProvider = cur.getString(locationProviderIdx);
                }
                if (cur.isNull(deviceIdx)) {
                    item.device = null;
                } else {
                    item.device = cur.getString(deviceIdx);
                }
                if (cur.isNull(osIdx)) {
                    item.os = null;
                } else {
                    item.os = cur.getString(osIdx);
                }
                if (cur.isNull(osVersionIdx)) {
                    item.osVersion = null;
                } else {
                    item.osVersion = cur.getString(osVersionIdx);
                }
                if (cur.isNull(versionIdx)) {
                    item.version = null;
                } else {
                    item.version = cur.getString(versionIdx);
                }
                if (cur.isNull(commentIdx)) {
                    item.comment = null;
                } else {
                    item.comment = cur.getString(commentIdx);
                }
                Long lval = cur.isNull(testDateIdx) ? null : cur.getLong(testDateIdx);
                item.testDate = MonitorConverters.timestampToDate(lval);
                item.userId = cur.isNull(userIdIdx) ? null : cur.getInt(userIdIdx);
                if (cur.isNull(monitorTypeIdx)) {
                    item.monitorType = null;
                } else {
                    item.monitorType = cur.getString(monitorTypeIdx);
                }
                if (cur.isNull(deviceNameIdx)) {
                    item.deviceName = null;
                } else {
                    item.deviceName = cur.getString(deviceNameIdx);
                }
                item.serverId = cur.isNull(serverIdIdx) ? null : cur.getInt(serverIdIdx);
                if (cur.isNull(providerIdx)) {
                    item.provider = null;
                } else {
                    item.provider = cur.getString(providerIdx);
                }
                item.databaseId = cur.isNull(databaseIdIdx) ? null : cur.getInt(databaseIdIdx);
                Integer localVal = cur.isNull(localTestIdx) ? null : cur.getInt(localTestIdx);
                item.localTest = localVal == null ? null : localVal != 0;
                String scNetwork = cur.isNull(scNetworkStatsIdx) ? null : cur.getString(scNetworkStatsIdx);
                item.scNetworkStats = this.converters.toNetworkStats(scNetwork);
                if (cur.isNull(ispIdx)) {
                    item.isp = null;
                } else {
                    item.isp = cur.getString(ispIdx);
                }
                result.add(item);
            }
            return result;
        } finally {
            cur.close();
            q.release();
        }
    }

    /**
     * Returns samples matching the monitor pattern whose connection type differs from the given
     * pattern or whose ssid differs from the given ssid pattern.
     */
    @Override
    public List<HistorySample> findByMonitorExcludingConnectionOrSsid(String monitorID, int limit, String connectionType, String ssid) {
        // The parenthesised OR keeps a row when either NOT LIKE is true. With patterns "a" and
        // "x": a row with connectionType a and ssid y passes on the ssid test, while
        // connectionType a with ssid x fails both and is dropped. A row with b and a NULL ssid
        // passes, because true OR NULL is true. A row with a and a NULL ssid is dropped, since
        // false OR NULL is NULL.
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND (connectionType NOT LIKE ? OR ssid NOT LIKE ?) ORDER BY id DESC LIMIT ?", 4);
        if (monitorID == null) {
            q.bindNull(1);
        } else {
            q.bindString(1, monitorID);
        }
        if (connectionType == null) {
            q.bindNull(2);
        } else {
            q.bindString(2, connectionType);
        }
        // A null ssid argument makes the ssid test NULL for every row, so only rows whose
        // connectionType does not match remain. A null connectionType argument does the same to
        // the other side of the OR.
        if (ssid == null) {
            q.bindNull(3);
        } else {
            q.bindString(3, ssid);
        }
        // The limit is parameter 4 here, after the three string patterns.
        q.bindLong(4, (long) limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cur = DBUtil.query(this.database, q, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cur, "id");
            int monitorIDIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorID");
            int successfulIdx = CursorUtil.getColumnIndexOrThrow(cur, "successful");
            int errorsIdx = CursorUtil.getColumnIndexOrThrow(cur, "errors");
            int ssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "ssid");
            int bssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "bssid");
            int pingIdx = CursorUtil.getColumnIndexOrThrow(cur, "ping");
            int downloadIdx = CursorUtil.getColumnIndexOrThrow(cur, "download");
            int uploadIdx = CursorUtil.getColumnIndexOrThrow(cur, "upload");
            int downloadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadHistogram");
            int uploadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadHistogram");
            int downloadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadedData");
            int uploadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadedData");
            int downloadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadStability");
            int uploadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadStability");
            int ipIdx = CursorUtil.getColumnIndexOrThrow(cur, "ip");
            int ipTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "ipType");
            int internalIpIdx = CursorUtil.getColumnIndexOrThrow(cur, "internalIp");
            int connectionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionType");
            int connectionSubIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionSub");
            int signalStrengthIdx = CursorUtil.getColumnIndexOrThrow(cur, "signalStrength");
            int encryptionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "encryptionType");
            int carrierIdx = CursorUtil.getColumnIndexOrThrow(cur, "carrier");
            int latitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "latitude");
            int longitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "longitude");
            int accuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "accuracy");
            int altitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "altitude");
            int verticalAccuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "verticalAccuracy");
            int speedIdx = CursorUtil.getColumnIndexOrThrow(cur, "speed");
            int locationProviderIdx = CursorUtil.getColumnIndexOrThrow(cur, "locationProvider");
            int deviceIdx = CursorUtil.getColumnIndexOrThrow(cur, "device");
            int osIdx = CursorUtil.getColumnIndexOrThrow(cur, "os");
            int osVersionIdx = CursorUtil.getColumnIndexOrThrow(cur, "osVersion");
            int versionIdx = CursorUtil.getColumnIndexOrThrow(cur, "version");
            int commentIdx = CursorUtil.getColumnIndexOrThrow(cur, "comment");
            int testDateIdx = CursorUtil.getColumnIndexOrThrow(cur, "testDate");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "userId");
            int monitorTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorType");
            int deviceNameIdx = CursorUtil.getColumnIndexOrThrow(cur, "deviceName");
            int serverIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "serverId");
            int providerIdx = CursorUtil.getColumnIndexOrThrow(cur, "provider");
            int databaseIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "databaseId");
            int localTestIdx = CursorUtil.getColumnIndexOrThrow(cur, "localTest");
            int scNetworkStatsIdx = CursorUtil.getColumnIndexOrThrow(cur, "scNetworkStats");
            int ispIdx = CursorUtil.getColumnIndexOrThrow(cur, "isp");
            // Result size follows the cursor's row count, capped by the limit when the limit is
            // not negative.
            List<HistorySample> result = new ArrayList<>(cur.getCount());
            while (cur.moveToNext()) {
                HistorySample item = new HistorySample();
                item.setId(cur.getInt(idIdx));
                if (cur.isNull(monitorIDIdx)) {
                    item.monitorID = null;
                } else {
                    item.monitorID = cur.getString(monitorIDIdx);
                }
                Integer val = cur.isNull(successfulIdx) ? null : cur.getInt(successfulIdx);
                item.successful = val == null ? null : val != 0;
                String errors = cur.isNull(errorsIdx) ? null : cur.getString(errorsIdx);
                item.errors = this.converters.toErrors(errors);
                if (cur.isNull(ssidIdx)) {
                    item.ssid = null;
                } else {
                    item.ssid = cur.getString(ssidIdx);
                }
                if (cur.isNull(bssidIdx)) {
                    item.bssid = null;
                } else {
                    item.bssid = cur.getString(bssidIdx);
                }
                item.ping = cur.isNull(pingIdx) ? null : cur.getFloat(pingIdx);
                item.download = cur.isNull(downloadIdx) ? null : cur.getFloat(downloadIdx);
                item.upload = cur.isNull(uploadIdx) ? null : cur.getFloat(uploadIdx);
                String dh = cur.isNull(downloadHistogramIdx) ? null : cur.getString(downloadHistogramIdx);
                item.downloadHistogram = this.converters.toHistogram(dh);
                String uh = cur.isNull(uploadHistogramIdx) ? null : cur.getString(uploadHistogramIdx);
                item.uploadHistogram = this.converters.toHistogram(uh);
                item.downloadedData = cur.isNull(downloadedDataIdx) ? null : cur.getInt(downloadedDataIdx);
                item.uploadedData = cur.isNull(uploadedDataIdx) ? null : cur.getInt(uploadedDataIdx);
                item.downloadStability = cur.isNull(downloadStabilityIdx) ? null : cur.getFloat(downloadStabilityIdx);
                item.uploadStability = cur.isNull(uploadStabilityIdx) ? null : cur.getFloat(uploadStabilityIdx);
                if (cur.isNull(ipIdx)) {
                    item.ip = null;
                } else {
                    item.ip = cur.getString(ipIdx);
                }
                if (cur.isNull(ipTypeIdx)) {
                    item.ipType = null;
                } else {
                    item.ipType = cur.getString(ipTypeIdx);
                }
                if (cur.isNull(internalIpIdx)) {
                    item.internalIp = null;
                } else {
                    item.internalIp = cur.getString(internalIpIdx);
                }
                if (cur.isNull(connectionTypeIdx)) {
                    item.connectionType = null;
                } else {
                    item.connectionType = cur.getString(connectionTypeIdx);
                }
                if (cur.isNull(connectionSubIdx)) {
                    item.connectionSub = null;
                } else {
                    item.connectionSub = cur.getString(connectionSubIdx);
                }
                item.signalStrength = cur.isNull(signalStrengthIdx) ? null : cur.getInt(signalStrengthIdx);
                if (cur.isNull(encryptionTypeIdx)) {
                    item.encryptionType = null;
                } else {
                    item.encryptionType = cur.getString(encryptionTypeIdx);
                }
                if (cur.isNull(carrierIdx)) {
                    item.carrier = null;
                } else {
                    item.carrier = cur.getString(carrierIdx);
                }
                item.latitude = cur.isNull(latitudeIdx) ? null : cur.getDouble(latitudeIdx);
                item.longitude = cur.isNull(longitudeIdx) ? null : cur.getDouble(longitudeIdx);
                item.accuracy = cur.isNull(accuracyIdx) ? null : cur.getFloat(accuracyIdx);
                item.altitude = cur.isNull(altitudeIdx) ? null : cur.getDouble(altitudeIdx);
                item.verticalAccuracy = cur.isNull(verticalAccuracyIdx) ? null : cur.getFloat(verticalAccuracyIdx);
                item.speed = cur.isNull(speedIdx) ? null : cur.getFloat(speedIdx);
                if (cur.isNull(locationProviderIdx)) {
                    item.locationProvider = null;
                } else {
                    item.locationProvider = cur.getString(locationProviderIdx);
                }
                if (cur.isNull(deviceIdx)) {
                    item.device = null;
                } else {
                    item.device = cur.getString(deviceIdx);
                }
                if (cur.isNull(osIdx)) {
                    item.os = null;
                } else {
                    item.os = cur.getString(osIdx);
                }
                if (cur.isNull(osVersionIdx)) {
                    item.osVersion = null;
                } else {
                    item.osVersion = cur.getString(osVersionIdx);
                }
                if (cur.isNull(versionIdx)) {
                    item.version = null;
                } else {
                    item.version = cur.getString(versionIdx);
                }
                if (cur.isNull(commentIdx)) {
                    item.comment = null;
                } else {
                    item.comment = cur.getString(commentIdx);
                }
                Long lval = cur.isNull(testDateIdx) ? null : cur.getLong(testDateIdx);
                item.testDate = MonitorConverters.timestampToDate(lval);
                item.userId = cur.isNull(userIdIdx) ? null : cur.getInt(userIdIdx);
                if (cur.isNull(monitorTypeIdx)) {
                    item.monitorType = null;
                } else {
                    item.monitorType = cur.getString(monitorTypeIdx);
                }
                if (cur.isNull(deviceNameIdx)) {
                    item.deviceName = null;
                } else {
                    item.deviceName = cur.getString(deviceNameIdx);
                }
                item.serverId = cur.isNull(serverIdIdx) ? null : cur.getInt(serverIdIdx);
                if (cur.isNull(providerIdx)) {
                    item.provider = null;
                } else {
                    item.provider = cur.getString(providerIdx);
                }
                item.databaseId = cur.isNull(databaseIdIdx) ? null : cur.getInt(databaseIdIdx);
                Integer localVal = cur.isNull(localTestIdx) ? null : cur.getInt(localTestIdx);
                item.localTest = localVal == null ? null : localVal != 0;
                String scNetwork = cur.isNull(scNetworkStatsIdx) ? null : cur.getString(scNetworkStatsIdx);
                item.scNetworkStats = this.converters.toNetworkStats(scNetwork);
                if (cur.isNull(ispIdx)) {
                    item.isp = null;
                } else {
                    item.isp = cur.getString(ispIdx);
                }
                result.add(item);
            }
            return result;
        } finally {
            cur.close();
            q.release();
        }
    }

    /**
     * Returns up to limit samples whose monitorID, connectionType and ssid each match their own
     * LIKE pattern, highest id first.
     */
    @Override
    public List<HistorySample> findByMonitorConnectionAndSsid(String monitorID, int limit, String connectionType, String ssid) {
        // All three LIKE tests must be true, so a NULL in monitorID, connectionType or ssid,
        // whether in the row or as an argument, excludes the row. With patterns "m1", "abc" and
        // "home%", only rows with that monitor, that connection type and an ssid beginning with
        // home, in any ASCII case, are returned.
        RoomSQLiteQuery q = RoomSQLiteQuery.acquire("SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND connectionType LIKE ? AND ssid LIKE ? ORDER BY id DESC LIMIT ?", 4);
        if (monitorID == null) {
            q.bindNull(1);
        } else {
            q.bindString(1, monitorID);
        }
        if (connectionType == null) {
            q.bindNull(2);
        } else {
            q.bindString(2, connectionType);
        }
        // A null ssid argument makes the third test NULL for every row, so the result is empty.
        if (ssid == null) {
            q.bindNull(3);
        } else {
            q.bindString(3, ssid);
        }
        // The limit is parameter 4, following the three pattern parameters.
        q.bindLong(4, (long) limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cur = DBUtil.query(this.database, q, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cur, "id");
            int monitorIDIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorID");
            int successfulIdx = CursorUtil.getColumnIndexOrThrow(cur, "successful");
            int errorsIdx = CursorUtil.getColumnIndexOrThrow(cur, "errors");
            int ssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "ssid");
            int bssidIdx = CursorUtil.getColumnIndexOrThrow(cur, "bssid");
            int pingIdx = CursorUtil.getColumnIndexOrThrow(cur, "ping");
            int downloadIdx = CursorUtil.getColumnIndexOrThrow(cur, "download");
            int uploadIdx = CursorUtil.getColumnIndexOrThrow(cur, "upload");
            int downloadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadHistogram");
            int uploadHistogramIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadHistogram");
            int downloadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadedData");
            int uploadedDataIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadedData");
            int downloadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "downloadStability");
            int uploadStabilityIdx = CursorUtil.getColumnIndexOrThrow(cur, "uploadStability");
            int ipIdx = CursorUtil.getColumnIndexOrThrow(cur, "ip");
            int ipTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "ipType");
            int internalIpIdx = CursorUtil.getColumnIndexOrThrow(cur, "internalIp");
            int connectionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionType");
            int connectionSubIdx = CursorUtil.getColumnIndexOrThrow(cur, "connectionSub");
            int signalStrengthIdx = CursorUtil.getColumnIndexOrThrow(cur, "signalStrength");
            int encryptionTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "encryptionType");
            int carrierIdx = CursorUtil.getColumnIndexOrThrow(cur, "carrier");
            int latitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "latitude");
            int longitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "longitude");
            int accuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "accuracy");
            int altitudeIdx = CursorUtil.getColumnIndexOrThrow(cur, "altitude");
            int verticalAccuracyIdx = CursorUtil.getColumnIndexOrThrow(cur, "verticalAccuracy");
            int speedIdx = CursorUtil.getColumnIndexOrThrow(cur, "speed");
            int locationProviderIdx = CursorUtil.getColumnIndexOrThrow(cur, "locationProvider");
            int deviceIdx = CursorUtil.getColumnIndexOrThrow(cur, "device");
            int osIdx = CursorUtil.getColumnIndexOrThrow(cur, "os");
            int osVersionIdx = CursorUtil.getColumnIndexOrThrow(cur, "osVersion");
            int versionIdx = CursorUtil.getColumnIndexOrThrow(cur, "version");
            int commentIdx = CursorUtil.getColumnIndexOrThrow(cur, "comment");
            int testDateIdx = CursorUtil.getColumnIndexOrThrow(cur, "testDate");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "userId");
            int monitorTypeIdx = CursorUtil.getColumnIndexOrThrow(cur, "monitorType");
            int deviceNameIdx = CursorUtil.getColumnIndexOrThrow(cur, "deviceName");
            int serverIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "serverId");
            int providerIdx = CursorUtil.getColumnIndexOrThrow(cur, "provider");
            int databaseIdIdx = CursorUtil.getColumnIndexOrThrow(cur, "databaseId");
            int localTestIdx = CursorUtil.getColumnIndexOrThrow(cur, "localTest");
            int scNetworkStatsIdx = CursorUtil.getColumnIndexOrThrow(cur, "scNetworkStats");
            int ispIdx = CursorUtil.getColumnIndexOrThrow(cur, "isp");
            // An empty cursor leaves this list empty, and the caller receives an empty list.
            List<HistorySample> result = new ArrayList<>(cur.getCount());
            while (cur.moveToNext()) {
                HistorySample item = new HistorySample();
                item.setId(cur.getInt(idIdx));
                if (cur.isNull(monitorIDIdx)) {
                    item.monitorID = null;
                } else {
                    item.monitorID = cur.getString(monitorIDIdx);
                }
                Integer val = cur.isNull(successfulIdx) ? null : cur.getInt(successfulIdx);
                item.successful = val == null ? null : val != 0;
                String errors = cur.isNull(errorsIdx) ? null : cur.getString(errorsIdx);
                item.errors = this.converters.toErrors(errors);
                if (cur.isNull(ssidIdx)) {
                    item.ssid = null;
                } else {
                    item.ssid = cur.getString(ssidIdx);
                }
                if (cur.isNull(bssidIdx)) {
                    item.bssid = null;
                } else {
                    item.bssid = cur.getString(bssidIdx);
                }
                item.ping = cur.isNull(pingIdx) ? null : cur.getFloat(pingIdx);
                item.download = cur.isNull(downloadIdx) ? null : cur.getFloat(downloadIdx);
                item.upload = cur.isNull(uploadIdx) ? null : cur.getFloat(uploadIdx);
                String dh = cur.isNull(downloadHistogramIdx) ? null : cur.getString(downloadHistogramIdx);
                item.downloadHistogram = this.converters.toHistogram(dh);
                String uh = cur.isNull(uploadHistogramIdx) ? null : cur.getString(uploadHistogramIdx);
                item.uploadHistogram = this.converters.toHistogram(uh);
                item.downloadedData = cur.isNull(downloadedDataIdx) ? null : cur.getInt(downloadedDataIdx);
                item.uploadedData = cur.isNull(uploadedDataIdx) ? null : cur.getInt(uploadedDataIdx);
                item.downloadStability = cur.isNull(downloadStabilityIdx) ? null : cur.getFloat(downloadStabilityIdx);
                item.uploadStability = cur.isNull(uploadStabilityIdx) ? null : cur.getFloat(uploadStabilityIdx);
                if (cur.isNull(ipIdx)) {
                    item.ip = null;
                } else {
                    item.ip = cur.getString(ipIdx);
                }
                if (cur.isNull(ipTypeIdx)) {
                    item.ipType = null;
                } else {
                    item.ipType = cur.getString(ipTypeIdx);
                }
                if (cur.isNull(internalIpIdx)) {
                    item.internalIp = null;
                } else {
                    item.internalIp = cur.getString(internalIpIdx);
                }
                if (cur.isNull(connectionTypeIdx)) {
                    item.connectionType = null;
                } else {
                    item.connectionType = cur.getString(connectionTypeIdx);
                }
                if (cur.isNull(connectionSubIdx)) {
                    item.connectionSub = null;
                } else {
                    item.connectionSub = cur.getString(connectionSubIdx);
                }
                item.signalStrength = cur.isNull(signalStrengthIdx) ? null : cur.getInt(signalStrengthIdx);
                if (cur.isNull(encryptionTypeIdx)) {
                    item.encryptionType = null;
                } else {
                    item.encryptionType = cur.getString(encryptionTypeIdx);
                }
                if (cur.isNull(carrierIdx)) {
                    item.carrier = null;
                } else {
                    item.carrier = cur.getString(carrierIdx);
                }
                item.latitude = cur.isNull(latitudeIdx) ? null : cur.getDouble(latitudeIdx);
                item.longitude = cur.isNull(longitudeIdx) ? null : cur.getDouble(longitudeIdx);
                item.accuracy = cur.isNull(accuracyIdx) ? null : cur.getFloat(accuracyIdx);
                item.altitude = cur.isNull(altitudeIdx) ? null : cur.getDouble(altitudeIdx);
                item.verticalAccuracy = cur.isNull(verticalAccuracyIdx) ? null : cur.getFloat(verticalAccuracyIdx);
                item.speed = cur.isNull(speedIdx) ? null : cur.getFloat(speedIdx);
                if (cur.isNull(locationProviderIdx)) {
                    item.locationProvider = null;
                } else {
                    item.locationProvider = cur.getString(locationProviderIdx);
                }
                if (cur.isNull(deviceIdx)) {
                    item.device = null;
                } else {
                    item.device = cur.getString(deviceIdx);
                }
                if (cur.isNull(osIdx)) {
                    item.os = null;
                } else {
                    item.os = cur.getString(osIdx);
                }
                if (cur.isNull(osVersionIdx)) {
                    item.osVersion = null;
                } else {
                    item.osVersion = cur.getString(osVersionIdx);
                }
                if (cur.isNull(versionIdx)) {
                    item.version = null;
                } else {
                    item.version = cur.getString(versionIdx);
                }
                if (cur.isNull(commentIdx)) {
                    item.comment = null;
                } else {
                    item.comment = cur.getString(commentIdx);
                }
                Long lval = cur.isNull(testDateIdx) ? null : cur.getLong(testDateIdx);
                item.testDate = MonitorConverters.timestampToDate(lval);
                item.userId = cur.isNull(userIdIdx) ? null : cur.getInt(userIdIdx);
                if (cur.isNull(monitorTypeIdx)) {
                    item.monitorType = null;
                } else {
                    item.monitorType = cur.getString(monitorTypeIdx);
                }
                if (cur.isNull(deviceNameIdx)) {
                    item.deviceName = null;
                } else {
                    item.deviceName = cur.getString(deviceNameIdx);
                }
                item.serverId = cur.isNull(serverIdIdx) ? null : cur.getInt(serverIdIdx);
                if (cur.isNull(providerIdx)) {
                    item.provider = null;
                } else {
                    item.provider = cur.getString(providerIdx);
                }
                item.databaseId = cur.isNull(databaseIdIdx) ? null : cur.getInt(databaseIdIdx);
                Integer localVal = cur.isNull(localTestIdx) ? null : cur.getInt(localTestIdx);
                item.localTest = localVal == null ? null : localVal != 0;
                String scNetwork = cur.isNull(scNetworkStatsIdx) ? null : cur.getString(scNetworkStatsIdx);
                item.scNetworkStats = this.converters.toNetworkStats(scNetwork);
                if (cur.isNull(ispIdx)) {
                    item.isp = null;
                } else {
                    item.isp = cur.getString(ispIdx);
                }
                result.add(item);
            }
            return result;
        } finally {
            // As in the other finders, the cursor is closed and the query returned to the pool on
            // every exit path.
            cur.close();
            q.release();
        }
    }

    /**
     * Returns no classes. Collections.emptyList gives an immutable list, so callers cannot add to
     * it.
     */
    public static List<Class<?>> getRequiredClasses() {
        return Collections.emptyList();
    }
}
