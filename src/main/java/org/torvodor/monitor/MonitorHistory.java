package org.torvodor.monitor;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.torvodor.monitor.monitordatabase.MonitorDatabaseSingleton;
import org.torvodor.monitor.monitordatabase.MonitorEntry;

public class MonitorHistory {

    /**
     * Copies the known keys from the result map into a new entry, stores it and refreshes the
     * monitors list. Keys that are absent reach the setters as null.
     */
    public MonitorEntry saveMonitorTest(Context ctx, HashMap<String, Object> hashMap) {
        MonitorEntry monitorEntry = new MonitorEntry();
        monitorEntry.setMonitorID(hashMap.get("MonitorID"));
        monitorEntry.setSuccessful(hashMap.get("Successful"));
        monitorEntry.setErrors(hashMap.get("Errors"));
        monitorEntry.setSSID(hashMap.get("SSID"));
        monitorEntry.setBSSID(hashMap.get("BSSID"));
        monitorEntry.setPing(hashMap.get("Ping"));
        monitorEntry.setDownload(hashMap.get("Download"));
        monitorEntry.setUpload(hashMap.get("Upload"));
        monitorEntry.setDownloadHistogram(hashMap.get("DownloadHistogram"));
        monitorEntry.setUploadHistogram(hashMap.get("UploadHistogram"));
        monitorEntry.setDownloadedData(hashMap.get("downloadedData"));
        monitorEntry.setUploadedData(hashMap.get("uploadedData"));
        monitorEntry.setIp(hashMap.get("IP"));
        monitorEntry.setIpType(hashMap.get("IPType"));
        monitorEntry.setInternalIp(hashMap.get("InternalIP"));
        monitorEntry.setConnectionType(hashMap.get("Connection"));
        monitorEntry.setConnectionSub(hashMap.get("ConnectionSub"));
        monitorEntry.setSignalStrength(hashMap.get("SignalStrength"));
        monitorEntry.setEncryptionType(hashMap.get("EncryptionType"));
        monitorEntry.setCarrier(hashMap.get("Carrier"));

        // A usable "Location" value takes precedence; separate Latitude/Longitude are only read
        // when setLocation returns false.
        if (!monitorEntry.setLocation(hashMap.get("Location"))) {
            monitorEntry.setLatitude(hashMap.get("Latitude"));
            monitorEntry.setLongitude(hashMap.get("Longitude"));
        }

        monitorEntry.setComment(hashMap.get("Comment"));
        monitorEntry.setDevice(hashMap.get("Device"));

        if (hashMap.get("os") == null) {
            monitorEntry.setOs("Android");
        }

        monitorEntry.setOsVersion(hashMap.get("Android"));
        monitorEntry.setVersion(hashMap.get("versionString"));

        // A millisecond timestamp wins over "TestDate"; if both are missing, no date is set.
        if (hashMap.get("TestDateInMillis") != null) {
            monitorEntry.setTestDateInMillis(hashMap.get("TestDateInMillis"));
        }
        else if (hashMap.get("TestDate") != null) {
            monitorEntry.setTestDate(hashMap.get("TestDate"));
        }

        monitorEntry.setMonitorType(hashMap.get("MonitorType"));
        monitorEntry.setProvider(hashMap.get("provider"));
        monitorEntry.setUserId(hashMap.get("userId"));
        monitorEntry.setDatabaseId(hashMap.get("databaseId"));
        monitorEntry.setDownloadStability(hashMap.get("DownloadStability"));
        monitorEntry.setUploadStability(hashMap.get("UploadStability"));

        monitorEntry.setISP(hashMap.get("ISP"));
        monitorEntry.setSCNetworkStats(hashMap.get("SCNetworkStats"));
        monitorEntry.setServerId(hashMap.get("ServerID"));

        // Every entry saved here is marked as a local test.
        monitorEntry.setLocalTest(true);

        // The insert must come before the list refresh so the refresh sees the new entry.
        MonitorDatabaseSingleton.getMonitorDatabase(ctx).monitorDAO().insert(monitorEntry);
        new Monitors().updateMonitorsList(ctx);

        return monitorEntry;
    }

    public void deleteAllWithID(Context ctx, String ID) {
        MonitorDatabaseSingleton.getMonitorDatabase(ctx).monitorDAO().deleteAllWithMonitorID(ID);
    }

    /**
     * Returns at most amount entries. Monitors that show all connections, or have no connection
     * type, get every entry. A wifi monitor with an SSID is filtered by type and SSID, and any
     * other monitor by type only.
     */
    public List<MonitorEntry> getTests(Context ctx, Monitor monitor, int amount) {

        if(monitor.showAllConnections || monitor.connectionType == null) {
            return MonitorDatabaseSingleton.getMonitorDatabase(ctx).monitorDAO().getAllWithMonitorID(monitor.id, amount);
        }
        else {
            if(monitor.connectionType.equalsIgnoreCase("wifi") && monitor.ssid != null) {
                return MonitorDatabaseSingleton.getMonitorDatabase(ctx).monitorDAO().getAllWithMonitorIDConnectionTypeAndSSID(monitor.id, amount, monitor.connectionType, monitor.ssid);
            }
            else {
                return MonitorDatabaseSingleton.getMonitorDatabase(ctx).monitorDAO().getAllWithMonitorIDConnectionType(monitor.id, amount, monitor.connectionType);
            }
        }
    }

    /**
     * True when at least one stored entry does not match the monitor's connection (and SSID for
     * wifi); the query is limited to one row.
     */
    public boolean hasWrongConnections(Context ctx, Monitor monitor) {
        if(monitor.connectionType != null && monitor.connectionType.equalsIgnoreCase("wifi") && monitor.ssid != null) {
            List<MonitorEntry> monitorEntries = MonitorDatabaseSingleton.getMonitorDatabase(ctx).monitorDAO().getAllWithMonitorIDAndNotConnectionTypeAndSSID(monitor.id, 1, monitor.connectionType, monitor.ssid);
            if(monitorEntries.size() > 0)
                return true;
        }
        else {
            List<MonitorEntry> monitorEntries = MonitorDatabaseSingleton.getMonitorDatabase(ctx).monitorDAO().getAllWithMonitorIDAndNotConnectionType(monitor.id, 1, monitor.connectionType);
            if(monitorEntries.size() > 0)
                return true;
        }
        return false;
    }
}
