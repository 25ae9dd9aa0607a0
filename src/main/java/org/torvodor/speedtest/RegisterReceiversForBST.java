package org.torvodor.speedtest;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.torvodor.general.ConnectionChangeReceiver;

/**
 * Registers the ConnectionChangeReceiver at run time, as connectivity broadcasts reach only
 * receivers registered by a running app; background speed tests start from it.
 */
public class RegisterReceiversForBST {

    private static ConnectionChangeReceiver connectionChangeReceiver;

    /** applicationContext registers on the application, so the receiver outlives activities. */
    @SuppressWarnings("deprecation")
    public void registerBSTReceiver(Context context, boolean applicationContext) {
        Context target = applicationContext ? context.getApplicationContext() : context;
        synchronized (RegisterReceiversForBST.class) {
            if (connectionChangeReceiver == null) {
                connectionChangeReceiver = new ConnectionChangeReceiver();
                target.registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    public void unregisterBSTReceiver(Context context) {
        synchronized (RegisterReceiversForBST.class) {
            if (connectionChangeReceiver != null) {
                try {
                    context.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
                } catch (IllegalArgumentException e) {
                    context.unregisterReceiver(connectionChangeReceiver);
                }
                connectionChangeReceiver = null;
            }
        }
    }
}
