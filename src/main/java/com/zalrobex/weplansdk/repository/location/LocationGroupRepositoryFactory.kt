/*
 * Builds location group repositories and reads raw location groups straight from SQLite. create
 * joins the SQL data source with a settings source backed by preferences, while
 * getLocationGroupList skips the repository entirely.
 */
package com.zalrobex.weplansdk.repository.location

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.LocationGroupKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlLocationGroupDataSource
import com.zalrobex.weplansdk.repository.location.datasource.PreferencesLocationGroupSettingsDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

internal class LocationGroupRepositoryFactory {

    companion object {

        internal fun create(context: Context,
                   getExtraData: () -> AccountExtraDataReadable
        ): LocationGroupKpiRepository =
                LocationGroupDataRepository(
                        locationGroupDataSource = SqlLocationGroupDataSource(context, getExtraData),
                        locationGroupSettingsDataSource = PreferencesLocationGroupSettingsDataSource(PreferenceFactory.create(context)))

        /**
         * This reads the data source directly, so the wifi lists are not filtered by the location
         * group settings. The default extra-data provider returns an object whose three ids are
         * all 0, and the query spans from time 0 up to the current time.
         */
        fun getLocationGroupList(context: Context, getExtraData: () -> AccountExtraDataReadable = {
            object : AccountExtraDataReadable {
                override val relationLinePlanId: Int = 0
                override val relationWeplanDeviceId: Int = 0
                override val weplanAccountId: Int = 0
            }
        }): List<LocationGroup> =
                SqlLocationGroupDataSource(context, getExtraData)
                        .getData(0L, WeplanDateUtils.nowMillis(), 100)

    }

}
