/*
 * Answers the domain's internet detail queries: mobile and Wi-Fi consumption per app from a given
 * date up to now, each wrapped with that date, and the package of the app most recently moved to
 * the foreground in the last hour. Consumption comes from NetworkStatsManagerDataSource,
 * foreground events from the source UsageStatsDataSourceProvider hands out at call time.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail

import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository.AppUsageData
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository.InternetConsumption
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.NetworkStatsManagerDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsDataSourceProvider
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageEventsReadable
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepository

/**
 * The apps' consumption since a date, from the network stats; the app last brought to the
 * foreground, from the usage events (when requestUsageStats allows reading them).
 */
@RequiresApi(Build.VERSION_CODES.M)
class InternetDataDetailDataRepository(
    private val marketShareRepository: MarketShareRepository,
    private val internetDataDetailDataSource: NetworkStatsManagerDataSource,
    private val usageStatsDataSourceProvider: UsageStatsDataSourceProvider,
    private val requestUsageStats: Boolean
) : InternetDataDetailRepository {

    /**
     * The period runs from date.millis to the current time, so two calls with the same date cover
     * growing periods.
     */
    override fun getMobileInternetData(date: WeplanDate): InternetConsumption<*> =
        Consumption(date, internetDataDetailDataSource.getMobileConsumption(date.millis, WeplanDateUtils.nowMillis()))

    override fun getWifiInternetData(date: WeplanDate): InternetConsumption<*> =
        Consumption(date, internetDataDetailDataSource.getWifiConsumption(date.millis, WeplanDateUtils.nowMillis()))

    override fun getLatestAppPackage(): String {
        // When usage stats are not requested the events are never read and the fixed unknown
        // package is returned.
        if (!requestUsageStats) return UNKNOWN_PACKAGE
        val now = WeplanDateUtils.nowMillis()
        // Takes the last MOVE_TO_FOREGROUND event in the list for the past hour; with none, it
        // falls back to UNKNOWN_PACKAGE.
        return usageStatsDataSourceProvider.get().getEventList(now - LATEST_APP_WINDOW_MILLIS, now)
            .lastOrNull { it.getType() == UsageEventsReadable.Event.Type.MOVE_TO_FOREGROUND }
            ?.getPackageName() ?: UNKNOWN_PACKAGE
    }

    private class Consumption(private val date: WeplanDate, private val apps: Map<Int, AppUsageData>) : InternetConsumption<AppUsageData> {
        override fun getInternetDate(): WeplanDate = date
        override fun getAppConsumptionMap(): Map<Int, AppUsageData> = apps
    }

    private companion object {
        const val UNKNOWN_PACKAGE = "com.unknown"
        /**
         * One hour: 60 * 60 * 1000 = 3,600,000 ms back from now.
         */
        const val LATEST_APP_WINDOW_MILLIS = 60 * 60 * 1000L
    }
}
