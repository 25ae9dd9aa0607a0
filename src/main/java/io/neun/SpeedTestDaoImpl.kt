/*
 * Stores and reads speed test results in the SpeedTest table through Room. insert flattens a
 * LocationRecord into ContentValues and writes it on Room's writable database inside a
 * transaction, and delete removes a row by id the same way. Every read method passes a SQL string
 * and its arguments either to list, which runs it at once, or to live, which wraps list in a
 * LiveData that Room runs again when SpeedTest changes. list gets a bound RoomSQLiteQuery from
 * query, maps each cursor row with read, and releases the query afterwards. Writing and reading
 * share one SpeedTestConverters instance and must use the same column names.
 */
package io.neun

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import org.solvolor.sclibrary.database.SpeedTestConverters

/**
 * Room implementation of SpeedTestDao over the SpeedTest table: each row maps column by column to
 * a LocationRecord, histograms, date and network stats through SpeedTestConverters. Every value is
 * bound as a query parameter.
 */
class SpeedTestDaoImpl(private val db: RoomDatabase) : SpeedTestDao {
    /**
     * One converter instance serves both insert and read. Because this class builds it itself,
     * getRequiredConverters gives Room nothing to supply.
     */
    private val converters = SpeedTestConverters()

    /**
     * Returns the row id that the database reports for the inserted row. With CONFLICT_REPLACE, a
     * record whose non-zero id already exists replaces that whole row rather than merging into it.
     * For example, inserting id 7 with comment null over a row 7 that had a comment leaves row 7
     * with comment NULL.
     */
    override fun insert(record: LocationRecord): Long {
        // Keys are column names. A name that differs between insert and read breaks one side:
        // insert fails on an unknown column, and read throws IllegalArgumentException from
        // getColumnIndexOrThrow.
        val values = ContentValues()
        // id 0 is unsaved: leaving it out lets AUTOINCREMENT pick the key.
        if (record.id != 0) values.put("id", record.id)
        values.put("ssid", record.ssid); values.put("bssid", record.bssid)
        values.put("ping", record.ping); values.put("download", record.download); values.put("upload", record.upload)
        // A null histogram is stored as SQL NULL rather than as JSON, and read then passes null to
        // storedJsonArrayStringToFloatArrayList.
        values.put("downloadHistogram", record.downloadHistogram?.let { converters.floatListToJson(it) })
        values.put("uploadHistogram", record.uploadHistogram?.let { converters.floatListToJson(it) })
        values.put("downloadedData", record.downloadedData); values.put("uploadedData", record.uploadedData)
        values.put("downloadStability", record.downloadStability); values.put("uploadStability", record.uploadStability)
        values.put("ip", record.ip); values.put("ipType", record.ipType); values.put("internalIp", record.internalIp)
        values.put("connectionType", record.connectionType); values.put("connectionSub", record.connectionSub)
        values.put("signalStrength", record.signalStrength); values.put("encryptionType", record.encryptionType)
        values.put("carrier", record.carrier)
        values.put("latitude", record.latitude); values.put("longitude", record.longitude)
        values.put("accuracy", record.accuracy); values.put("altitude", record.altitude)
        values.put("verticalAccuracy", record.verticalAccuracy); values.put("speed", record.speed)
        values.put("locationProvider", record.locationProvider)
        values.put("device", record.device); values.put("os", record.os); values.put("osVersion", record.osVersion)
        values.put("version", record.version); values.put("comment", record.comment)
        // testDate holds dateToLong of the record's date and is the column every query sorts and
        // filters on. The from and to values given to the Between methods must therefore be in the
        // same units that dateToLong produces.
        values.put("testDate", converters.dateToLong(record.date)); values.put("userId", record.userId)
        values.put("testType", record.testType); values.put("deviceName", record.deviceName)
        values.put("serverId", record.serverId); values.put("provider", record.provider)
        values.put("databaseId", record.databaseId); values.put("symbol", record.symbol)
        // scNetworkStats is written by networkStatsToString and read back by stringToNetworkStats,
        // so those two converters must stay the inverse of each other.
        values.put("localTest", record.localTest); values.put("scNetworkStats", converters.networkStatsToString(record.networkStats))
        values.put("isp", record.isp)
        // Written in a Room transaction, so observed queries of the table run again when it ends.
        return db.runInTransaction<Long> { db.openHelper.writableDatabase.insert("SpeedTest", SQLiteDatabase.CONFLICT_REPLACE, values) }
    }

