package com.zalrobex.weplansdk.domain.controller.kpi.policy;

import com.zalrobex.utils.date.WeplanDate;

/**
 * How a KPI generates: whether it is on, and the length in minutes of the interval its snapshots
 * are aggregated into (0: each event is its own record).
 */
public interface KpiGenPolicy {

    boolean isEnabled();

    int getGranularityInMinutes();

    /**
     * The start of the interval the date falls in, counted from the start of its day.
     */
    default WeplanDate getAggregationDate(WeplanDate date) {
        int granularity = getGranularityInMinutes();
        if (granularity <= 0) return date;
        WeplanDate startOfDay = date.withTimeAtStartOfDay();
        long interval = granularity * 60000L;
        long offset = (date.getMillis() - startOfDay.getMillis()) / interval * interval;
        return startOfDay.plusMillis(offset);
    }

    KpiGenPolicy Hourly = new KpiGenPolicy() {
        @Override public boolean isEnabled() { return true; }
        @Override public int getGranularityInMinutes() { return 60; }
    };

    KpiGenPolicy Event = new KpiGenPolicy() {
        @Override public boolean isEnabled() { return true; }
        @Override public int getGranularityInMinutes() { return 0; }
    };
}
