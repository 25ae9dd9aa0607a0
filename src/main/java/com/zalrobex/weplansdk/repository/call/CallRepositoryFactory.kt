/*
 * Builds the legacy call repository over the SQLite call data source. The supplied function maps a
 * call to its account extra data and is passed only to the data source.
 */
package com.zalrobex.weplansdk.repository.call

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCallDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call

class CallRepositoryFactory {

    companion object {
        fun create(context: Context, getExtraData: (CallDataReadable) -> AccountExtraDataReadable): CallDataRepository<Call> {
            return CallDataRepository(SqlCallDataSource(context, getExtraData))
        }
    }
}
