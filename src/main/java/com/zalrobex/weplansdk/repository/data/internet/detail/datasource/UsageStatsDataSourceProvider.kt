package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

/**
 * Hands out the usage stats source that fits the device and its permissions.
 */
interface UsageStatsDataSourceProvider {
    fun get(): UsageStatsDataSource
}
