/*
 * Reports how many bytes and packets the Wi-Fi interface has sent, as counted by the kernel. The
 * connected MAC address from WifiManager is matched against each NetworkInterface hardware address
 * to learn the interface name. That name then picks a row from /proc/net/dev, which is read
 * through a cat child process. When no name is found, rows named like wlan0 or eth0 are used
 * instead.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class RouterSpeedUtils {
    private static String getWifiInterfaceName(WifiInfo connectionInfo) {
        // NetworkInterface.getHardwareAddress exists only from API 9, so older devices fall back
        // to the wlan0/eth0 name match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        BigInteger connectedMacAsInteger = new BigInteger(parseMacAddress(connectionInfo.getMacAddress()));
        try {
            for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] macAddress = netInterface.getHardwareAddress();
                if (macAddress != null && new BigInteger(macAddress).equals(connectedMacAsInteger)) {
                    return netInterface.getName();
                }
            }
            return null;
        } catch (SocketException e) {
            Log.d("getWifiInterfaceName", e.getMessage());
            return null;
        }
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Reads from /proc/net/dev, looking for the Wi-Fi interface's transmitted byte count / packet count.
     */
    public static long[] getWifiUploadBytesAndPackets(Context context) {
        // Slot 0 holds transmitted bytes and slot 1 transmitted packets; both stay 0 when no row
        // matches.
        long[] perWiFiInterfaceMetrics = new long[2];
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        String wifiInterfaceName = getWifiInterfaceName(connectionInfo);
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/net/dev");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Rows are indented, so field 0 is empty and field 1 is the name with its colon;
                // after eight receive columns, fields 10 and 11 are transmit bytes and packets.
                // Example: "  wlan0: 500 4 0 0 0 0 0 0 900 7" yields 900 and 7.
                String[] fields = line.split("\\s+");
                if (fields.length >= 12) {
                    String name = fields[1].toLowerCase();
                    // A contains test, so the trailing colon does not block a match, and each
                    // matching row overwrites the previous one, leaving the last match.
                    if ((wifiInterfaceName != null && name.contains(wifiInterfaceName.toLowerCase())) || (wifiInterfaceName == null && (name.contains("wlan0") || name.contains("eth0")))) {
                        perWiFiInterfaceMetrics[0] = Long.valueOf(fields[10]).longValue();
                        perWiFiInterfaceMetrics[1] = Long.valueOf(fields[11]).longValue();
                    }
                }
            }
            try {
                reader.close();
            } catch (IOException e1) {
                Log.d("getWifiUploadBytes", e1.getMessage());
            }
        } catch (IOException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e5) {
                    Log.d("getWifiUploadBytes", e5.getMessage());
                }
            }
            // Read failures reach the caller unchecked, while any other Exception, such as a
            // NumberFormatException from a column, is only logged and the array filled so far is
            // returned.
            throw new RuntimeException(e);
        } catch (Exception e2) {
            Log.d("getWifiUploadBytes", e2.getMessage());
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                    Log.d("getWifiUploadBytes", e3.getMessage());
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    Log.d("getWifiUploadBytes", e4.getMessage());
                }
            }
            throw th;
        } finally {
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException e6) {
                    Log.d("getWifiUploadBytes", e6.getMessage());
                }
                process.destroy();
            }
        }
        return perWiFiInterfaceMetrics;
    }

    private static byte[] parseMacAddress(String macAddressString) {
        // Splits on colon, whitespace or hyphen and reads each part as hex; byteValue keeps the
        // low eight bits, so "ff" becomes -1. With fewer than six parts the trailing bytes stay 0.
        String[] macParts = macAddressString.split("[:\\s-]");
        byte[] macBytes = new byte[6];
        int j = 0;
        while (j < macParts.length) {
            macBytes[j] = Integer.decode("0x" + macParts[j]).byteValue();
            j++;
        }
        return macBytes;
    }
}
