/*
 * Builds the SQLite-backed cell data and cell identity repositories. The cell data repository uses
 * the default policies from CellDataKpiRepository. The identity repository gets a private policy
 * that is always enabled and whose granularity follows a stored sample time.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.repository.CellIdentityRepository
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCellDataDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCellIdentityDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import kotlin.math.max

class CellDataRepositoryFactory {

    companion object {

        fun create(context: Context, getExtraData: () -> AccountExtraDataReadable): CellDataRepository<CellData> {
            // The supplier is passed on inside a lambda, so the account extra data is fetched when
            // the data source invokes it, not here.
            val dataSource = SqlCellDataDataSource(context) { getExtraData() }
            return CellDataRepository(dataSource)
        }

        fun createCellIdentityRepository(context: Context): CellIdentityRepository {
            val dataSource = SqlCellIdentityDataSource(context)
            val policy = SampleTimeGenPolicy(context)
            return CellIdentityDataRepository(dataSource, policy)
        }
    }

    private class SampleTimeGenPolicy(private val context: Context) : KpiGenPolicy {

        override fun isEnabled(): Boolean
            = true

        override fun getGranularityInMinutes(): Int
            = (getSampleTimeMillis() / 1000 / 60).toInt()

        private fun getSampleTimeMillis(): Long {
            return max(55L * 60 * 1000L, preferencesManager.getLongPreference("sample_time_opt_in", 3600000L))
        }

        private val preferencesManager by lazy { PreferenceFactory.create(context) }
    }
}
