/*
 * Declares the Room data-access interface for the monitor_table rows held as MonitorEntry:
 * single-row insert, update and delete, bulk deletes, and selects filtered by monitorID, testDate
 * interval, connection type and SSID. Every list query is capped by limit; the two interval
 * queries return the newest rows first, and the rest return the oldest first.
 */
package org.torvodor.monitor.monitordatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MonitorDAO {

    /**
     * Uses Room's default ABORT strategy, so a row whose primary key already exists makes the
     * insert fail, unlike insertAll.
     */
    @Insert
    void insert(MonitorEntry monitorEntry);

    @Update
    void update(MonitorEntry monitorEntry);

    @Delete
    void delete(MonitorEntry monitorEntry);

    @Query("DELETE FROM monitor_table")
    void deleteAll();

    @Query("DELETE FROM monitor_table WHERE monitorID = :monitorID")
    void deleteAllWithMonitorID(String monitorID);

    /**
     * In SQLite a negative limit such as -1 returns every row.
     */
    @Query("SELECT * FROM monitor_table ORDER BY testDate ASC LIMIT :limit")
    List<MonitorEntry> getAll(int limit);

    /**
     * BETWEEN includes both ends, and from and to are compared with the stored testDate value, so
     * they must use the same unit as its converter.
     */
    @Query("SELECT * FROM monitor_table WHERE testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    List<MonitorEntry> getAllInTimeInterval(long from, long to, int limit);

    @Query("SELECT * FROM monitor_table WHERE monitorID = :monitorID AND testDate BETWEEN :from AND :to ORDER BY testDate DESC LIMIT :limit")
    List<MonitorEntry> getAllWithMonitorIDInTimeInterval(String monitorID,long from, long to, int limit);

    @Query("SELECT * FROM monitor_table WHERE monitorID = :monitorID ORDER BY testDate ASC LIMIT :limit")
    List<MonitorEntry> getAllWithMonitorID(String monitorID, int limit);

    /**
     * Matches the id column and returns null when no row has that id.
     */
    @Query("SELECT * FROM monitor_table WHERE id = :databaseId")
    MonitorEntry getWithDBId(int databaseId);

    @Query("SELECT * FROM monitor_table WHERE id = :id")
    MonitorEntry get(int id);

    /**
     * A row whose connectionType is NULL never satisfies !=, so it is left out; the same holds for
     * ssid in the SSID queries.
     */
    @Query("SELECT * FROM monitor_table WHERE monitorID = :monitorID AND connectionType != :connectionType ORDER BY testDate ASC LIMIT :limit")
    List<MonitorEntry> getAllWithMonitorIDAndNotConnectionType(String monitorID, int limit, String connectionType);

    /**
     * LIKE lets the caller pass % and _ wildcards and ignores ASCII case.
     */
    @Query("SELECT * FROM monitor_table WHERE monitorID = :monitorID AND connectionType LIKE :connectionType AND ssid != :ssid ORDER BY testDate ASC LIMIT :limit")
    List<MonitorEntry> getAllWithMonitorIDConnectionTypeAndSSID(String monitorID, int limit, String connectionType, String ssid);

    @Query("SELECT * FROM monitor_table WHERE monitorID = :monitorID AND connectionType != :connectionType AND ssid != :ssid ORDER BY testDate ASC LIMIT :limit")
    List<MonitorEntry> getAllWithMonitorIDAndNotConnectionTypeAndSSID(String monitorID, int limit, String connectionType, String ssid);

    @Query("SELECT * FROM monitor_table WHERE monitorID = :monitorID AND connectionType LIKE :connectionType ORDER BY testDate ASC LIMIT :limit")
    List<MonitorEntry> getAllWithMonitorIDConnectionType(String monitorID, int limit, String connectionType);

    /**
     * REPLACE deletes any row with the same primary key before inserting, so entries imported
     * again overwrite the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MonitorEntry> monitorEntries);
}
