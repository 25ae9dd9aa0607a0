/*
 * Builds a phone call repository backed by the SQLite phone call data source and exposes it only
 * as PhoneCallKpiRepository of PhoneCallEntity. The extra-data function maps each call to account
 * data and goes to the data source alone.
 */
package com.zalrobex.weplansdk.repository.call

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.PhoneCallKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPhoneCallDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.PhoneCallEntity

class PhoneCallRepositoryFactory {

    companion object {
        fun create(context: Context, getExtraData: (PhoneCall) -> AccountExtraDataReadable):
            PhoneCallKpiRepository<PhoneCallEntity> {
            return PhoneCallDataRepository(SqlPhoneCallDataSource(context, getExtraData))
        }
    }
}
