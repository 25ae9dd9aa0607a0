/*
 * Holds Wifi-scan settings from the server behind ScanWifiSettings. The constructor defaults are 5
 * networks, 600,000 for both ban times (ten minutes, as read by the InMillis getters) and -65 for
 * the minimum RSSI. The interface getters and the raw getters return the same four fields.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi;

import com.zalrobex.weplansdk.ScanWifiSettings;

import unnamed.fd8;
import unnamed.hd8;

public final class ScanWifiResponse implements ScanWifiSettings {

    @fd8
    @hd8("maxWifi")
    public final int rawLimit;

    @fd8
    @hd8("banTime")
    public final long rawBanTime;

    @fd8
    @hd8("forceScanBanTime")
    public final long rawForceScanBanTime;

    @fd8
    @hd8("minWifiRssi")
    public final int rawMinWifiRssi;

    // Defaults are assigned here so the values set on deserialization are not inlined away
    public ScanWifiResponse() {
        this.rawLimit = 5;
        this.rawBanTime = 600_000L;
        this.rawForceScanBanTime = 600_000L;
        this.rawMinWifiRssi = -65;
    }

    @Override
    public long getBanTimeInMillis() {
        return this.rawBanTime;
    }

    @Override
    public long getForceScanWifiBanTimeInMillis() {
        return this.rawForceScanBanTime;
    }

    /**
     * The "maxWifi" value is what the interface calls the limit.
     */
    @Override
    public int getLimit() {
        return this.rawLimit;
    }

    /**
     * The "minWifiRssi" value surfaces as getMinRssi.
     */
    @Override
    public int getMinRssi() {
        return this.rawMinWifiRssi;
    }

    public final long getRawBanTime() {
        return this.rawBanTime;
    }

    public final long getRawForceScanBanTime() {
        return this.rawForceScanBanTime;
    }

    public final int getRawLimit() {
        return this.rawLimit;
    }

    public final int getRawMinWifiRssi() {
        return this.rawMinWifiRssi;
    }
}
