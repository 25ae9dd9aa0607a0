package org.torvodor.speedtest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Snapshot of network details that survives Java serialization and a JSON round trip. Any field
 * may be null.
 */
public class SCNetworkStats implements Serializable {

    public String bssid;
    public Integer channelFrequency;
    public Integer channelID;
    public String connectionType;
    public String dns1;
    public String dns2;
    public String gateway;
    public Integer leaseDurationInS;
    public Integer linkSpeedInMbps;
    public Float measuredWiFiSpeedInMbps;
    public Integer measuredWiFiPingInMs;
    public String netmask;
    public String ssid;
    public String wifiBand;

    /**
     * Create a new instance of the SCNetworkStats model.
     * @param connectionType connection type, e.g. WiFi
     * @param ssid SSID, null if not available
     * @param bssid BSSID, null if not available
     * @param linkSpeedInMbps Link speed as indicated by the network to the device in Mbps, null if not available
     * @param measuredWiFiSpeedInMbps Measured speed to the router in Mbps, null if not measured
     * @param measuredWiFiPingInMs Measured ping to the router in ms, null if not measured
     * @param gateway Gateway IP, formatted as String, null if not available
     * @param dns1 Primary DNS server IP, formatted as String, null if not available
     * @param dns2 Secondary DNS server IP, formatted as String, null if not available
     * @param netmask Netmask, formatted as String, null if not available
     * @param leaseDurationInS Lease duration of a current WiFi connection in seconds, null if not available
     * @param channelFrequency Channel frequency in MHz, null if not available
     * @param channelID Channel ID, null if not available
     * @param wifiBand WiFi band, e.g., 2.4 Ghz / 5 Ghz, null if not available
     */
    public SCNetworkStats(final String connectionType, final String ssid, final String bssid, final Integer linkSpeedInMbps, final Float measuredWiFiSpeedInMbps, final Integer measuredWiFiPingInMs, final String gateway, final String dns1, final String dns2, final String netmask, final Integer leaseDurationInS, final Integer channelFrequency, final Integer channelID, final String wifiBand) {
        this.connectionType = connectionType;
        this.ssid = ssid;
        this.bssid = bssid;
        this.linkSpeedInMbps = linkSpeedInMbps;
        this.measuredWiFiSpeedInMbps = measuredWiFiSpeedInMbps;
        this.measuredWiFiPingInMs = measuredWiFiPingInMs;
        this.gateway = gateway;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.netmask = netmask;
        this.leaseDurationInS = leaseDurationInS;
        this.channelFrequency = channelFrequency;
        this.channelID = channelID;
        this.wifiBand = wifiBand;
    }

    /**
     * Creates a JSON representation of every field in the current instance of the SCNetworkStats
     * object. Fields that are null are not serialized to JSON.
     * @return JSON representation of the SCNetworkStats.
     */
    public String getJsonStringExport() {
        Gson gson = new Gson();
        Map<String, Object> myMap = new HashMap<String, Object>();
        if (this.connectionType != null) myMap.put("connectionType", this.connectionType);
        if (this.ssid != null) myMap.put("ssid", this.ssid);
        if (this.bssid != null) myMap.put("bssid", this.bssid);
        if (this.linkSpeedInMbps != null) myMap.put("linkSpeedInMbps", this.linkSpeedInMbps);
        if (this.measuredWiFiSpeedInMbps != null) myMap.put("measuredWiFiSpeedInMbps", this.measuredWiFiSpeedInMbps);
        if (this.measuredWiFiPingInMs != null) myMap.put("measuredWiFiPingInMs", this.measuredWiFiPingInMs);
        if (this.gateway != null) myMap.put("gateway", this.gateway);
        if (this.dns1 != null) myMap.put("dns1", this.dns1);
        if (this.dns2 != null) myMap.put("dns2", this.dns2);
        if (this.netmask != null) myMap.put("netmask", this.netmask);
        if (this.leaseDurationInS != null) myMap.put("leaseDurationInS", this.leaseDurationInS);
        if (this.channelFrequency != null) myMap.put("channelFrequency", this.channelFrequency);
        if (this.channelID != null) myMap.put("channelID", this.channelID);
        if (this.wifiBand != null) myMap.put("wifiBand", this.wifiBand);
        // Because null fields are left out of the map, the JSON never contains null values.
        return gson.toJson(myMap);
    }

    /**
     * Creates the instance of SCNetworkStats model based on JSON String passed to the instance
     * constructor. Only non-null fields are processed from the JSON and deserialized to the current
     * instance.
     * @param json The String representation of a JSON in format valid for the SCNetworkStats model.
     */
    public SCNetworkStats(final String json) {
        // A null json leaves every field null.
        if (json != null) {
            Gson gson = new Gson();
            // Gson reads untyped JSON numbers into this map as Double, so numeric fields are read
            // through Number.
            Map<String, Object> myMap = gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (myMap == null) myMap = new HashMap<String, Object>();

            // Every value must have the JSON type its field expects. A mismatch fails the cast and
            // aborts construction.
            if (myMap.get("connectionType") != null) {this.connectionType = (String)myMap.get("connectionType");}
            if (myMap.get("ssid") != null) {this.ssid = (String)myMap.get("ssid");}
            if (myMap.get("bssid") != null) {this.bssid = (String)myMap.get("bssid");}
            // intValue() truncates, so 54.9 becomes 54. A string where a number is expected throws
            // ClassCastException.
            if (myMap.get("linkSpeedInMbps") != null) {this.linkSpeedInMbps = ((Number) myMap.get("linkSpeedInMbps")).intValue();}
            // Float keeps the decimal part of the measured speed, unlike the integer fields.
            if (myMap.get("measuredWiFiSpeedInMbps") != null) {this.measuredWiFiSpeedInMbps = ((Number)myMap.get("measuredWiFiSpeedInMbps")).floatValue();}
            if (myMap.get("measuredWiFiPingInMs") != null) {this.measuredWiFiPingInMs = ((Number)myMap.get("measuredWiFiPingInMs")).intValue();}
            if (myMap.get("gateway") != null) {this.gateway = (String)myMap.get("gateway");}
            if (myMap.get("dns1") != null) {this.dns1 = (String)myMap.get("dns1");}
            if (myMap.get("dns2") != null) {this.dns2 = (String)myMap.get("dns2");}
            if (myMap.get("netmask") != null) {this.netmask = (String)myMap.get("netmask");}
            if (myMap.get("leaseDurationInS") != null) {this.leaseDurationInS = ((Number)myMap.get("leaseDurationInS")).intValue();}
            if (myMap.get("channelFrequency") != null) {this.channelFrequency = ((Number)myMap.get("channelFrequency")).intValue();}
            if (myMap.get("channelID") != null) {this.channelID = ((Number)myMap.get("channelID")).intValue();}
            if (myMap.get("wifiBand") != null) {this.wifiBand = (String)myMap.get("wifiBand");}
        }
    }
}
