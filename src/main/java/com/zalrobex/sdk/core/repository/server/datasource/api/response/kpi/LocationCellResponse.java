/*
 * Holds location-and-cell settings received from the server and exposes them through
 * LocationCellSettings. Each field starts at the matching value of LocationCellSettings.Default,
 * so a response that sets nothing reports exactly the defaults. The interface getters and the raw
 * getters read the same four fields, and JSON output is left to the interface's shared
 * toJsonString.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi;

import com.zalrobex.weplansdk.LocationCellSettings;

import org.jetbrains.annotations.NotNull;

import unnamed.fd8;
import unnamed.hd8;

public final class LocationCellResponse implements LocationCellSettings {

    @fd8
    @hd8("locationMinAccuracy")
    public final int rawLocationMinAccuracy = LocationCellSettings.Default.INSTANCE.getLocationMinAccuracy();

    @fd8
    @hd8("locationMaxElapsedTime")
    public final int rawLocationMaxElapsedTime = LocationCellSettings.Default.INSTANCE.getLocationMaxTimeElapsedMillis();

    @fd8
    @hd8("locationGeohashLevel")
    public final int rawGeohashLevel = LocationCellSettings.Default.INSTANCE.getLocationGeohashLevel();

    @fd8
    @hd8("cellBanTime")
    public final long rawCellBanTime = LocationCellSettings.Default.INSTANCE.getCellBanTime();

    @Override
    public long getCellBanTime() {
        return this.rawCellBanTime;
    }

    @Override
    public int getLocationGeohashLevel() {
        return this.rawGeohashLevel;
    }

    /**
     * The "locationMaxElapsedTime" value surfaces under this differently named getter, and its
     * starting value comes from Default's getter of the same name.
     */
    @Override
    public int getLocationMaxTimeElapsedMillis() {
        return this.rawLocationMaxElapsedTime;
    }

    @Override
    public int getLocationMinAccuracy() {
        return this.rawLocationMinAccuracy;
    }

    public final long getRawCellBanTime() {
        return this.rawCellBanTime;
    }

    public final int getRawGeohashLevel() {
        return this.rawGeohashLevel;
    }

    public final int getRawLocationMaxElapsedTime() {
        return this.rawLocationMaxElapsedTime;
    }

    public final int getRawLocationMinAccuracy() {
        return this.rawLocationMinAccuracy;
    }

    @Override
    @NotNull
    public String toJsonString() {
        return LocationCellSettings.DefaultImpls.toJsonString(this);
    }
}
