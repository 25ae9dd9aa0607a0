package io.neun;

import android.content.Context;

/**
 * Removes a monitor's stored history.
 */
public class MonitorDeleteHelper {

    public void delete(Context ctx, String ID) {
        AppDatabase.getInstance(ctx).historyStore().deleteByMonitor(ID);
    }
}
