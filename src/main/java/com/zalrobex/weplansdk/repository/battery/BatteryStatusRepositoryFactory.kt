/*
 * Builds a battery status repository backed by the SQLite battery data source. The same extra-data
 * supplier is handed to both the data source and the repository, so each reads account data when
 * it needs it.
 */
package com.zalrobex.weplansdk.repository.battery

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlBatteryDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus

class BatteryStatusRepositoryFactory {

    companion object {
        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable):
            BatteryStatusDataRepository<BatteryStatus> {
            return BatteryStatusDataRepository(SqlBatteryDataSource(context, { getExtraData() }), getExtraData)
        }
    }
}
