/*
 * Creates a new ContextUsageStatsDataSourceProvider on each call, so cached data sources are not
 * shared between callers.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import android.content.Context

class UsageStatsDataSourceProviderFactory {

    companion object {

        fun get(context: Context): UsageStatsDataSourceProvider = ContextUsageStatsDataSourceProvider(context)


    }
}
