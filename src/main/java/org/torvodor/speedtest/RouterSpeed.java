/*
 * Measures upload throughput from the device to the Wi-Fi default gateway. measure sets the
 * measuring flag and runs measureSpeed, which starts a SpeedSender thread that sends the same
 * random datagram in a loop. Meanwhile the calling thread samples four byte series every 5 ms: UID
 * traffic stats, packets sent times packet size, and the interface byte and packet counts from
 * RouterSpeedUtils. calculateSpeed trims each series to a percentile band and averages it. The
 * result is then chosen among the series and checked against the Wi-Fi link speed.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Class used to test speed to the router
 *
 - create random payload
 - define a socket
 - send for x milliseconds to the default gateway via UDP
 - record the bytes sent by traffic stats, the packets sent and the wifi interface statistics
 - pass them to the calculation class
 */

public class RouterSpeed {
    private Context context;

    private WifiManager wifiManager;
    private OnRouterSpeedListener listener;
    /**
     * Volatile because the sender thread reads it in its loop, while measureSpeed and stop clear
     * it from other threads.
     */
    private volatile boolean measuring = false;
    public DatagramSocket socket = null;

    int packetSize = 9200;
    private byte[] payload;

    // number of packets sent during a measurement
    private volatile int packetsSent;

    public RouterSpeed(Context context, OnRouterSpeedListener listener) {
        this.context=context;
        this.listener=listener;
        this.payload=createRandomPayload(this.packetSize);
        this.wifiManager=(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String getDefaultGateway() {
        int gateway = wifiManager.getDhcpInfo().gateway;
        return Formatter.formatIpAddress(gateway);
    }

    /**
     * Blocks the caller for about timeMilliseconds. Returns null when setup or sampling throws.
     */
    public synchronized Float measure(long timeMilliseconds) {
        this.measuring=true;
        return measureSpeed(timeMilliseconds);
    }

    public synchronized void stop() {
        DatagramSocket datagramSocket = this.socket;
        if (datagramSocket !=null)
            datagramSocket.close();
        this.socket = null;
        this.measuring=false;
    }

    private DatagramSocket getSocket() throws NullPointerException, SocketException {
        if (this.socket == null) {
            try {
                this.socket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            this.socket.setSendBufferSize(2944000);
        }
        return this.socket;
    }

    private static byte[] createRandomPayload(int size) {
        byte[] payload = new byte[size];

        Random random = new Random();
        random.nextBytes(payload);

        return payload;
    }



    private Float measureSpeed(long timeMilliseconds) {
        try {
            long updateIntervalNano = 1000000L * 5L; //update speed every 5 ms
            long minDataBeforeUpdate = 100;
            List<Long> timeList = new ArrayList<>();
            List<Long> amountOfData = new ArrayList<>();
            List<Long> bytesCardList = new ArrayList<>();
            List<Long> packetsList = new ArrayList<>();
            List<Long> radiotapList = new ArrayList<>();

            InetAddress inetAddress = InetAddress.getByName(getDefaultGateway());
            DatagramPacket packet = new DatagramPacket(this.payload, this.payload.length, inetAddress, 9);
            packetsSent = 0;
            SpeedSender speedSender;

            // When per-UID counters are unavailable, packetsSent times packetSize is used for the
            // first series. The first two series then match.
            boolean trafficStatsIsSupported = TrafficStats.getUidTxBytes(android.os.Process.myUid()) != TrafficStats.UNSUPPORTED;

            long lastUpdateStartNanos = System.nanoTime();

            // Baseline sample taken before the sender starts. Each kept sample adds one entry to
            // every list, so all lists stay aligned with timeList.
            timeList.add(System.nanoTime());
            long uidTxBytes = trafficStatsIsSupported ? TrafficStats.getUidTxBytes(android.os.Process.myUid()) : (long) packetsSent * this.packetSize;
            amountOfData.add(uidTxBytes);
            packetsList.add((long) packetsSent * this.packetSize);
            long[] arrayWifiPackets = RouterSpeedUtils.getWifiUploadBytesAndPackets(this.context);
            long wifi_actual_bytes = arrayWifiPackets[0];
            // wifi packets are counted as 1350 bytes each
            long wifi_actual_packets = arrayWifiPackets[1] * 1350L;
            bytesCardList.add(wifi_actual_bytes);
            radiotapList.add(wifi_actual_packets);
            speedSender = new SpeedSender(timeMilliseconds, packet);
            speedSender.start();

            Long endTime = System.nanoTime() + timeMilliseconds * 1000L * 1000L;
            // Sampling runs on the calling thread until the sender exits or the deadline passes.
            // The thread polls the clock continuously between the 5 ms samples.
            while (speedSender.isAlive() && System.nanoTime() < endTime) {
                if (System.nanoTime() > lastUpdateStartNanos + updateIntervalNano) { //Only record every updateIntervalNano
                    lastUpdateStartNanos = System.nanoTime();
                    long currentAmountOfData = trafficStatsIsSupported ? TrafficStats.getUidTxBytes(android.os.Process.myUid()) : (long) packetsSent * this.packetSize;
                    if (currentAmountOfData + minDataBeforeUpdate > uidTxBytes) { // Skip samples where the counter fell more than minDataBeforeUpdate below the start value

                        // For example, with a baseline of 10,000 bytes a reading of 9,950 is kept
                        // and 9,800 is skipped.
                        timeList.add(System.nanoTime());
                        amountOfData.add(currentAmountOfData);
                        arrayWifiPackets = RouterSpeedUtils.getWifiUploadBytesAndPackets(this.context);
                        wifi_actual_bytes = arrayWifiPackets[0];
                        wifi_actual_packets = arrayWifiPackets[1] * 1350L;
                        bytesCardList.add(wifi_actual_bytes);
                        radiotapList.add(wifi_actual_packets);
                        packetsList.add((long) packetsSent * this.packetSize);
                    }
                }
            }
            // Clearing the flag ends the sender loop if it is still running. join waits for it
            // before the series are evaluated.
            measuring = false;
            speedSender.join();

            float trafficStatsSpeedResult = calculateSpeed(amountOfData, timeList);
            float bytesCardSpeedResult = calculateSpeed(packetsList, timeList);
            float nicStatsSpeedResult = calculateSpeed(bytesCardList, timeList);
            float radiotapStatsSpeedResult = calculateSpeed(radiotapList, timeList);
            float speedResult;

            // The interface byte series is used when its speed is positive; otherwise the UID
            // traffic series is used.
            if (!(nicStatsSpeedResult <= 0))
                speedResult = nicStatsSpeedResult;
            else
                speedResult = trafficStatsSpeedResult; //use as a fallback if the wifi statistics gave no speed


            // Speeds above link speed * 1.2 are treated as broken statistics
            Integer link_speed = getLinkSpeed();
            if (link_speed != null) {
                // For example, a link speed of 100 gives a ceiling of 120, so a result of 150
                // triggers replacement.
                float link_speed_plus = (float) (((float) link_speed) * 1.2);
                if (speedResult > link_speed_plus) {
                    // Pick a replacement in order: traffic stats, sent packets, wifi bytes, wifi packets,
                    // else keep the current result.
                    float replacement = trafficStatsSpeedResult;
                    // Traffic stats win when they are within the ceiling. Otherwise the first
                    // series under it is taken in the listed order, and the two wifi series must
                    // also be positive.
                    if (!(trafficStatsSpeedResult <= link_speed_plus)) {
                        if (bytesCardSpeedResult <= link_speed_plus) {
                            replacement = bytesCardSpeedResult;
                        } else if (nicStatsSpeedResult <= link_speed_plus && nicStatsSpeedResult > 0) {
                            replacement = nicStatsSpeedResult;
                        } else if (radiotapStatsSpeedResult <= link_speed_plus && radiotapStatsSpeedResult > 0) {
                            replacement = radiotapStatsSpeedResult;
                        } else {
                            replacement = speedResult;
                        }
                    }
                    // Report the link speed whenever the sent packets speed is above it as well
                    if (bytesCardSpeedResult > link_speed_plus) {
                        // For example, with a ceiling of 120 and a sent-packet speed of 130, the
                        // result is 100 whatever the other series gave.
                        speedResult = link_speed;
                    } else {
                        speedResult = replacement;
                    }
                }
            }
            return speedResult;
        } catch (Exception e) {
            // Any exception, including an unresolvable gateway, is reported as a disconnect. stop
            // then releases the socket and null is returned.
            if (this.listener != null)
                this.listener.onDisconnectedFromEndpoint();
            e.printStackTrace();
        }

        stop();

        return null;
    }

    /**
     * Converts the cumulative byte counts and timestamps into speed samples, passing the series
     * size capped at 100.
     */
    private float calculateSpeed(List<Long> bytesList, List<Long> timeMeasuredNanoseconds) {
        SpeedTestCalculations calculator = new SpeedTestCalculations();
        List<Double> speedList = calculator.generateSpeedList(bytesList, timeMeasuredNanoseconds, ((bytesList.size() > 100) ? 100 : bytesList.size()), 9999L, null);
        Collections.sort((List) speedList, new Comparator<Double>() {
            public int compare(Double value1, Double value2) {
                return value1.compareTo(value2);
            }
        });
        // With 20 speeds, subList(5, 17) keeps sorted indices 5..16. With 3 or fewer, and with an
        // empty list, the whole list is kept.
        int lowerIndex = speedList.size() * 30 / 100 - 1;
        int upperIndex = speedList.size() * 90 / 100 - 1;
        // For example, 10 speeds give indices 2 and 8, so subList keeps sorted positions 2 to 7.
        if (lowerIndex >= 0 && lowerIndex + 1 < upperIndex) {
            // Take the 30-90%ile of the sorted speeds
            speedList = speedList.subList(lowerIndex, upperIndex);
        }

        // Creating variable to calculate average speed
        float totalSpeed = (float) 0;
        for (double value : speedList)
            totalSpeed = (float) (totalSpeed + value);
        float average = totalSpeed / (float) speedList.size();
        float overallSpeed = (average < 0 ? 0 : average);
        // The listener gets one callback for each of the four series, not only for the final
        // result.
        notifySpeedValue(overallSpeed);
        // Runs after each series is calculated. The sender has already been joined, so this only
        // closes the socket and clears measuring.
        stop();
        return overallSpeed;
    }

    /**
     * Sends the same packet back to back until its own deadline passes or measuring is cleared.
     * Only this thread increments packetsSent.
     */
    private class SpeedSender extends Thread {

        long time;
        DatagramPacket packet;

        private SpeedSender(long time, DatagramPacket packet) {
            this.time = time;
            this.packet = packet;
        }

        public void run() {
            Long endTime = System.nanoTime() + this.time * 1000L * 1000L;
            try {
                while (System.nanoTime() < endTime && measuring) {
                    getSocket().send(this.packet);
                    packetsSent++;
                }
            } catch (Exception e) {
                if (listener != null)
                    listener.onDisconnectedFromEndpoint();
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns null only when no WifiManager was obtained. Otherwise it returns the current
     * connection's link speed as WifiInfo reports it, in Mbps.
     */
    private Integer getLinkSpeed() {
        if (wifiManager != null) {
            return this.wifiManager.getConnectionInfo().getLinkSpeed();
        } else {
            return null;
        }
    }

    private void notifySpeedValue(float speed) {
        if (listener != null)
            listener.onSpeedValue(speed);
    }

    /**
     * onSpeedValue receives each series average. onDisconnectedFromEndpoint may be called from the
     * sampling thread or from the sender thread.
     */
    public interface OnRouterSpeedListener {
        void onDisconnectedFromEndpoint();
        void onSpeedValue(float downLink);
    }

}
