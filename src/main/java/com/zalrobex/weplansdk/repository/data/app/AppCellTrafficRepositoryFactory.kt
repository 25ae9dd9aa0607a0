/*
 * Wires the app cell traffic repository to its SQLite data source and derives the send delay from
 * the account's extra data, which is fetched through the supplier each time it is needed.
 */
package com.zalrobex.weplansdk.repository.data.app

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.AppCellTrafficKpiRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppCellTrafficDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic

class AppCellTrafficRepositoryFactory {

    companion object {

        private const val DefaultHoursNumberToEnd = 23

        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable): AppCellTrafficKpiRepository<AppCellTraffic> {
            return AppCellTrafficDataRepository(
                SqlAppCellTrafficDataSource(
                    context = context,
                    extraDataSupplier = { getExtraData() }
                ),
                getDelayInHours = { getExtraData().toBucket() }
            )
        }

        /**
         * The delay is relationLinePlanId rem 23, so id 50 gives 4 hours. Non-negative ids land in
         * 0 to 22, while Kotlin rem keeps the sign of a negative id.
         */
        private fun AccountExtraDataReadable.toBucket(): Int = relationLinePlanId.rem(DefaultHoursNumberToEnd)

    }
}
