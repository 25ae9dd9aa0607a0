package com.zalrobex.weplansdk.domain.controller.kpi.policy;

/**
 * How a KPI syncs: the wait in milliseconds since its oldest record on mobile and on Wi-Fi, the
 * most records sent at once and the most groups of them.
 */
public interface KpiSyncPolicy {

    long getTimeNetwork();

    long getTimeWifi();

    int getItemLimit();

    int getCollectionLimit();

    /** Mobile every 6 hours, Wi-Fi every hour, as the fallback delays of new accounts. */
    KpiSyncPolicy Default = new KpiSyncPolicy() {
        @Override public long getTimeNetwork() { return 21600000L; }
        @Override public long getTimeWifi() { return 3600000L; }
        @Override public int getItemLimit() { return 200; }
        @Override public int getCollectionLimit() { return 10; }
    };
}
