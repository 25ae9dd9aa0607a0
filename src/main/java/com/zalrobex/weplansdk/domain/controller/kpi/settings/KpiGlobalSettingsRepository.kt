package com.zalrobex.weplansdk.domain.controller.kpi.settings

/**
 * The KPI settings downloaded from the server, kept until new ones arrive; listeners hear every
 * update.
 */
interface KpiGlobalSettingsRepository {
    fun shouldUpdateRemotely(): Boolean
    fun updateRemotely(shouldUpdate: Boolean)
    fun addKpiGlobalSettingsListener(callback: (settings: KpiGlobalSettings) -> Unit)
    fun removeKpiGlobalSettingsListener(callback: (settings: KpiGlobalSettings) -> Unit)
    fun updateKpiGlobalSettings(kpiGlobalSettings: KpiGlobalSettings)
    fun getKpiGlobalSettings(): KpiGlobalSettings?
    fun invalidateCache()
}
