package com.zalrobex.weplansdk.domain.controller.kpi.list.location.group

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSettings
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface LocationGroupKpiRepository : KpiRepository<LocationGroup, LocationGroupSerializable> {
    fun getSettings(): LocationGroupSettings
    fun updateSettings(locationGroupSettings: LocationGroupSettings)

    /**
     * Every closed group is its own record.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy = KpiGenPolicy.Event

    override fun getDefaultSyncPolicy(): KpiSyncPolicy = KpiSyncPolicy.Default
}
