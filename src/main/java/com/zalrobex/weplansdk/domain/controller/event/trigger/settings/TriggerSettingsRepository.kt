package com.zalrobex.weplansdk.domain.controller.event.trigger.settings

/**
 * Holds the current trigger settings; listeners hear the current value and every update.
 */
interface TriggerSettingsRepository {
    fun updateTriggerSettings(triggerSettings: TriggerSettings)
    fun getTriggerSettings(): TriggerSettings
    fun addTriggerSettingsUpdatedListener(callback: (TriggerSettings) -> Unit)
}
