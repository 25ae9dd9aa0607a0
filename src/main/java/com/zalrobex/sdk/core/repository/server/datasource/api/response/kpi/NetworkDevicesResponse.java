/*
 * Holds network-device settings from the server behind NetworkDevicesSettings, starting each field
 * from NetworkDevicesSettings.Default so that any value left unset matches the defaults.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi;

import com.zalrobex.weplansdk.NetworkDevicesSettings;

import org.jetbrains.annotations.NotNull;

import unnamed.fd8;
import unnamed.hd8;

public final class NetworkDevicesResponse implements NetworkDevicesSettings {

    @fd8
    @hd8("timeout")
    public final int rawTimeout = NetworkDevicesSettings.Default.INSTANCE.getTimeout();

    /**
     * The "banTime" value is what the interface calls the delay: it is seeded from Default's
     * getDelay and returned by getDelay below.
     */
    @fd8
    @hd8("banTime")
    public final long rawBanTime = NetworkDevicesSettings.Default.INSTANCE.getDelay();

    @Override
    public long getDelay() {
        return this.rawBanTime;
    }

    public final long getRawBanTime() {
        return this.rawBanTime;
    }

    public final int getRawTimeout() {
        return this.rawTimeout;
    }

    @Override
    public int getTimeout() {
        return this.rawTimeout;
    }

    @Override
    @NotNull
    public String toJsonString() {
        return NetworkDevicesSettings.DefaultImpls.toJsonString(this);
    }

}
