/*
 * Turns repository updates of KpiGlobalSettings into detector status. start registers a listener
 * that logs and calls updateStatus, stop removes that same listener, and getCurrentData reads the
 * stored settings directly.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.settings

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

class KpiGlobalSettingsEventDetector(private val kpiGlobalSettingsRepository: KpiGlobalSettingsRepository): EventDetector<KpiGlobalSettings>() {

    /**
     * Kept as one field so stop removes exactly the instance that start added.
     */
    private val listener: (settings: KpiGlobalSettings) -> Unit = {
        Logger.info("New KpiGlobalSettings available!")
        updateStatus(it)
    }

    override fun start() {
        kpiGlobalSettingsRepository.addKpiGlobalSettingsListener(listener)
    }

    override fun stop() {
        kpiGlobalSettingsRepository.removeKpiGlobalSettingsListener(listener)
    }

    override fun getCurrentData(): KpiGlobalSettings? {
        return kpiGlobalSettingsRepository.getKpiGlobalSettings()
    }
}
