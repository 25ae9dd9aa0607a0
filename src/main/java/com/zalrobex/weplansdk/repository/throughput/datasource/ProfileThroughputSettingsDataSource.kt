/*
 * Returns the stored settings as the source's own type and stores any ProfileThroughputSettings
 * passed to update.
 */
package com.zalrobex.weplansdk.repository.throughput.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ProfileThroughputSettings

/**
 * Where the per-network throughput settings are kept.
 */
interface ProfileThroughputSettingsDataSource<SETTINGS : ProfileThroughputSettings> {
    fun get(): SETTINGS
    fun update(settings: ProfileThroughputSettings)
}
