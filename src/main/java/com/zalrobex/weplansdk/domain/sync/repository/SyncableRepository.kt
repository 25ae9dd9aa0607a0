package com.zalrobex.weplansdk.domain.sync.repository

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

/**
 * Stored data waiting to be sent: the date of its oldest record and the policy it is sent by.
 */
interface SyncableRepository {
    fun getFirstDate(): WeplanDate
    fun getSyncPolicy(): KpiSyncPolicy
}