    /**
     * Matches on id alone, so the other fields of the record play no part. Returns how many rows
     * were removed, which is 0 when no row has that id.
     */
    override fun delete(record: LocationRecord): Int =
        db.runInTransaction<Int> { db.openHelper.writableDatabase.delete("SpeedTest", "id = ?", arrayOf<Any>(record.id)) }

    /**
     * Yields the single row with that id, or null when the query returns no rows.
     */
    override fun get(id: Int): LocationRecord? = list("SELECT * FROM SpeedTest WHERE id = ?", id).firstOrNull()

    /**
     * Each read comes as a list method, which runs at once on the calling thread, and a LiveData
     * twin with identical SQL. All of them sort by newest testDate first and cap the count with
     * LIMIT. A limit of 0 returns no rows, and in SQLite a negative limit removes the cap.
     */
    override fun getLatest(limit: Int) = list("SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT ?", limit)
    override fun getAllLiveData(limit: Int) = live("SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT ?", limit)
    override fun getByProvider(provider: String, limit: Int) = list("SELECT * FROM SpeedTest WHERE provider = ? ORDER BY testDate DESC LIMIT ?", provider, limit)
    override fun getByProviderLiveData(provider: String, limit: Int) = live("SELECT * FROM SpeedTest WHERE provider = ? ORDER BY testDate DESC LIMIT ?", provider, limit)
    /**
     * networkType is compared with the connectionType column and server with the serverId column,
     * and both match only on exact equality.
     */
    override fun getByNetworkType(networkType: String, limit: Int) = list("SELECT * FROM SpeedTest WHERE connectionType = ? ORDER BY testDate DESC LIMIT ?", networkType, limit)
    override fun getByNetworkTypeLiveData(networkType: String, limit: Int) = live("SELECT * FROM SpeedTest WHERE connectionType = ? ORDER BY testDate DESC LIMIT ?", networkType, limit)
    override fun getByServer(server: String, limit: Int) = list("SELECT * FROM SpeedTest WHERE serverId = ? ORDER BY testDate DESC LIMIT ?", server, limit)
    override fun getByServerLiveData(server: String, limit: Int) = live("SELECT * FROM SpeedTest WHERE serverId = ? ORDER BY testDate DESC LIMIT ?", server, limit)
    /**
     * BETWEEN includes both ends: from 100 and to 200 also returns rows with testDate 100 and 200,
     * while a from greater than to returns nothing.
     */
    override fun getBetween(from: Long, to: Long, limit: Int) = list("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", from, to, limit)
    override fun getBetweenLiveData(from: Long, to: Long, limit: Int) = live("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", from, to, limit)
    override fun getByProviderBetween(provider: String, from: Long, to: Long, limit: Int) = list("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", provider, from, to, limit)
    override fun getByProviderBetweenLiveData(provider: String, from: Long, to: Long, limit: Int) = live("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", provider, from, to, limit)
    override fun getByNetworkTypeBetween(networkType: String, from: Long, to: Long, limit: Int) = list("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, limit)
    override fun getByNetworkTypeBetweenLiveData(networkType: String, from: Long, to: Long, limit: Int) = live("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, limit)
    override fun getByServerBetween(server: String, from: Long, to: Long, limit: Int) = list("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", server, from, to, limit)
    override fun getByServerBetweenLiveData(server: String, from: Long, to: Long, limit: Int) = live("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", server, from, to, limit)
    override fun getByUser(userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE userId = ? ORDER BY testDate DESC LIMIT ?", userId, limit)
    override fun getByUserLiveData(userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE userId = ? ORDER BY testDate DESC LIMIT ?", userId, limit)
    override fun getByProviderAndUser(provider: String, userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE provider = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, userId, limit)
    override fun getByProviderAndUserLiveData(provider: String, userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE provider = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, userId, limit)
    override fun getByNetworkTypeAndUser(networkType: String, userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE connectionType = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, userId, limit)
    override fun getByNetworkTypeAndUserLiveData(networkType: String, userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE connectionType = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, userId, limit)
    override fun getByServerAndUser(server: String, userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE serverId = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, userId, limit)
    override fun getByServerAndUserLiveData(server: String, userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE serverId = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, userId, limit)
    /**
     * Arguments are passed in the order of the ? placeholders in the SQL, not the order of the
     * parameter names: here from, to, userId, then limit.
     */
    override fun getBetweenForUser(from: Long, to: Long, userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", from, to, userId, limit)
    override fun getBetweenForUserLiveData(from: Long, to: Long, userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", from, to, userId, limit)
    override fun getByProviderBetweenForUser(provider: String, from: Long, to: Long, userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, from, to, userId, limit)
    override fun getByProviderBetweenForUserLiveData(provider: String, from: Long, to: Long, userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, from, to, userId, limit)
    override fun getByNetworkTypeBetweenForUser(networkType: String, from: Long, to: Long, userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, userId, limit)
    override fun getByNetworkTypeBetweenForUserLiveData(networkType: String, from: Long, to: Long, userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, userId, limit)
    override fun getByServerBetweenForUser(server: String, from: Long, to: Long, userId: Int, limit: Int) = list("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, from, to, userId, limit)
    override fun getByServerBetweenForUserLiveData(server: String, from: Long, to: Long, userId: Int, limit: Int) = live("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, from, to, userId, limit)

    /**
     * Binds args to the placeholders by position, starting at index 1. Strings are bound as text,
     * and everything else is cast to Number and bound as a long, so a Float 2.5 would be bound as
     * 2 and any other type throws ClassCastException. For ("wifi", 20) the query gets ?1 = 'wifi'
     * and ?2 = 20.
     */
    private fun query(sql: String, args: Array<out Any>): RoomSQLiteQuery {
        // acquire may hand back a pooled query object, which is why list releases it once the
        // cursor is done.
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg ->
            when (arg) {
                is String -> query.bindString(i + 1, arg)
                else -> query.bindLong(i + 1, (arg as Number).toLong())
            }
        }
        return query
    }

    /**
     * Runs the query synchronously and returns an empty list when no row matches.
     */
    private fun list(sql: String, vararg args: Any): List<LocationRecord> {
        val query = query(sql, args)
        try {
            // generateSequence stops at the first null, and that comes only when moveToNext is
            // false, because read never returns null. use closes the cursor even if read throws.
            return db.query(query).use { cursor -> generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList() }
        } finally {
            // Released in finally so that the query object returns to the pool even when the query
            // or a row mapping throws.
            query.release()
        }
    }

    /** Runs the query again each time the SpeedTest table changes while observed. */
    private fun live(sql: String, vararg args: Any): LiveData<List<LocationRecord>> =
        db.invalidationTracker.createLiveData(arrayOf("SpeedTest"), false) { list(sql, *args) }

    /**
     * Each helper returns null for a SQL NULL instead of reading the value, so a NULL ping reads
     * back as null and not as 0f. Columns are found by name, so their order in the table does not
     * matter.
     */
    private fun read(c: Cursor): LocationRecord {
        fun str(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun int(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getInt(it) }
        fun long(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getLong(it) }
        fun float(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getFloat(it) }
        fun double(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getDouble(it) }
        val r = LocationRecord()
        // id alone is read without a NULL check, so it arrives as a plain Int.
        r.id = c.getInt(c.getColumnIndexOrThrow("id"))
        r.ssid = str("ssid"); r.bssid = str("bssid")
        r.ping = float("ping"); r.download = float("download"); r.upload = float("upload")
        r.downloadHistogram = converters.storedJsonArrayStringToFloatArrayList(str("downloadHistogram"))
        r.uploadHistogram = converters.storedJsonArrayStringToFloatArrayList(str("uploadHistogram"))
        r.downloadedData = int("downloadedData"); r.uploadedData = int("uploadedData")
        r.downloadStability = float("downloadStability"); r.uploadStability = float("uploadStability")
        r.ip = str("ip"); r.ipType = str("ipType"); r.internalIp = str("internalIp")
        r.connectionType = str("connectionType"); r.connectionSub = str("connectionSub")
        r.signalStrength = int("signalStrength"); r.encryptionType = str("encryptionType"); r.carrier = str("carrier")
        r.latitude = double("latitude"); r.longitude = double("longitude")
        r.accuracy = float("accuracy"); r.altitude = double("altitude")
        r.verticalAccuracy = float("verticalAccuracy"); r.speed = float("speed")
        r.locationProvider = str("locationProvider")
        r.device = str("device"); r.os = str("os"); r.osVersion = str("osVersion")
        r.version = str("version"); r.comment = str("comment")
        // A NULL testDate reaches longToDate as null.
        r.date = converters.longToDate(long("testDate")); r.userId = int("userId")
        r.testType = str("testType"); r.deviceName = str("deviceName")
        r.serverId = int("serverId"); r.provider = str("provider")
        r.databaseId = int("databaseId"); r.symbol = str("symbol")
        // Stored as an integer: any non-zero value reads as true, 0 reads as false, and NULL stays
        // null.
        r.localTest = int("localTest")?.let { it != 0 }
        r.networkStats = converters.stringToNetworkStats(str("scNetworkStats"))
        r.isp = str("isp")
        return r
    }

    companion object {
        /** The type converters are created by this implementation itself. */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
