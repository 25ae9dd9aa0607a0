package com.zalrobex.weplansdk.domain.controller.event.trigger.settings

/**
 * Which event triggers may run.
 */
interface TriggerSettings {
    fun isScanWifiTriggerAvailable(): Boolean
    fun isBadAccuracyTriggerAvailable(): Boolean
}
