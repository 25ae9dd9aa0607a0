/*
 * create wires an SQL data source, built from the context and a supplier of account extra data,
 * into a private repository. That repository saves snapshots through the source, reads a time
 * range under the sync policy's item limit, and deletes only items that are rows of the SQL model.
 * Policies live in memory on each instance, so a new instance starts with the defaults.
 */
package com.zalrobex.weplansdk.repository.throughput

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.AppThroughputKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppThroughputDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput

class AppThroughputRepositoryFactory {
    companion object {
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable): AppThroughputKpiRepository<AppThroughputSerializable> =
            AppThroughputDataRepository(SqlAppThroughputDataSource(context, getExtraData))
    }

    /**
     * The app throughputs of weplan_sdk.db under the policies set on it (the defaults until then).
     */
    private class AppThroughputDataRepository(
        private val dataSource: SqlAppThroughputDataSource
    ) : AppThroughputKpiRepository<AppThroughputSerializable> {

        private var generationPolicy: KpiGenPolicy? = null
        private var syncPolicy: KpiSyncPolicy? = null

        override fun addSnapshot(snapshot: AppThroughputReadable) {
            dataSource.save(snapshot)
        }

        /**
         * While no policy has been set, the default is asked for anew on every call.
         */
        override fun getGenerationPolicy(): KpiGenPolicy = generationPolicy ?: getDefaultGenPolicy()

        override fun getSyncPolicy(): KpiSyncPolicy = syncPolicy ?: getDefaultSyncPolicy()

        override fun updateGenerationPolicy(generationPolicy: KpiGenPolicy) {
            this.generationPolicy = generationPolicy
        }

        override fun updateSyncPolicy(kpiSyncPolicy: KpiSyncPolicy) {
            this.syncPolicy = kpiSyncPolicy
        }

        /**
         * The item limit of the current sync policy, or of the default one, is passed along to the
         * source.
         */
        override fun getData(startMillis: Long, endMillis: Long): List<AppThroughputSerializable> =
            dataSource.getData(startMillis, endMillis, getSyncPolicy().itemLimit)

        override fun deleteData(data: List<AppThroughputSerializable>) {
            // Items of any other AppThroughputSerializable type are skipped without error.
            dataSource.deleteData(data.filterIsInstance<AppThroughput>())
        }

        /**
         * An empty store reports the current time as its first date.
         */
        override fun getFirstDate(): WeplanDate = dataSource.getFirst()?.getDate() ?: WeplanDateUtils.now()
    }
}
