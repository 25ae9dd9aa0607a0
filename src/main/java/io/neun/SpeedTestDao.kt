/*
 * Declares Room's access to the SpeedTest table: one insert, one delete, a lookup by id, and read
 * queries filtering by provider, connection type, server, user and a testDate range, alone or
 * combined. Each filter comes twice: once as a plain List that blocks the calling thread, and once
 * as LiveData that Room refreshes when the table changes. Every list query sorts by testDate
 * descending and stops after limit rows, so limit 1 yields the newest matching test.
 */
package io.neun

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Queries of the stored speed tests, newest first; each list query is capped at limit rows.
 */
@Dao
interface SpeedTestDao {
    /**
     * REPLACE deletes any row with the same primary key and writes the new one, so saving an
     * edited record overwrites it; the returned Long is the row id written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: LocationRecord): Long

    /**
     * Matches by primary key only and returns how many rows were removed, 0 when no row had that
     * id.
     */
    @Delete
    fun delete(record: LocationRecord): Int

    /**
     * Returns null when no row has this id; this and the plain List queries run synchronously, so
     * they belong off the main thread, where Room refuses them by default.
     */
    @Query("SELECT * FROM SpeedTest WHERE id = :id")
    fun get(id: Int): LocationRecord?

    @Query("SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT :limit")
    fun getLatest(limit: Int): List<LocationRecord>
    /**
     * The LiveData form runs its query on a background executor and, while it has active
     * observers, emits again after each change to SpeedTest, such as an insert or delete.
     */
    @Query("SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT :limit")
    fun getAllLiveData(limit: Int): LiveData<List<LocationRecord>>

    /**
     * The provider match uses SQL equality, which is case-sensitive under SQLite's default
     * collation, so the value must match the stored text exactly.
     */
    @Query("SELECT * FROM SpeedTest WHERE provider = :provider ORDER BY testDate DESC LIMIT :limit")
    fun getByProvider(provider: String, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE provider = :provider ORDER BY testDate DESC LIMIT :limit")
    fun getByProviderLiveData(provider: String, limit: Int): LiveData<List<LocationRecord>>

    /**
     * connectionType is compared the same exact way; a stored "wifi" does not match "WiFi" here,
     * unlike the case-blind check in PingExecutor.
     */
    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkType(networkType: String, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkTypeLiveData(networkType: String, limit: Int): LiveData<List<LocationRecord>>

    /**
     * Filters on serverId alone; limit applies after filtering, so a limit of 10 returns at most
     * the ten newest tests on that server.
     */
    @Query("SELECT * FROM SpeedTest WHERE serverId = :server ORDER BY testDate DESC LIMIT :limit")
    fun getByServer(server: String, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE serverId = :server ORDER BY testDate DESC LIMIT :limit")
    fun getByServerLiveData(server: String, limit: Int): LiveData<List<LocationRecord>>

    /**
     * BETWEEN includes both ends: with from 1000 and to 2000, tests at 1000 and at 2000 are both
     * returned, and from greater than to gives an empty list. from and to must use the same unit
     * that testDate stores.
     */
    @Query("SELECT * FROM SpeedTest WHERE testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getBetween(from: Long, to: Long, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getBetweenLiveData(from: Long, to: Long, limit: Int): LiveData<List<LocationRecord>>

    /**
     * Filters combine with AND, so a row must satisfy both; rows with equal testDate come back in
     * no guaranteed order.
     */
    @Query("SELECT * FROM SpeedTest WHERE provider = :provider AND testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getByProviderBetween(provider: String, from: Long, to: Long, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE provider = :provider AND testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getByProviderBetweenLiveData(provider: String, from: Long, to: Long, limit: Int): LiveData<List<LocationRecord>>

    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType AND testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkTypeBetween(networkType: String, from: Long, to: Long, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType AND testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkTypeBetweenLiveData(networkType: String, from: Long, to: Long, limit: Int): LiveData<List<LocationRecord>>

    @Query("SELECT * FROM SpeedTest WHERE serverId = :server AND testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getByServerBetween(server: String, from: Long, to: Long, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE serverId = :server AND testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    fun getByServerBetweenLiveData(server: String, from: Long, to: Long, limit: Int): LiveData<List<LocationRecord>>

    /**
     * userId is an Int here, unlike the String provider and server keys; rows whose userId is NULL
     * never match.
     */
    @Query("SELECT * FROM SpeedTest WHERE userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByUser(userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByUserLiveData(userId: Int, limit: Int): LiveData<List<LocationRecord>>

    @Query("SELECT * FROM SpeedTest WHERE provider = :provider AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByProviderAndUser(provider: String, userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE provider = :provider AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByProviderAndUserLiveData(provider: String, userId: Int, limit: Int): LiveData<List<LocationRecord>>

    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkTypeAndUser(networkType: String, userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkTypeAndUserLiveData(networkType: String, userId: Int, limit: Int): LiveData<List<LocationRecord>>

    @Query("SELECT * FROM SpeedTest WHERE serverId = :server AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByServerAndUser(server: String, userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE serverId = :server AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByServerAndUserLiveData(server: String, userId: Int, limit: Int): LiveData<List<LocationRecord>>

    /**
     * Filters on both the range and the user; SQLite treats a negative limit as no cap, while 0
     * returns nothing.
     */
    @Query("SELECT * FROM SpeedTest WHERE testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getBetweenForUser(from: Long, to: Long, userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getBetweenForUserLiveData(from: Long, to: Long, userId: Int, limit: Int): LiveData<List<LocationRecord>>

    @Query("SELECT * FROM SpeedTest WHERE provider = :provider AND testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByProviderBetweenForUser(provider: String, from: Long, to: Long, userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE provider = :provider AND testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByProviderBetweenForUserLiveData(provider: String, from: Long, to: Long, userId: Int, limit: Int): LiveData<List<LocationRecord>>

    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType AND testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkTypeBetweenForUser(networkType: String, from: Long, to: Long, userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE connectionType = :networkType AND testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByNetworkTypeBetweenForUserLiveData(networkType: String, from: Long, to: Long, userId: Int, limit: Int): LiveData<List<LocationRecord>>

    /**
     * The widest filter: server, date range and user must all match before the newest limit rows
     * are taken.
     */
    @Query("SELECT * FROM SpeedTest WHERE serverId = :server AND testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByServerBetweenForUser(server: String, from: Long, to: Long, userId: Int, limit: Int): List<LocationRecord>
    @Query("SELECT * FROM SpeedTest WHERE serverId = :server AND testDate BETWEEN :from AND :to AND userId = :userId ORDER BY testDate DESC LIMIT :limit")
    fun getByServerBetweenForUserLiveData(server: String, from: Long, to: Long, userId: Int, limit: Int): LiveData<List<LocationRecord>>
}
