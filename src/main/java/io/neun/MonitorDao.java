package io.neun;

import java.util.List;

/**
 * History samples of the monitors, one row per run or geofence event. The find methods take LIKE
 * patterns and return the newest rows first.
 */
public interface MonitorDao {
    void insert(HistorySample entry);

    void deleteByMonitor(String monitorID);

    List<HistorySample> findByMonitor(String monitorID, int limit);

    List<HistorySample> findByMonitorAndConnection(String monitorID, int limit, String connectionType);

    List<HistorySample> findByMonitorExcludingConnection(String monitorID, int limit, String connectionType);

    List<HistorySample> findByMonitorExcludingConnectionOrSsid(String monitorID, int limit, String connectionType, String ssid);

    List<HistorySample> findByMonitorConnectionAndSsid(String monitorID, int limit, String connectionType, String ssid);
}
