/*
 * Builds the global throughput repository from a SQLite-backed snapshot source and a
 * preference-backed profile settings source.
 */
package com.zalrobex.weplansdk.repository.throughput

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.GlobalThroughputKpiRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlGlobalThroughputDataSource
import com.zalrobex.weplansdk.repository.throughput.datasource.PreferenceProfileThroughputDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class GlobalThroughputRepositoryFactory {
    companion object {
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable, preferences: PreferencesManager): GlobalThroughputKpiRepository {
            // The same PreferencesManager instance is passed to both the profile source and the
            // repository, which also keeps its remote-update flag there, so both write through one
            // preference manager.
            val throughputSource = SqlGlobalThroughputDataSource(context, getExtraData)
            val preferenceProfileSource = PreferenceProfileThroughputDataSource(preferences)
            return GlobalThroughputDataRepository(throughputSource, preferenceProfileSource, preferences)
        }
    }
}
