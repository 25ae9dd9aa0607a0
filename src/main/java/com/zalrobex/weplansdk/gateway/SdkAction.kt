package com.zalrobex.weplansdk.gateway

/**
 * Actions identified by integer codes, with NONE (-1) as the fallback for unknown codes.
 */
enum class SdkAction(val code: Int) {
    NONE(-1),
    INIT(0),
    DATA_SNAPSHOT(1),
    APPS_SNAPSHOT(2),
    MARKET_SHARE_SYNC(3),
    MARKET_SHARE_GRANT(4),
    NOTIFY_SDK_INIT_ERROR(5),
    NOTIFY_SDK_INIT_OK(6),
    NOTIFY_MOBILITY_STATUS_CHANGE(7),
    REFRESH_LOCATION_SETTINGS(8),
    SHOW_GLOBAL_THROUGHPUT_OVERLAY(9),
    SHOW_APP_THROUGHPUT_OVERLAY(10),
    REFRESH_THROUGHPUT_SETTINGS(11),
    REQUEST_ACTIVE_SNAPSHOT(12),
    REFRESH_KPI_GLOBAL_SETTINGS(13),
    LOG_EVENTS(14),
    REFRESH_EVENT(15),
    REATTACH_NOTIFICATION(16),
    REFRESH_TOKEN(17),
    INVALIDATE_CREDENTIALS(18);

    companion object {
        /**
         * Linear scan over all values; an unmatched code such as 42 returns NONE instead of
         * throwing, so callers never get null.
         */
        operator fun get(code: Int): SdkAction {
            values().forEach {
                if (it.code == code) return it
            }
            return NONE
        }
    }
}
