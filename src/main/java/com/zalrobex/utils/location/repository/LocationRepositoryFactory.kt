package com.zalrobex.utils.location.repository

import android.content.Context
import com.google.android.gms.location.LocationResult
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.repository.datasource.ContextPermissionChecker
import com.zalrobex.utils.location.repository.datasource.GoogleApiLocationClient
import com.zalrobex.utils.location.repository.datasource.PreferencesLocationSettingsDataSource

class LocationRepositoryFactory {

    companion object {
        /**
         * Play services' fused location, with the request settings kept in the app's preferences.
         */
        fun create(context: Context): WeplanLocationRepository =
            ApiLocationRepository<LocationResult>(
                ContextPermissionChecker(context),
                GoogleApiLocationClient(context),
                PreferencesLocationSettingsDataSource(context)
            )
    }
}
