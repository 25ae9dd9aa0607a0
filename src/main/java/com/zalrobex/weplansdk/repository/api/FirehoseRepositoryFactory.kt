/*
 * Builds the Firehose repository, hiding the concrete preference-backed class behind its
 * interface.
 */
package com.zalrobex.weplansdk.repository.api

import android.content.Context
import com.zalrobex.weplansdk.domain.api.caller.FirehoseRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class FirehoseRepositoryFactory {
    companion object {
        /**
         * Each call returns a new instance wrapping the given preferences.
         */
        fun create(context: Context, preferences: PreferencesManager): FirehoseRepository {
            return FirehoseDataRepository(context, preferences)
        }
    }
}
