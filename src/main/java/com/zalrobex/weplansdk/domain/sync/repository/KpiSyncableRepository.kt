package com.zalrobex.weplansdk.domain.sync.repository

import com.zalrobex.utils.date.WeplanDateUtils

/**
 * A KPI's stored records: read the ones to send, delete them once sent.
 */
interface KpiSyncableRepository<DATA> : SyncableRepository {
    fun getData(startMillis: Long, endMillis: Long): List<DATA>
    fun deleteData(data: List<DATA>)
    fun isDataAvailableToSend(): Boolean = getData(0, WeplanDateUtils.nowMillis()).isNotEmpty()
}
