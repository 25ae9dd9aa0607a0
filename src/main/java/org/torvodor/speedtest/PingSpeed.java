package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/*
    Sends multiple pings to a server to estimate the ping of the server
    Method:
        Note: a lower ping is good and a higher ping is bad.
*/
public class PingSpeed {
    private Context context;
    private String url;
    private boolean broadcastUpdates = true;
    /**
     * The loop in measurePing stops starting new pings after this many seconds.
     */
    private long timeLimitSeconds = 3;

    /**
     * The result is the average of the lowest maxSamples pings, each given up to pingTimeout ms.
     */
    int pingTimeout = 999;
    int maxSamples = 3;

    public PingSpeed(Context context, String url, boolean broadcastUpdates) {
        this.context=context;
        this.url = url;
        this.broadcastUpdates=broadcastUpdates;
    }


    /**
     * Repeatedly ping and socket the server, averaging the best results
     *
     * @param result The hashmap that will be updated with progress
     * @param url    The URL to use to ping
     * @return The average of the lowest pings in milliseconds, or 999 if none was taken
     */
    private long measurePing(HashMap<String, Object> result, String url) {
        List<Long> pings = new ArrayList<Long>();

        // Begin counting time
        long startTime = System.nanoTime();

        int maxAttempts = 10;

        //start with socket and fall back to ICMP
        boolean useSocket = true;
        boolean canUseBothMethods = true;

        PingIsReachable pingIsReachable = new PingIsReachable();
        InetAddress inetAddress = pingIsReachable.getInetAddressFromURL(url);

        int attempt = 0;

        // Stop after maxAttempts or the time limit
        while ((attempt < maxAttempts) && (System.nanoTime() - startTime < (timeLimitSeconds * 1000L * 1000L * 1000L)) ) {
            attempt++;

            // Stays 999 and is still recorded when the address cannot be resolved.
            long ping = 999;
            if (inetAddress == null) {
                inetAddress = pingIsReachable.getInetAddressFromURL(url);;
            }
            if (inetAddress != null) {
                if(useSocket) {
                    ping = PingSocket.pingServer(inetAddress, 443, pingTimeout);
                }

                // A failed socket ping switches to ICMP and allows both methods again, even after
                // an earlier ICMP failure.
                if (ping==9999) { // If socket fails, try with ICMP
                    useSocket = false;
                    canUseBothMethods = true;
                }

                // Use ICMP when the socket is off or gave a ping below 5 ms, as long as both methods are allowed
                if ((!useSocket || ping<5) && canUseBothMethods) {
                    long icmpPing = PingIsReachable.pingServer(inetAddress, pingTimeout);
                    if (icmpPing >= 999L) {
                        // ICMP failed, revert to socket method
                        useSocket=true;
                        canUseBothMethods=false;
                    } else {
                        ping = icmpPing;
                    }
                }
            }
            pings.add(ping);
            publishPingValue(result,ping);
        }

        long ping = 999;
        if (pings != null && pings.size() != 0) {
            // Just sort the samples to find the lowest values
            Collections.sort(pings);

            long sum = 0;
            int numberToAverage = 0;

            for (int i = 0; i < pings.size(); i++) {
                if (i < maxSamples) {
                    numberToAverage++;
                    sum = sum + pings.get(i);
                }
            }
            // Integer average of the lowest 3. For example, 9, 12, 15, 40 gives (9+12+15)/3 = 12.
            // With fewer samples, all of them are averaged.
            ping = sum / numberToAverage;
        }
        return ping;
    }

    //assume it only goes timeLimitSeconds long
    public HashMap<String, Object> startPingTest(HashMap<String, Object> data) {
        HashMap<String, Object> result = new HashMap<>();
        result.putAll(data);

        result.put("SpeedTestProgress", "Ping-Running");
        // Replaces any intermediate Ping published during measurement with the final average.
        result.put("Ping", measurePing(result,url));

        return result;
    }


    /**
     * The same result map is updated and broadcast after every sample.
     */
    private void publishPingValue(HashMap<String, Object> result, long ping) {
        if (broadcastUpdates) {
            result.put("Ping", ping);
            broadcastUpdate(result);
        }
    }

    private void broadcastUpdate(HashMap<String, Object> hashMapToBroadcast) {
            Intent speedTestIntent = new Intent("TorvoDorSpeedTestUpdate");
            speedTestIntent.putExtra("Data", hashMapToBroadcast);
            LocalBroadcastManager.getInstance(context).sendBroadcast(speedTestIntent);
    }

    public void cancel() {
    }
}
