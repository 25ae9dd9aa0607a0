/*
 * handleBroadcast has an empty body, so calls to it return without doing anything, and
 * construction leaves no state behind.
 */
package org.torvodor.speedtest;

import android.content.Context;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;

public class ConnectionChangeHandlerBSTOnly {
    public ConnectionChangeHandlerBSTOnly() {
        SpeedTestAnalyticsEvents analyticsEvents = SpeedTestAnalyticsEvents.INSTANCE;
    }

    @SuppressWarnings("EmptyMethod")
    public void handleBroadcast(Context context, boolean screenIsOn, boolean userPresent) {
    }
}
