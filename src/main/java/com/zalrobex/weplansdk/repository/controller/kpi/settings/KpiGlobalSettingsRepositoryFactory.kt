/*
 * Builds the KPI settings repository on shared preferences by wrapping a private
 * preferences-backed data source in DefaultKpiSettingsRepository. The settings are stored as one
 * JSON string, and the remote-update switch is stored as a separate boolean.
 */
package com.zalrobex.weplansdk.repository.controller.kpi.settings

import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettings
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class KpiGlobalSettingsRepositoryFactory {

    companion object {
        fun create(preferencesManager: PreferencesManager): KpiGlobalSettingsRepository {
            return DefaultKpiSettingsRepository(
                    PreferencesKpiGlobalSettingsDataSource(preferencesManager)
            )
        }
    }

    private class PreferencesKpiGlobalSettingsDataSource(private val preferences: PreferencesManager):
            GlobalSettingsDataSource<KpiGlobalSettings> {

        companion object {
            private const val PREF_UPDATE_REMOTELY = "UpdateKpiGlobalSettingsRemotely"
            const val PREF_SETTINGS = "KpiGLobalPreferences"
        }

        /**
         * An unset switch reads as true, so remote updates stay enabled until false is saved
         * through setUpdateRemotely.
         */
        override fun canUpdateRemotely(): Boolean = preferences
                .getBooleanPreference(PREF_UPDATE_REMOTELY, true)

        override fun setUpdateRemotely(canUpdateRemotely: Boolean) {
            preferences.saveBooleanPreference(PREF_UPDATE_REMOTELY, canUpdateRemotely)
        }

        override fun update(kpiGlobalSettings: KpiGlobalSettings) {
            preferences.saveStringPreference(PREF_SETTINGS, kpiGlobalSettings.toJsonString())
        }

        override fun getKpiGlobalSettings(): KpiGlobalSettings? {
            val preference = preferences.getStringPreference(PREF_SETTINGS)

            // An empty stored string means nothing was saved and yields null; otherwise the JSON
            // written by update is parsed back.
            return if (preference.isNotEmpty()) KpiGlobalSettings.fromJsonString(preference) else null
        }
    }
}
