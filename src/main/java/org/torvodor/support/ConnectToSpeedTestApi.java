package org.torvodor.support;

import android.content.Context;

import org.torvodor.speedspotapi.SpeedTestAPIExtras;

/**
 * Connects the app to the older engine's speed-test API at application start.
 */
public class ConnectToSpeedTestApi {

    /**
     * backgroundTests registers the receivers that start background speed tests on network
     * changes.
     */
    public void connectToSpeedTestAPI(Context context, boolean backgroundTests) {
        if (backgroundTests) {
            new SpeedTestAPIExtras().registerBSTReceiver(context);
        }
    }
}
