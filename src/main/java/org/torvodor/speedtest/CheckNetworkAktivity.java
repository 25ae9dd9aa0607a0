/*
 * Decides whether the device's network is idle: it reads the total TrafficStats receive and
 * transmit counters, busy-waits for the timeout, then reads them again. Calling cancel from
 * another thread makes the wait return false.
 */
package org.torvodor.speedtest;

import android.net.TrafficStats;

public class CheckNetworkAktivity {
    volatile boolean cancelled = false;

    private Boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    protected Boolean checkNetworkActivity(Long optionalTimeoutMS, Long optionalBytes) {
        // The timeout argument is in seconds. With both arguments null the wait is 20,000 ms and
        // the limit 200,000 bytes, and both directions must stay below the limit for a true
        // result.
        long timeoutMS = optionalTimeoutMS != null ? optionalTimeoutMS * 1000 : 20 * 1000;
        long minBytes = optionalBytes != null ? optionalBytes : (optionalTimeoutMS != null ? optionalTimeoutMS : 20) * 10000;
        long time1 = System.currentTimeMillis();

        long rxBefore = TrafficStats.getTotalRxBytes();
        long txBefore = TrafficStats.getTotalTxBytes();

        long time2 = System.currentTimeMillis();
        while (time2 < time1 + timeoutMS) {
            time2 = System.currentTimeMillis();
            if (isCancelled())
                return false;
        }

        long rxAfter = TrafficStats.getTotalRxBytes();
        long txAfter = TrafficStats.getTotalTxBytes();

        return (rxAfter - rxBefore < minBytes) && (txAfter - txBefore < minBytes);
    }
}
