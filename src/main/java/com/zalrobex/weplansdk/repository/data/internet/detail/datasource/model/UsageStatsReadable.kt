package com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model

/**
 * One app's usage over a period: its time in the foreground and when it was last used.
 */
interface UsageStatsReadable {
    fun getPackageName(): String
    fun getFirstTimeStamp(): Long
    fun getLastTimeStamp(): Long
    fun getLastTimeUsed(): Long
    fun getTotalTimeInForeground(): Long
}
