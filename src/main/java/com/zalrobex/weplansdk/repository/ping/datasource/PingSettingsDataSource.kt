package com.zalrobex.weplansdk.repository.ping.datasource

/**
 * The stored ping settings; get() is null while none were saved.
 */
interface PingSettingsDataSource<SETTINGS> {
    fun get(): SETTINGS?
    fun update(settings: SETTINGS)
}
