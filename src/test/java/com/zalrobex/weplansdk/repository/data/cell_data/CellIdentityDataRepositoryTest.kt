/*
 * Checks that CellIdentityDataRepository keeps only the first identity added within one sample
 * period and empties on clear. It is backed by the SQLite data source and uses the hourly KPI
 * policy.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCellIdentityDataSource
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CellIdentityDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /**
     * An identity stub that carries only the three numbers compared below.
     */
    private fun identity(id: Int, mcc: Int, mnc: Int) = object : CellIdentity {
        override val cellId = id
        override val countryIdentifier = mcc
        override val networkCarrierIdentifier = mnc
    }

    @Test
    fun aCellIdentityIsStoredAtMostOncePerSamplePeriod() {
        val repository = CellIdentityDataRepository(
            SqlCellIdentityDataSource(RuntimeEnvironment.getApplication()), KpiGenPolicy.Hourly)

        repository.add(identity(11, 214, 7))
        // This identity is added within the same hour as the first one, so the test expects it to
        // be dropped rather than stored.
        repository.add(identity(12, 214, 1))

        // Mapping to triples compares the stored values rather than the stub objects.
        assertEquals(listOf(Triple(11, 214, 7)),
            repository.get().map { Triple(it.cellId, it.countryIdentifier, it.networkCarrierIdentifier) })
        // After clear, get is expected to return an empty list rather than fail.
        repository.clear()
        assertEquals(0, repository.get().size)
    }
}
