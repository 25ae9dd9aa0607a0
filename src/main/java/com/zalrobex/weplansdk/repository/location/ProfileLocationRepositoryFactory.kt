/*
 * Builds the profile location repository by wrapping the repository LocationRepositoryFactory
 * creates for the context, together with the given preferences.
 */
package com.zalrobex.weplansdk.repository.location

import android.content.Context
import com.zalrobex.utils.location.repository.LocationRepositoryFactory
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class ProfileLocationRepositoryFactory {
    companion object {
        /**
         * Each call makes a new instance with its own cache and its own background load.
         */
        fun create(context: Context, preferences: PreferencesManager) : ProfileLocationRepository {
            return ProfileLocationDataRepository(LocationRepositoryFactory.create(context), preferences)
        }
    }
}
