/*
 * Builds the mobility snapshot repository on top of SqlMobilitySnapshotDataSource. The extra-data
 * provider is handed over as a function and is not called here, so it runs only when the data
 * source invokes it.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.MobilitySnapshotKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlMobilitySnapshotDataSource

class MobilitySnapshotRepositoryFactory {

    companion object {
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable): MobilitySnapshotKpiRepository<MobilitySnapshotComplete> {
            return MobilitySnapshotDataRepository(SqlMobilitySnapshotDataSource(context, getExtraData))
        }
    }
}
