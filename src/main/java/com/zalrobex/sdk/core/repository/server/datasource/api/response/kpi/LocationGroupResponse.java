package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi;

import com.zalrobex.weplansdk.LocationGroupSettings;

import unnamed.fd8;
import unnamed.hd8;

/**
 * Limits for grouping locations and Wifi scans. The constructor supplies defaults that stay in
 * place when a value is not set.
 */
public final class LocationGroupResponse implements LocationGroupSettings {

    // Maximum radius for a group of locations/events
    @fd8
    @hd8("maxDistance")
    public final int maxDistance;

    // Minimum location accuracy to save
    @fd8
    @hd8("maxAccuracy")
    public final int rawAccuracy;

    // Minimum Wifi signal strength to save
    @fd8
    @hd8("minWifiRssi")
    public final int rawMinWifiRssi;

    // Maximum Wifi result networks to save.
    @fd8
    @hd8("maxWifi")
    public final int rawWifi;

    // Minimum time elapsed to trigger an Wifi scan request
    @fd8
    @hd8("minTimeTriggerWifiScan")
    public final long rawMinTimeTriggerWifiScan;

    // Maximum time to group events by a Wifi scan
    @fd8
    @hd8("maxTimeGroupByWifiScan")
    public final long rawMaxTimeGroupByWifiScan;

    // Defaults are assigned here so the values set on deserialization are not inlined away
    public LocationGroupResponse() {
        // Default times are 180000 and 30000, so a scan is triggered at most once per six grouping
        // windows.
        this.maxDistance = 20;
        this.rawAccuracy = 100;
        this.rawMinWifiRssi = -65;
        this.rawWifi = 5;
        this.rawMinTimeTriggerWifiScan = 180000L;
        this.rawMaxTimeGroupByWifiScan = 30000L;
    }

    /**
     * getGroupDistanceLimit and getMaxDistance both return maxDistance, so one stored value drives
     * both names.
     */
    @Override
    public int getGroupDistanceLimit() {
        return this.maxDistance;
    }

    @Override
    public int getMaxAccuracy() {
        return this.rawAccuracy;
    }

    public final int getMaxDistance() {
        return this.maxDistance;
    }

    @Override
    public long getMaxTimeToGroupByWifiScan() {
        return this.rawMaxTimeGroupByWifiScan;
    }

    @Override
    public long getMinTimeTriggerWifiScan() {
        return this.rawMinTimeTriggerWifiScan;
    }

    @Override
    public int getMinWifiRssi() {
        return this.rawMinWifiRssi;
    }

    public final int getRawAccuracy() {
        return this.rawAccuracy;
    }

    public final long getRawMaxTimeGroupByWifiScan() {
        return this.rawMaxTimeGroupByWifiScan;
    }

    public final long getRawMinTimeTriggerWifiScan() {
        return this.rawMinTimeTriggerWifiScan;
    }

    public final int getRawMinWifiRssi() {
        return this.rawMinWifiRssi;
    }

    public final int getRawWifi() {
        return this.rawWifi;
    }

    /**
     * getWifiLimit and getRawWifi both return rawWifi, the value kept under "maxWifi".
     */
    @Override
    public int getWifiLimit() {
        return this.rawWifi;
    }

}
