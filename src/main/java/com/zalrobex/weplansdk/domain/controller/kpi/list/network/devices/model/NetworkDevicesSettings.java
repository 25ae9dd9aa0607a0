package com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model;

/**
 * How the local network is scanned: the timeout of each device probe in milliseconds and the
 * least time between two scans.
 */
public interface NetworkDevicesSettings {

    int getTimeout();

    long getDelay();

    /**
     * Used while no settings were received: 1 second probes, one scan an hour at most.
     */
    NetworkDevicesSettings Default = new NetworkDevicesSettings() {
        @Override public int getTimeout() { return 1000; }
        @Override public long getDelay() { return 3_600_000L; }
    };
}
