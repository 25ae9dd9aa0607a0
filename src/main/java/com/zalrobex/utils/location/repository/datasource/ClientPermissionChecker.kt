package com.zalrobex.utils.location.repository.datasource

/**
 * Whether the app may read the location.
 */
interface ClientPermissionChecker {
    fun hasLocationPermission(): Boolean
}
