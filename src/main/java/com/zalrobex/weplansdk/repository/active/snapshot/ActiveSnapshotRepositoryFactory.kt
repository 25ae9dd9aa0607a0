/*
 * Assembles the indoor KPI repository for active snapshots. It is an IndoorDataRepository that
 * pairs the given preferences manager with a SQLite data source of ActiveSnapshotEntity rows.
 */
package com.zalrobex.weplansdk.repository.active.snapshot

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorKpiRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlActiveSnapshotDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity
import com.zalrobex.weplansdk.repository.indoor.IndoorDataRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class ActiveSnapshotRepositoryFactory {

    companion object {
        /**
         * @param preferences shared preferences manager
         */
        fun create(
            context: Context,
            preferences: PreferencesManager,
            getExtraData: () -> AccountExtraDataReadable
        ): IndoorKpiRepository<ActiveSnapshotEntity> {
            // getExtraData is passed on as a function rather than a value, so the data source
            // holds the provider itself instead of extra data read once at construction.
            return IndoorDataRepository(
                preferencesManager = preferences,

                dataSource = SqlActiveSnapshotDataSource(
                    context = context,
                    getExtraData = getExtraData
                )
            )
        }
    }
}
