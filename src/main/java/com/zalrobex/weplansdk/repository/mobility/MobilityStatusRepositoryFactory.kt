/*
 * Each create call returns a new AndroidMobilityStatusRepository with its own cache and listener
 * list, so listeners only hear changes set on the same instance.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.content.Context

import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatusRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class MobilityStatusRepositoryFactory {

    companion object {
        fun create(context: Context, preferencesManager: PreferencesManager): MobilityStatusRepository {
            return AndroidMobilityStatusRepository(context, preferencesManager)
        }
    }

}
