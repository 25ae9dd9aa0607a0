/*
 * Adds a ping fetch that defaults to getSettings() and may return null.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition

interface PingAcquisitionRepository : PingAcquisitionSettingsRepository {

    fun get(settings: PingAcquisitionSettingsRepository.Settings = getSettings()): PingInfo?

}
