/*
 * Reads and writes SpeedTest rows with hand-built SQL over a RoomDatabase. Every write goes
 * through write(), which wraps the change in a Room transaction. Every read goes through query(),
 * which binds the arguments and turns each row into a SpeedTest with read(). values() and read()
 * are the two halves of the column mapping, so both must name the same columns. All list queries
 * sort by DatabaseId, then testDate, both descending, and cap the result with LIMIT.
 */
package org.torvodor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SpeedTestDAO on the table SpeedTest, written in the form Room generates (no annotation processor
 * runs in this build). Values go through SpeedTestConverters as the entity declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SpeedTestDAO_Impl implements SpeedTestDAO {
    // Every read and write goes through this database, which supplies the open helper, the
    // transactions and the query cursors.
    private final RoomDatabase __db;
    // Converts histograms and network stats to and from JSON strings; dates use the static
    // converter methods instead.
    private final SpeedTestConverters __converters = new SpeedTestConverters();

    public SpeedTestDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    // Names no converter classes: the DAO builds its own SpeedTestConverters rather than receiving
    // one from the database.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(SpeedTest speedTest) {
        // Same path as insertAll with a one-element list, so a new row's key is written back to
        // the object here too.
        insertAll(Collections.singletonList(speedTest));
    }

    @Override
    public void insertAll(List<SpeedTest> speedList) {
        // The whole list is one transaction: an exception while building or writing one row rolls
        // back the rows written before it.
        write(new Write() {
            @Override
            public void run(SupportSQLiteDatabase db) {
                for (SpeedTest speedTest : speedList) {
                    ContentValues values = values(speedTest);
                    // A row key of 0 lets SQLite assign the next one.
                    if (speedTest.getId() == 0) {
                        values.remove("id");
                    }
                    // CONFLICT_IGNORE skips a row whose id is already taken instead of overwriting
                    // it, leaving the stored row as it was.
                    long id = db.insert("SpeedTest", SQLiteDatabase.CONFLICT_IGNORE, values);
                    // Only a positive return is a new row key, and only objects that came in with
                    // 0 get it, so an id the caller chose is never changed.
                    if (id > 0 && speedTest.getId() == 0) {
                        speedTest.setId((int) id);
                    }
                }
            }
        });
    }

    @Override
    public void update(SpeedTest speedTest) {
        write(new Write() {
            @Override
            public void run(SupportSQLiteDatabase db) {
                // Every column is rewritten from the object, so a null field clears the stored
                // value; the WHERE on id picks the row, and nothing changes if no row has that id.
                db.update("SpeedTest", SQLiteDatabase.CONFLICT_REPLACE, values(speedTest), "id = ?", new Object[]{speedTest.getId()});
            }
        });
    }

    @Override
    public void delete(SpeedTest speedTest) {
        write(new Write() {
            @Override
            public void run(SupportSQLiteDatabase db) {
                // Matches on id alone; the other fields of the object play no part.
                db.delete("SpeedTest", "id = ?", new Object[]{speedTest.getId()});
            }
        });
    }

    @Override
    public void deleteAll() {
        execute("DELETE FROM SpeedTest");
    }

    @Override
    public void deleteAllNotLocal() {
        // Only rows stored with localTest false match: NULL = 0 is not true in SQL, so rows whose
        // localTest was null are kept.
        execute("DELETE FROM SpeedTest WHERE LocalTest = 0");
    }

    @Override
    public SpeedTest get(int rowId) {
        // null when no row has that key.
        List<SpeedTest> result = query("SELECT * from SpeedTest WHERE id = ?", rowId);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public SpeedTest getWithDBId(int databaseId) {
        // LIMIT 1 returns one row even when several share a DatabaseId; which one is up to SQLite.
        List<SpeedTest> result = query("SELECT * from SpeedTest WHERE DatabaseId = ? LIMIT 1", databaseId);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<SpeedTest> getAll(int limit) {
        // SQLite sorts NULL lowest, so rows without a DatabaseId come after all numbered ones,
        // with the newest testDate first among them; a negative limit, such as -1, returns every
        // row.
        return query("SELECT * from SpeedTest ORDER by DatabaseId DESC, testDate DESC LIMIT ?", limit);
    }

    @Override
    public List<SpeedTest> getAllWithSymbol(String symBol, int limit) {
        // '%' || ? || '%' makes a substring match, ASCII case-insensitive in SQLite by default; a
        // % or _ inside the argument acts as a wildcard, and a null argument matches no row.
        return query("SELECT * from SpeedTest WHERE Symbol LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", symBol, limit);
    }

    @Override
    public List<SpeedTest> getAllWithConnectionType(String connectionType, int limit) {
        return query("SELECT * from SpeedTest WHERE ConnectionType LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", connectionType, limit);
    }

    @Override
    public List<SpeedTest> getAllWithSSID(String ssid, int limit) {
        return query("SELECT * from SpeedTest WHERE SSID LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", ssid, limit);
    }

    @Override
    public List<SpeedTest> getAllUserId(int userId, int limit) {
        return query("SELECT * from SpeedTest WHERE UserId = ? ORDER by DatabaseId DESC, testDate DESC LIMIT ?", userId, limit);
    }

    @Override
    public List<SpeedTest> getAllWithSymbolUserId(String symBol, int userId, int limit) {
        // Placeholders are bound in the order they appear in the SQL, so userId goes before symBol
        // even though the method takes symBol first.
        return query("SELECT * from SpeedTest WHERE UserId = ? AND Symbol LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", userId, symBol, limit);
    }

    @Override
    public List<SpeedTest> getAllWithConnectionTypeUserId(String connectionType, int userId, int limit) {
        return query("SELECT * from SpeedTest WHERE UserId = ? AND ConnectionType LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", userId, connectionType, limit);
    }

    @Override
    public List<SpeedTest> getAllWithSSIDUserId(String ssid, int userId, int limit) {
        return query("SELECT * from SpeedTest WHERE UserId = ? AND SSID LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", userId, ssid, limit);
    }

    @Override
    public List<SpeedTest> getAllInTimeInterval(long startTime, long endTime, int limit) {
        // Both ends are inclusive, and the bounds must be in the units that
        // SpeedTestConverters.dateToTimestamp stores; rows with a null testDate never match.
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, limit);
    }

    @Override
    public List<SpeedTest> getAllWithSymbolInTimeInterval(String symBol, long startTime, long endTime, int limit) {
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate AND Symbol LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, symBol, limit);
    }

    @Override
    public List<SpeedTest> getAllWithConnectionTypeInTimeInterval(String connectionType, long startTime, long endTime, int limit) {
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate AND ConnectionType LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, connectionType, limit);
    }

    @Override
    public List<SpeedTest> getAllWithSSIDInTimeInterval(String ssid, long startTime, long endTime, int limit) {
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate AND SSID LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, ssid, limit);
    }

    @Override
    public List<SpeedTest> getAllInTimeIntervalUserId(long startTime, long endTime, int userId, int limit) {
        // Here the time bounds come before userId, the reverse of the UserId-first queries above.
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate AND UserId = ? ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, userId, limit);
    }

    @Override
    public List<SpeedTest> getAllWithSymbolInTimeIntervalUserId(String symBol, long startTime, long endTime, int userId, int limit) {
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate AND UserId = ? AND Symbol LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, userId, symBol, limit);
    }

    @Override
    public List<SpeedTest> getAllWithConnectionTypeInTimeIntervalUserId(String connectionType, long startTime, long endTime, int userId, int limit) {
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate AND UserId = ? AND ConnectionType LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, userId, connectionType, limit);
    }

    @Override
    public List<SpeedTest> getAllWithSSIDInTimeIntervalUserId(String ssid, long startTime, long endTime, int userId, int limit) {
        return query("SELECT * from SpeedTest WHERE testDate >= ? AND ? >= testDate AND UserId = ? AND SSID LIKE '%'|| ? ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT ?", startTime, endTime, userId, ssid, limit);
    }

    // One unit of work, run on the writable database inside write().
    private interface Write {
        void run(SupportSQLiteDatabase db);
    }

    /** Runs in a Room transaction, so the invalidation tracker sees the change. */
    private void write(Write write) {
        // Throws when the current thread is inside a suspending Room transaction, where this
        // blocking code must not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            write.run(__db.getOpenHelper().getWritableDatabase());
            // Skipped when run throws, so endTransaction then rolls the whole change back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private void execute(String sql, Object... args) {
        write(new Write() {
            @Override
            public void run(SupportSQLiteDatabase db) {
                // Both callers pass no arguments, so args is an empty array.
                db.execSQL(sql, args);
            }
        });
    }

    /** Rows of a SELECT on SpeedTest. */
    private List<SpeedTest> query(String sql, Object... args) {
        // Room keeps a pool of these statements; the release in the finally returns this one, so
        // it must not be used after the method ends.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        // SQLite placeholders count from 1, hence i + 1; Integer and Long bind as long, and an
        // argument of another type, such as Boolean, fails the Number cast.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else if (args[i] instanceof String) {
                statement.bindString(i + 1, (String) args[i]);
            } else {
                statement.bindLong(i + 1, ((Number) args[i]).longValue());
            }
        }
        __db.assertNotSuspendingTransaction();
        Cursor cursor = __db.query(statement, null);
        try {
            List<SpeedTest> result = new ArrayList<>(cursor.getCount());
            // One SpeedTest per row, in the order of the SQL's ORDER BY.
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    // Column names here are lowercase while the SELECTs write SSID, DatabaseId and so on; SQLite
    // column names ignore case, so both reach the same columns.
    private ContentValues values(SpeedTest t) {
        ContentValues v = new ContentValues();
        // The id goes in even when 0; insertAll removes it again so that SQLite picks the key.
        v.put("id", t.getId());
        v.put("ssid", t.ssid);
        v.put("bssid", t.bssid);
        v.put("ping", t.ping);
        v.put("download", t.download);
        v.put("upload", t.upload);
        // Null histograms stay NULL; others become a JSON array string through the converter.
        v.put("downloadHistogram", t.downloadHistogram == null ? null : __converters.FloatArrayListToJsonArrayString(t.downloadHistogram));
        v.put("uploadHistogram", t.uploadHistogram == null ? null : __converters.FloatArrayListToJsonArrayString(t.uploadHistogram));
        v.put("downloadedData", t.downloadedData);
        v.put("uploadedData", t.uploadedData);
        v.put("downloadStability", t.downloadStability);
        v.put("uploadStability", t.uploadStability);
        v.put("ip", t.ip);
        v.put("ipType", t.ipType);
        v.put("internalIp", t.internalIp);
        v.put("connectionType", t.connectionType);
        v.put("connectionSub", t.connectionSub);
        v.put("signalStrength", t.signalStrength);
        v.put("encryptionType", t.encryptionType);
        v.put("carrier", t.carrier);
        v.put("latitude", t.latitude);
        v.put("longitude", t.longitude);
        v.put("accuracy", t.accuracy);
        v.put("altitude", t.altitude);
        v.put("verticalAccuracy", t.verticalAccuracy);
        v.put("speed", t.speed);
        v.put("locationProvider", t.locationProvider);
        v.put("device", t.device);
        v.put("os", t.os);
        v.put("osVersion", t.osVersion);
        v.put("version", t.version);
        v.put("comment", t.comment);
        // Stored as the converter's timestamp number, which the time-interval queries compare
        // against.
        v.put("testDate", SpeedTestConverters.dateToTimestamp(t.testDate));
        v.put("userId", t.userId);
        v.put("testType", t.testType);
        v.put("deviceName", t.deviceName);
        v.put("serverId", t.serverId);
        v.put("provider", t.provider);
        v.put("databaseId", t.databaseId);
        v.put("symbol", t.symbol);
        // Boolean to 1 or 0, with null kept as NULL; read turns any non-zero value back into true.
        v.put("localTest", t.localTest == null ? null : (t.localTest ? 1 : 0));
        v.put("scNetworkStats", __converters.SCNetworkStatsToJsonArrayString(t.scNetworkStats));
        v.put("isp", t.isp);
        return v;
    }

    // Reads by column name, so a query must return every column, as the SELECT * queries here do;
    // a missing one makes getColumnIndexOrThrow throw.
    private SpeedTest read(Cursor c) {
        SpeedTest t = new SpeedTest();
        t.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        t.ssid = string(c, "ssid");
        t.bssid = string(c, "bssid");
        t.ping = real(c, "ping");
        t.download = real(c, "download");
        t.upload = real(c, "upload");
        t.downloadHistogram = __converters.storedJsonArrayStringToFloatArrayList(string(c, "downloadHistogram"));
        t.uploadHistogram = __converters.storedJsonArrayStringToFloatArrayList(string(c, "uploadHistogram"));
        t.downloadedData = integer(c, "downloadedData");
        t.uploadedData = integer(c, "uploadedData");
        t.downloadStability = real(c, "downloadStability");
        t.uploadStability = real(c, "uploadStability");
        t.ip = string(c, "ip");
        t.ipType = string(c, "ipType");
        t.internalIp = string(c, "internalIp");
        t.connectionType = string(c, "connectionType");
        t.connectionSub = string(c, "connectionSub");
        t.signalStrength = integer(c, "signalStrength");
        t.encryptionType = string(c, "encryptionType");
        t.carrier = string(c, "carrier");
        // Coordinates and altitude are read as Double, the other decimal columns as Float through
        // real().
        t.latitude = c.isNull(c.getColumnIndexOrThrow("latitude")) ? null : c.getDouble(c.getColumnIndexOrThrow("latitude"));
        t.longitude = c.isNull(c.getColumnIndexOrThrow("longitude")) ? null : c.getDouble(c.getColumnIndexOrThrow("longitude"));
        t.accuracy = real(c, "accuracy");
        t.altitude = c.isNull(c.getColumnIndexOrThrow("altitude")) ? null : c.getDouble(c.getColumnIndexOrThrow("altitude"));
        t.verticalAccuracy = real(c, "verticalAccuracy");
        t.speed = real(c, "speed");
        t.locationProvider = string(c, "locationProvider");
        t.device = string(c, "device");
        t.os = string(c, "os");
        t.osVersion = string(c, "osVersion");
        t.version = string(c, "version");
        t.comment = string(c, "comment");
        // The NULL check comes first because getLong gives 0 for NULL on SQLite cursors, which
        // would not read back as null.
        t.testDate = c.isNull(c.getColumnIndexOrThrow("testDate")) ? null : SpeedTestConverters.fromTimestamp(c.getLong(c.getColumnIndexOrThrow("testDate")));
        t.userId = integer(c, "userId");
        t.testType = string(c, "testType");
        t.deviceName = string(c, "deviceName");
        t.serverId = integer(c, "serverId");
        t.provider = string(c, "provider");
        t.databaseId = integer(c, "databaseId");
        t.symbol = string(c, "symbol");
        t.localTest = c.isNull(c.getColumnIndexOrThrow("localTest")) ? null : c.getInt(c.getColumnIndexOrThrow("localTest")) != 0;
        t.scNetworkStats = __converters.storedJsonArrayStringToSCNetworkStats(string(c, "scNetworkStats"));
        t.isp = string(c, "isp");
        return t;
    }

    // These three helpers return null for a NULL column rather than the 0 or 0.0 the Cursor
    // getters give, keeping absent values apart from real zeros.
    private static String string(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    private static Float real(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getFloat(i);
    }

    private static Integer integer(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getInt(i);
    }
}
