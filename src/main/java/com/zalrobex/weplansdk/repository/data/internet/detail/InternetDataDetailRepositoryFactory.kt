/*
 * Chooses which internet-usage detail repository the SDK gets. On Android M or later with the
 * usage-stats permission granted, create builds a full repository from market-share data,
 * per-subscriber network statistics and an app usage-stats provider. Otherwise it returns a
 * repository whose results are empty and zeroed. The subscriber id used by the network statistics
 * source comes from the user SIM repository whenever that source asks for it. Both checks run on
 * each create call, so the result reflects the permission state at that moment only.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail

import android.annotation.SuppressLint
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository.AppUsageData
import com.zalrobex.weplansdk.domain.controller.data.internet.repository.InternetDataDetailRepository.InternetConsumption
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.NetworkStatsManagerDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.SubscriberIdDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsDataSourceProviderFactory
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepositoryFactory
import com.zalrobex.weplansdk.utils.PermissionUtils

class InternetDataDetailRepositoryFactory {

    companion object {

        /**
         * NewApi is suppressed because the M-only createDataRepository call is guarded by
         * isMarshmallowOrGreater, a helper check that the lint rule does not follow.
         * requestUsageStats and foregroundOnly only matter on the full path; the empty repository
         * ignores them.
         */
        @SuppressLint("NewApi")
        fun create(
            context: Context,
            requestUsageStats: Boolean = true,
            foregroundOnly: Boolean = false
        ): InternetDataDetailRepository {
            return if (
                isMarshmallowOrGreater() &&
                hasUsageStatsPermission(context)
            ) {
                createDataRepository(context, requestUsageStats, foregroundOnly)
            } else {
                return EmptyInternetDataDetailRepository()
            }
        }

        private fun isMarshmallowOrGreater(): Boolean {
            return OSVersionUtils.isGreaterOrEqualThanMarshmallow()
        }

        private fun hasUsageStatsPermission(context: Context): Boolean {
            return PermissionUtils.isPermissionGranted(context, WeplanPermission.USAGE_STATS)
        }

        @RequiresApi(Build.VERSION_CODES.M)
        private fun createDataRepository(
            context: Context,
            requestUsageStats: Boolean,
            foregroundOnly: Boolean,
        ): InternetDataDetailDataRepository {
            val marketShareRepository = MarketShareRepositoryFactory.create(context)
            // NetworkStatsManager is fetched by class, an API 23 call that the RequiresApi
            // annotation on this method covers.
            val networkStatsManager = context.getSystemService(NetworkStatsManager::class.java)
            val subscriberIdDataSource = SimSubscriberIdDataSource()
            // Network statistics are queried through the SIM subscriber id source, with
            // foregroundOnly passed through unchanged.
            val subscriberIdLastUsageDataSource = NetworkStatsManagerDataSource(
                manager = networkStatsManager,
                subscriberIdDataSource = subscriberIdDataSource,
                foregroundOnly = foregroundOnly
            )
            val usageStatsDataSourceProvider = UsageStatsDataSourceProviderFactory.get(context)
            return InternetDataDetailDataRepository(
                marketShareRepository = marketShareRepository,
                internetDataDetailDataSource = subscriberIdLastUsageDataSource,
                usageStatsDataSourceProvider = usageStatsDataSourceProvider,
                requestUsageStats = requestUsageStats
            )
        }
    }

    private class SimSubscriberIdDataSource: SubscriberIdDataSource {
        /**
         * Reads the subscriber id from the SIM repository on every call instead of capturing it at
         * construction.
         */
        override fun getCurrentSubscriberId(): String = UserManager.getSimRepository().dataSdkSimSubscription.subscriberId
    }

    private class EmptyInternetDataDetailRepository : InternetDataDetailRepository {

        /**
         * Zero-valued consumption: no per-app entries and 0 bytes in and out, while both dates
         * fall through to the interface defaults.
         */
        private class EmptyInternetConsumption : InternetConsumption<AppUsageData> {
            override fun getInternetDate(): WeplanDate {
                return super.getInternetDate()
            }

            override fun getUsageDate(): WeplanDate {
                return super.getUsageDate()
            }

            override fun getAppConsumptionMap(): Map<Int, AppUsageData> = emptyMap()

            override fun getAppConsumptionList(): List<AppUsageData> = emptyList()

            override fun getTotalBytesIn(): Long = 0

            override fun getTotalBytesOut(): Long = 0
        }

        /**
         * One instance answers both mobile and Wi-Fi queries; it holds no state.
         */
        private val emptyConsumption = EmptyInternetConsumption()

        /**
         * Range queries are not specialised here and use the interface's default behaviour.
         */
        override fun getUsageData(startDate: WeplanDate, endDate: WeplanDate): InternetConsumption<*> {
            return super.getUsageData(startDate, endDate)
        }

        override fun getMobileInternetData(date: WeplanDate): InternetConsumption<*> {
            return emptyConsumption
        }

        override fun getWifiInternetData(date: WeplanDate): InternetConsumption<*> {
            return emptyConsumption
        }

        /**
         * Returns a fixed package name because no usage data is available to find the latest app.
         */
        override fun getLatestAppPackage(): String {
            return "com.unknown"
        }
    }
}
