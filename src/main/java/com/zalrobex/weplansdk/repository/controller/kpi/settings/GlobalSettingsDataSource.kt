package com.zalrobex.weplansdk.repository.controller.kpi.settings

/**
 * Where the global settings are stored, with the flag that allows replacing them remotely.
 */
interface GlobalSettingsDataSource<SETTINGS> {
    fun canUpdateRemotely(): Boolean
    fun setUpdateRemotely(canUpdateRemotely: Boolean)
    fun update(kpiGlobalSettings: SETTINGS)
    fun getKpiGlobalSettings(): SETTINGS?
}
