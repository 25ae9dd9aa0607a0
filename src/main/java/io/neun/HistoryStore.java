package io.neun;

import android.content.Context;

import java.util.List;

public class HistoryStore {

    /**
     * Stores the sample and refreshes the monitors list. The insert must come before the list
     * refresh so the refresh sees the new entry.
     */
    public HistorySample save(Context ctx, HistorySample monitorEntry) {
        AppDatabase.getInstance(ctx).historyStore().insert(monitorEntry);
        new MonitorManager().sendUpdateBroadcast(ctx);

        return monitorEntry;
    }

    /**
     * Returns at most amount entries. Monitors that show all connections, or have no connection
     * type, get every entry. A wifi monitor with an SSID is filtered by type and SSID, and any
     * other monitor by type only.
     */
    public List<HistorySample> loadSamples(Context ctx, MonitorConfig monitor, int amount) {

        if(monitor.showAllConnections || monitor.connectionType == null) {
            return AppDatabase.getInstance(ctx).historyStore().findByMonitor(monitor.monitorId, amount);
        }
        else {
            if(monitor.connectionType.equalsIgnoreCase("wifi") && monitor.ssid != null) {
                return AppDatabase.getInstance(ctx).historyStore().findByMonitorConnectionAndSsid(monitor.monitorId, amount, monitor.connectionType, monitor.ssid);
            }
            else {
                return AppDatabase.getInstance(ctx).historyStore().findByMonitorAndConnection(monitor.monitorId, amount, monitor.connectionType);
            }
        }
    }

    /**
     * True when at least one stored entry does not match the monitor's connection (and SSID for
     * wifi); the query is limited to one row.
     */
    public boolean supportsAllConnections(Context ctx, MonitorConfig monitor) {
        if(monitor.connectionType != null && monitor.connectionType.equalsIgnoreCase("wifi") && monitor.ssid != null) {
            List<HistorySample> monitorEntries = AppDatabase.getInstance(ctx).historyStore().findByMonitorExcludingConnectionOrSsid(monitor.monitorId, 1, monitor.connectionType, monitor.ssid);
            if(monitorEntries.size() > 0)
                return true;
        }
        else {
            List<HistorySample> monitorEntries = AppDatabase.getInstance(ctx).historyStore().findByMonitorExcludingConnection(monitor.monitorId, 1, monitor.connectionType);
            if(monitorEntries.size() > 0)
                return true;
        }
        return false;
    }
}
