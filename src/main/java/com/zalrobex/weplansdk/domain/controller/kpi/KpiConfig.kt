/*
 * Contract for switching KPI collection on and off, with optional generation and sync policies.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy

interface KpiConfig {
    fun isEnabled(): Boolean
    fun enable(generationPolicy: KpiGenPolicy? = null, syncPolicy: KpiSyncPolicy? = null)
    fun disable()
}
