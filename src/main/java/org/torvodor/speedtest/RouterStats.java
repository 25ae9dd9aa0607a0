/*
 * Collects a snapshot of the current Wi-Fi connection into an SCNetworkStats. getAllRouterStats
 * drives everything: it registers a ping listener, then runs three rounds of ping plus a 300 ms
 * router speed measurement. Next it reads gateway, DNS, netmask and lease from WifiManager's DHCP
 * info. Last, it matches the connected SSID and BSSID against scan results to get frequency,
 * channel and band. Results live in the instance fields, which the ping callback also writes, and
 * are copied into the returned object at the end.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.List;

import org.torvodor.locationservices.LocationPermissions;

public class RouterStats {
    String bssid;
    Integer channelFrequency;
    Integer channelID;
    String dns1;
    String dns2;
    /**
     * Best speed seen on this instance; the value reported is measuredWiFiSpeedInMbps, the
     * runner-up.
     */
    Float fastestSpeedInMbps;
    String gateway;
    Integer leaseDurationInS;
    Integer linkSpeedInMbps;
    ScanResult matchedScanResult;
    Float measuredWiFiSpeedInMbps;
    Integer measuredWiFiPingInMs;
    Float minPingValue;
    String netmask;
    String ssid;
    String wifiBand;

    /**
     * fastestSpeedInMbps is not reset here, so a second call on the same
     * instance compares against earlier results.
     */
    public SCNetworkStats getAllRouterStats(Context context) {
        // Only the ping state is cleared, so each call starts its minimum search afresh.
        measuredWiFiPingInMs = null;
        minPingValue = null;

        // Get ping
        RouterPing pingTest = new RouterPing(context, new RouterPing.OnRouterPingListener() {
            @Override
            public void onPingValue(float pingValue) {
                // Keeps the lowest ping seen, truncated to whole milliseconds and floored at 1, so
                // 0.4 ms reports as 1 and a later 3.7 ms never replaces a stored 2.0.
                if (RouterStats.this.minPingValue == null || RouterStats.this.minPingValue.floatValue() > pingValue) {
                    RouterStats.this.minPingValue = Float.valueOf(pingValue);
                    RouterStats.this.measuredWiFiPingInMs = Integer.valueOf(RouterStats.this.minPingValue.intValue());
                    if (RouterStats.this.measuredWiFiPingInMs.intValue() < 1) {
                        RouterStats.this.measuredWiFiPingInMs = 1;
                    }
                }
            }

            @Override
            public void onDisconnectedFromEndpoint() {
            }
        });
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager != null) {
            this.linkSpeedInMbps = Integer.valueOf(wifiManager.getConnectionInfo().getLinkSpeed());
        }

        // Measure the speed to the router; keeps the second-best of three runs
        RouterSpeed routerSpeed = new RouterSpeed(context, null);
        for (int i = 0; i < 3; i++) {
            pingTest.checkPing();
            Float speed = routerSpeed.measure(300L);

            // Trace for speeds 10, 30, 20 on a fresh instance: run one sets fastest to 10; run two
            // moves 10 down and makes 30 fastest; run three beats only the runner-up, so 20 is
            // reported. A null speed leaves both values unchanged.
            if (this.fastestSpeedInMbps == null || (speed != null && speed.floatValue() > this.fastestSpeedInMbps.floatValue())) {
                this.measuredWiFiSpeedInMbps = this.fastestSpeedInMbps;
                this.fastestSpeedInMbps = speed;
            } else if (this.measuredWiFiSpeedInMbps == null || (speed != null && speed.floatValue() > this.measuredWiFiSpeedInMbps.floatValue())) {
                this.measuredWiFiSpeedInMbps = speed;
            }
        }

        //get gateway
        if (wifiManager != null) {
            // Each DHCP read has its own NullPointerException guard, so one failed lookup leaves
            // only that field null and the later reads still run.
            try {
                this.gateway = getDefaultGateway(wifiManager);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        //get dns1
        if (wifiManager != null) {
            try {
                this.dns1 = readDns1(wifiManager);
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }
        }

        //get dns2
        if (wifiManager != null) {
            try {
                this.dns2 = readDns2(wifiManager);
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            }
        }

        //get netmask
        if (wifiManager != null) {
            try {
                this.netmask = readNetmask(wifiManager);
            } catch (NullPointerException e4) {
                e4.printStackTrace();
            }
        }

        //get router lease duration in s
        if (wifiManager != null) {
            try {
                this.leaseDurationInS = Integer.valueOf(readLeaseDuration(wifiManager));
            } catch (NullPointerException e5) {
                e5.printStackTrace();
            }
        }

        //get router ssid and bssid
        NetworkInformation networkInfo = new NetworkInformation(context);
        this.ssid = networkInfo.getCurrentSSID();
        this.bssid = networkInfo.getCurrentBSSID();
        if (wifiManager != null && this.ssid != null && this.bssid != null) {
            try {
                this.matchedScanResult = findMatchingScanResult(context, wifiManager, this.ssid, this.bssid);
            } catch (NullPointerException e6) {
                e6.printStackTrace();
            }
            // Channel data is filled only when the scan results contain the connected network.
            if (this.matchedScanResult != null) {
                int frequency = getScanResultFrequency(this.matchedScanResult);
                this.channelFrequency = Integer.valueOf(frequency);
                this.channelID = Integer.valueOf(channelIdForFrequency(this.channelFrequency.intValue()));
                this.wifiBand = wifiBandForFrequency(frequency);
            }
        }
        return new SCNetworkStats("WiFi", this.ssid, this.bssid, this.linkSpeedInMbps, this.measuredWiFiSpeedInMbps, this.measuredWiFiPingInMs, this.gateway, this.dns1, this.dns2, this.netmask, this.leaseDurationInS, this.channelFrequency, this.channelID, this.wifiBand);
    }


    // WiFi connection info methods

    private String readDns1(WifiManager wifiManager) {
        String ipString = Formatter.formatIpAddress(wifiManager.getDhcpInfo().dns1);
        if (ipString == null || ipString.equalsIgnoreCase("0.0.0.0")) {
            return null;
        }
        return ipString;
    }

    private String readDns2(WifiManager wifiManager) {
        String ipString = Formatter.formatIpAddress(wifiManager.getDhcpInfo().dns2);
        if (ipString == null || ipString.equalsIgnoreCase("0.0.0.0")) {
            return null;
        }
        return ipString;
    }

    private int readLeaseDuration(WifiManager wifiManager) {
        return wifiManager.getDhcpInfo().leaseDuration;
    }

    private String readNetmask(WifiManager wifiManager) {
        String ipString = Formatter.formatIpAddress(wifiManager.getDhcpInfo().netmask);
        if (ipString == null || ipString.equalsIgnoreCase("0.0.0.0")) {
            return null;
        }
        return ipString;
    }

    public String getDefaultGateway(WifiManager wifiManager) {
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }

    /**
     * Returns null, not an empty list, when location permission is missing or the scan list throws
     * SecurityException; the caller treats null as no match.
     */
    private List<ScanResult> getScanResultsIfPermitted(Context context, WifiManager wifiManager) {
        try {
            if (new LocationPermissions().permissionsGranted(context)) {
                return wifiManager.getScanResults();
            }
        } catch (SecurityException se) {
        }
        return null;
    }

    private int channelIdForFrequency(int frequency) {
        return channelNumberForFrequency(frequency);
    }

    private ScanResult findMatchingScanResult(Context context, WifiManager wifiManager, String connectedSSID, String connectedBSSID) {
        wifiManager.getConnectionInfo();
        List<ScanResult> results = getScanResultsIfPermitted(context, wifiManager);
        if (results == null) {
            return null;
        }
        for (ScanResult scanResult : results) {
            String bssid = scanResult.BSSID;
            // Both SSID and BSSID must match, ignoring case, so another access point with the same
            // network name is skipped.
            if (connectedSSID.equalsIgnoreCase(scanResult.SSID) && connectedBSSID.equalsIgnoreCase(bssid)) {
                return scanResult;
            }
        }
        return null;
    }

    private int getScanResultFrequency(ScanResult scanResult) {
        return scanResult.frequency;
    }

    private int channelNumberForFrequency(int wifiFrequency) {
        // 2.4 GHz channels are 5 MHz apart from 2412 (channel 1): 2437 gives 25/5+1 = 6, while
        // 2484 computes to 15 and is capped at 14. In 5170–5825 the count starts at 34, so 5180
        // gives 36. Anything else returns -1, which the caller still stores as the channel ID.
        if (wifiFrequency >= 2412 && wifiFrequency <= 2484) {
            int channel = ((wifiFrequency - 2412) / 5) + 1;
            return channel > 14 ? 14 : channel;
        } else if (wifiFrequency < 5170 || wifiFrequency > 5825) {
            return -1;
        } else {
            return ((wifiFrequency - 5170) / 5) + 34;
        }
    }

    private String wifiBandForFrequency(int wifiFrequency) {
        // Uses the same ranges as channelNumberForFrequency but answers null outside both, for
        // example at 6000 MHz.
        if (wifiFrequency < 2412 || wifiFrequency > 2484) {
            return (wifiFrequency < 5170 || wifiFrequency > 5825) ? null : "5 Ghz";
        } else {
            return "2.4 Ghz";
        }
    }
}
