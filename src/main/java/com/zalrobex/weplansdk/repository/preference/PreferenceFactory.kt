/*
 * Supplies the PreferencesManager used by the repositories, backed by SQL storage through
 * SqlPreferenceDataSource; each create call builds a new instance.
 */
package com.zalrobex.weplansdk.repository.preference

import android.content.Context
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPreferenceDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferenceFactory {

    companion object {
        fun create(context: Context): PreferencesManager {
            return SqlPreferenceDataSource(context)
        }

    }
}
