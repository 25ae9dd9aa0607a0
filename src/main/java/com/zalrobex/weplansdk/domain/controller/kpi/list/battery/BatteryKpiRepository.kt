/*
 * A battery-specific KpiRepository that fixes default policies for readable and serialized battery
 * snapshots; implementers can still override either default.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.battery

import com.zalrobex.weplansdk.domain.controller.kpi.KpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface BatteryKpiRepository<BATTERY: BatteryStatusSerializable>:
    KpiRepository<BatteryStatusReadable, BATTERY> {

    /**
     * Defaults to the Hourly generation policy, paired below with the Default sync policy.
     */
    override fun getDefaultGenPolicy(): KpiGenPolicy {
        return KpiGenPolicy.Hourly
    }

    override fun getDefaultSyncPolicy(): KpiSyncPolicy {
        return KpiSyncPolicy.Default
    }
}
