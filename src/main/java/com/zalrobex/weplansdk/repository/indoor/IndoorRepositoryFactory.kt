/*
 * Builds an IndoorDataRepository over an SQLite-backed indoor data source and the given
 * preferences manager, exposing it only as an IndoorKpiRepository of IndoorEntity.
 */
package com.zalrobex.weplansdk.repository.indoor

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.IndoorKpiRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlIndoorDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class IndoorRepositoryFactory {

    companion object {

        /**
         * create never calls getExtraData; it hands the function to the data source, so the value
         * is read whenever the data source invokes it.
         */
        fun create(context: Context,
                   preferences: PreferencesManager,
                   getExtraData: () -> AccountExtraDataReadable
        ): IndoorKpiRepository<IndoorEntity> =
                IndoorDataRepository(
                        preferencesManager = preferences,
                        dataSource = SqlIndoorDataSource(context, getExtraData)
                )
    }

}
