/*
 * Room data access for the SpeedTest table: insert, update and delete, lookups by row id or
 * DatabaseId, and lists filtered by user id, time range and a substring of Symbol, ConnectionType
 * or SSID. Each list query combines one of those sets of filters with the same ordering and limit.
 */
package org.torvodor.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room queries for SpeedTest. List queries sort by DatabaseId descending, then
 * testDate descending, and SQLite puts NULL DatabaseId rows last. Time bounds are
 * inclusive epoch milliseconds, and a negative limit means no limit in SQLite.
 */
@Dao
public interface SpeedTestDAO {

    //Insert Methods
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(SpeedTest speedTest);

    /**
     * IGNORE skips any row whose primary key already exists without failing. Rows with id 0 get
     * new ids.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<SpeedTest> speedList);

    /**
     * Matches rows by the primary key "id". A row whose id does not exist changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(SpeedTest speedTest);

    /**
     * Only the primary key of the given object is used to find the row.
     */
    @Delete
    void delete(SpeedTest speedTest);

    @Query("DELETE FROM SpeedTest")
    void deleteAll();

    /**
     * Rows whose LocalTest is NULL are kept, because NULL = 0 is not true in SQLite.
     */
    @Query("DELETE FROM SpeedTest WHERE LocalTest = 0")
    void deleteAllNotLocal();

    // Select single entries

    @Query("SELECT * from SpeedTest WHERE id = :rowId")
    SpeedTest get(int rowId);

    /**
     * Room returns null when no row matches. Without ORDER BY, which of several rows sharing a
     * DatabaseId comes back is not fixed.
     */
    @Query("SELECT * from SpeedTest WHERE DatabaseId = :databaseId LIMIT 1")
    SpeedTest getWithDBId(int databaseId);

    // === ALL USERS =========================================================================

    @Query("SELECT * from SpeedTest ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAll(int limit);

    /**
     * A substring match: "LTE" matches "4G LTE". SQLite LIKE ignores ASCII case, % and _ in the
     * argument act as wildcards, an empty string matches every non-NULL value, and rows whose
     * column is NULL never match.
     */
    @Query("SELECT * from SpeedTest WHERE Symbol LIKE '%'|| :symBol ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbol(String symBol, int limit);

    @Query("SELECT * from SpeedTest WHERE ConnectionType LIKE '%'|| :connectionType ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionType(String connectionType, int limit);

    @Query("SELECT * from SpeedTest WHERE SSID LIKE '%'|| :ssid ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSSID(String ssid, int limit);

    // === USER ID ===========================================================================

    @Query("SELECT * from SpeedTest WHERE UserId = :userId ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllUserId(int userId, int limit);

    /**
     * Same substring rules as the all-users variants, restricted to one UserId.
     */
    @Query("SELECT * from SpeedTest WHERE UserId = :userId AND Symbol LIKE '%'|| :symBol ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbolUserId(String symBol, int userId, int limit);

    @Query("SELECT * from SpeedTest WHERE UserId = :userId AND ConnectionType LIKE '%'|| :connectionType ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionTypeUserId(String connectionType, int userId, int limit);

    @Query("SELECT * from SpeedTest WHERE UserId = :userId AND SSID LIKE '%'|| :ssid ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSSIDUserId(String ssid, int userId, int limit);

    // === TIME INTERVAL ======================================================================

    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllInTimeInterval(long startTime, long endTime, int limit);

    /**
     * Example: startTime 1000 and endTime 2000 include rows dated exactly 1000 or 2000. Rows with
     * a NULL testDate never match, and startTime greater than endTime returns nothing.
     */
    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate AND Symbol LIKE '%'|| :symBol ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbolInTimeInterval(String symBol, long startTime, long endTime, int limit);

    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate AND ConnectionType LIKE '%'|| :connectionType ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionTypeInTimeInterval(String connectionType, long startTime, long endTime, int limit);

    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate AND SSID LIKE '%'|| :ssid ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSSIDInTimeInterval(String ssid, long startTime, long endTime, int limit);

    // === TIME INTERVAL & USER ID ===========================================================================

    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate AND UserId = :userId ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllInTimeIntervalUserId(long startTime, long endTime, int userId, int limit);

    /**
     * Combines the time bounds, the user filter and the substring rules above.
     */
    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate AND UserId = :userId AND Symbol LIKE '%'|| :symBol ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSymbolInTimeIntervalUserId(String symBol, long startTime, long endTime, int userId, int limit);

    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate AND UserId = :userId AND ConnectionType LIKE '%'|| :connectionType ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithConnectionTypeInTimeIntervalUserId(String connectionType, long startTime, long endTime, int userId, int limit);

    /**
     * The SSID substring match here follows the same LIKE rules, within one user's rows and time
     * range.
     */
    @Query("SELECT * from SpeedTest WHERE testDate >= :startTime AND :endTime >= testDate AND UserId = :userId AND SSID LIKE '%'|| :ssid ||'%' ORDER by DatabaseId DESC, testDate DESC LIMIT :limit")
    List<SpeedTest> getAllWithSSIDInTimeIntervalUserId(String ssid, long startTime, long endTime, int userId, int limit);

}
