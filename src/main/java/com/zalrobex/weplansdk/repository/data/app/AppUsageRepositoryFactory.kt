/*
 * Wires the SQLite app-usage store into an AppUsageKpiRepository that folds each snapshot into one
 * row per app and aggregation period. Generation and sync policies are held in memory. Until they
 * are set, the defaults are used, and the policy is looked up on each call rather than cached.
 */
package com.zalrobex.weplansdk.repository.data.app

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.NetworkOperatorCellIdentity
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.AppUsageKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model.AppUsageSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.repository.data.app.datasource.AppUsageDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppUsageDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage

class AppUsageRepositoryFactory {
    companion object {
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable): AppUsageKpiRepository<AppUsage> =
            AppUsageDataRepository(SqlAppUsageDataSource(context, getExtraData))
    }

    /**
     * Folds each app snapshot into the app's record of its period (found or created), under the
     * mobile network code of the snapshot's cell.
     */
    private class AppUsageDataRepository<APP : AppUsageDataSource.AppUsageDetailUpdatable>(
        private val dataSource: AppUsageDataSource<APP>
    ) : AppUsageKpiRepository<APP> {

        /**
         * These are null until updated; the getters below then fall back to the defaults on every
         * call.
         */
        private var generationPolicy: KpiGenPolicy? = null
        private var syncPolicy: KpiSyncPolicy? = null

        override fun addSnapshot(snapshot: AppUsageSnapshot) {
            val granularity = getGenerationPolicy().granularityInMinutes
            val date = getGenerationPolicy().getAggregationDate(snapshot.dateTime)
            // The lookup key is the app uid, the policy's aggregation date for the snapshot time,
            // and the granularity. Snapshots of one app within one period therefore land on one
            // row.
            val appUsage = dataSource.getAppUsage(snapshot.uid, date.millis, granularity)
                ?: dataSource.createAppUsageData(date, granularity)
            // The mnc is taken only when the cell identity carries a network operator. Otherwise,
            // including when there is no cell data, 0 is used.
            val mnc = (snapshot.networkCellData.cellData?.identity as? NetworkOperatorCellIdentity)?.mnc ?: 0
            appUsage.updateData(snapshot.networkCellData, snapshot, mnc)
            dataSource.update(appUsage)
        }

        override fun getGenerationPolicy(): KpiGenPolicy = generationPolicy ?: getDefaultGenPolicy()

        override fun getSyncPolicy(): KpiSyncPolicy = syncPolicy ?: getDefaultSyncPolicy()

        override fun updateGenerationPolicy(generationPolicy: KpiGenPolicy) {
            this.generationPolicy = generationPolicy
        }

        override fun updateSyncPolicy(kpiSyncPolicy: KpiSyncPolicy) {
            this.syncPolicy = kpiSyncPolicy
        }

        /**
         * The sync policy's itemLimit caps how many rows one read returns.
         */
        override fun getData(startMillis: Long, endMillis: Long): List<APP> =
            dataSource.getData(startMillis, endMillis, getSyncPolicy().itemLimit)

        override fun deleteData(data: List<APP>) {
            dataSource.deleteData(data)
        }

        /**
         * An empty store gives the current time as the first date.
         */
        override fun getFirstDate(): WeplanDate = dataSource.getFirst()?.datetime ?: WeplanDateUtils.now()
    }
}
