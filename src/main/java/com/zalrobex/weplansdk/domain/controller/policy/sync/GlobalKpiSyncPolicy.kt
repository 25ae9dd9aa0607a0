package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository

/**
 * Fetch the KPI settings while remote updates are allowed and the stored settings are missing or
 * expired.
 */
class GlobalKpiSyncPolicy(private val kpiGlobalSettingsRepository: KpiGlobalSettingsRepository) : SyncPolicy {
    override fun canSync(): Boolean =
        kpiGlobalSettingsRepository.shouldUpdateRemotely() &&
            kpiGlobalSettingsRepository.getKpiGlobalSettings()?.isValid() != true
}
