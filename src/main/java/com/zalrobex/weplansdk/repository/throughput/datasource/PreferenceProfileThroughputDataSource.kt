/*
 * Stores throughput settings for each network profile (2G, 3G, 4G and WiFi) as JSON strings in
 * preferences, each under its own key. update writes each profile it is given, and get returns a
 * view object that reads and parses each profile only when it is first accessed.
 */
package com.zalrobex.weplansdk.repository.throughput.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ProfileThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferenceProfileThroughputDataSource(private val preferenceManager: PreferencesManager) :
    ProfileThroughputSettingsDataSource<ProfileThroughputSettings> {

    /**
     * Null profiles are skipped rather than removed, so a profile that is null in the given
     * settings keeps whatever JSON was saved for it before.
     */
    override fun update(settings: ProfileThroughputSettings) {
        settings.profile2G?.apply {
            preferenceManager.saveStringPreference(Profile2gPreference, toJsonString())
        }

        settings.profile3G?.apply {
            preferenceManager.saveStringPreference(Profile3gPreference, toJsonString())
        }

        settings.profile4G?.apply {
            preferenceManager.saveStringPreference(Profile4gPreference, toJsonString())
        }

        settings.profileWifi?.apply {
            preferenceManager.saveStringPreference(ProfileWifiPreference, toJsonString())
        }
    }

    /**
     * Each call builds a new object. Its lazy properties read preferences on first access and keep
     * that result, so later preference changes are not seen through an object whose profiles were
     * already read.
     */
    override fun get(): ProfileThroughputSettings {

        return object : ProfileThroughputSettings {
            override val profile2G: ThroughputSettings? by lazy {
                preferenceManager.getStringPreference(Profile2gPreference).run {
                    // A missing or empty stored string yields null instead of being parsed.
                    if (!isNullOrEmpty()) ThroughputSettings.fromJsonString(this@run) else null
                }
            }

            override val profile3G: ThroughputSettings? by lazy {
                preferenceManager.getStringPreference(Profile3gPreference).run {
                    if (!isNullOrEmpty()) ThroughputSettings.fromJsonString(this@run) else null
                }
            }

            override val profile4G: ThroughputSettings? by lazy {
                preferenceManager.getStringPreference(Profile4gPreference).run {
                    if (!isNullOrEmpty()) ThroughputSettings.fromJsonString(this@run) else null
                }
            }

            override val profileWifi: ThroughputSettings? by lazy {
                preferenceManager.getStringPreference(ProfileWifiPreference).run {
                    if (!isNullOrEmpty()) ThroughputSettings.fromJsonString(this@run) else null
                }
            }

        }
    }


    companion object {
        private const val Profile2gPreference = "ThroughputProfile2G"

        private const val Profile3gPreference = "ThroughputProfile3G"

        private const val Profile4gPreference = "ThroughputProfile4G"

        private const val ProfileWifiPreference = "ThroughputProfileWifi"
    }
}
