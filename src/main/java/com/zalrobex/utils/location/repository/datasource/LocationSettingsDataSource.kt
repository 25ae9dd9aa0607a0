package com.zalrobex.utils.location.repository.datasource

/**
 * Keeps the location request settings.
 */
interface LocationSettingsDataSource<T> {
    fun get(): T
    fun update(settings: T)
}
