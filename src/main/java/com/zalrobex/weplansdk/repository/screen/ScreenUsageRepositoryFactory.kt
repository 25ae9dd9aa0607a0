/*
 * Builds the screen-usage KPI repository on top of the SQLite screen-usage data source, using the
 * given context and account extra data supplier.
 */
package com.zalrobex.weplansdk.repository.screen

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.ScreenUsageKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlScreenUsageDataSource

internal class ScreenUsageRepositoryFactory {

    companion object {
        fun create(
            context: Context,
            getExtraData: () -> AccountExtraDataReadable
        ): ScreenUsageKpiRepository<ScreenUsage> {
            // getExtraData is handed over as a function, not called here, so the data source reads
            // the account data whenever it invokes it.
            val source = SqlScreenUsageDataSource(context, getExtraData)
            // The stored entities are read and deleted as the ScreenUsage the KPI works with.
            @Suppress("UNCHECKED_CAST")
            return ScreenUsageDataRepository(source) as ScreenUsageKpiRepository<ScreenUsage>
        }
    }

}
