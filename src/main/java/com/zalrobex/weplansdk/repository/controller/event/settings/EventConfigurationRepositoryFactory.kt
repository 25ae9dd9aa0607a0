/*
 * Creates the trigger settings repository behind TriggerSettingsRepository; each call builds a new
 * instance, which starts its own background cache load.
 */
package com.zalrobex.weplansdk.repository.controller.event.settings

import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class EventConfigurationRepositoryFactory {

    companion object {
        fun create(preferencesManager: PreferencesManager): TriggerSettingsRepository {
            return EventConfigurationDataRepository(
                preferencesManager)
        }
    }
}
