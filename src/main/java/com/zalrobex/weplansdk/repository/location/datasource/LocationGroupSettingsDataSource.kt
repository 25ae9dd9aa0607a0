package com.zalrobex.weplansdk.repository.location.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSettings

/**
 * Where the location group settings are kept.
 */
interface LocationGroupSettingsDataSource<out SETTINGS : LocationGroupSettings> {
    fun get(): SETTINGS
    fun save(locationGroupSettings: LocationGroupSettings)
}
