/*
 * Legacy call repository that serves stored calls for syncing through a CallDataSource. It reports
 * KpiSyncPolicy.Default as its policy and saves incoming calls straight to the data source.
 */
package com.zalrobex.weplansdk.repository.call

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallDataSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.repository.CallRepository
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.repository.call.datasource.CallDataSource

/**
 * To Remove when authorized
 */
@Deprecated(message = "Remove when authorized")
class CallDataRepository<CALL: CallDataSerializable>(private val dataSource: CallDataSource<CALL>)  : CallRepository<CALL> {

    override fun getSyncPolicy(): KpiSyncPolicy {
        return KpiSyncPolicy.Default
    }

    /**
     * Data counts as ready once the oldest stored call started before now; plusMinutes(0) adds no
     * delay. When nothing is stored, firstDate is the current time.
     */
    override fun isDataAvailableToSend(): Boolean {
        return firstDate.plusMinutes(0).isBeforeNow()
    }

    /**
     * Unsent calls are read over the whole span from epoch zero up to the current time.
     */
    override fun getUnsentData(): List<CALL> {
        return getData(0, WeplanDateUtils.nowMillis())
    }

    /**
     * The time window and the policy's itemLimit are both handed to the data source's
     * getUnsentData, so the limit applies to every range query, not only to unsent reads.
     */
    override fun getData(startMillis: Long, endMillis: Long): List<CALL> {
        return dataSource.getUnsentData(
            startMillis,
            endMillis,
            syncPolicy.itemLimit
        )
    }

    override fun deleteData(data: List<CALL>) {
        dataSource.deleteData(data)
    }

    /**
     * Uses the start date of the data source's first call, or the current time when it returns
     * none.
     */
    override fun getFirstDate(): WeplanDate {
        return dataSource.getFirst()?.startDate ?: WeplanDateUtils.now()
    }

    override fun updateSyncPolicy(kpiSyncPolicy: KpiSyncPolicy) {
    }

    override fun saveCallData(callData: CallDataReadable) {
        dataSource.add(callData)
    }
}
