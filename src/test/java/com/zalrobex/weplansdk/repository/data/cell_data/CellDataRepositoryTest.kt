/*
 * Runs the cell data repository end to end: it adds three traffic snapshots for two cells, reads
 * them back as one row per cell, uploads the rows through the Retrofit data API to the local
 * server and deletes them. The helpers build minimal objects in which only the cell id and the
 * incoming bytes vary, so every sum and count asserted depends on those two values. The order
 * matters: the rows returned by getData are the ones uploaded and then handed to deleteData, which
 * leaves nothing to send.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.cell.WifiInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import localserver.LocalServer
import localserver.WeplanRoutes
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CellDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /**
     * A minimal LTE cell with only its id set. Location, signal and identity are null, so the
     * repository has to accept cells without them.
     */
    private fun cell(id: Int) = object : CellDataReadable {
        override val cellId = id
        override val userLocation: LocationReadable? = null
        override val type = CellDataReadable.Type.LTE
        override val signalStrength: CellSignalStrength? = null
        override val identity: CellIdentity? = null
    }

    /**
     * Each snapshot covers one minute with 100 bytes out and fixed network and connection values.
     * The cell id and bytesIn are therefore the only values that differ between calls.
     */
    private fun traffic(cellId: Int, bytesIn: Long) = object : NetworkCellData {
        override fun getCellData(): CellDataReadable = cell(cellId)
        override fun getWifiInfo(): WifiInfo? = null
        override fun getNetworkType(): Network = Network.NETWORK_TYPE_LTE
        override fun getConnectionType(): Connection = Connection.get(1)
        override fun getDurationInMillis(): Long = 60_000L
        override fun getBytesIn(): Long = bytesIn
        override fun getBytesOut(): Long = 100L
        override fun getDateTime(): WeplanDate = WeplanDateUtils.now()
        override fun getHint(): String = "test"
    }

    @Test
    fun trafficOfOnePeriodFoldsPerCellCountsReconnectionsAndIsUploaded() {
        // The lambda gives account 12 whenever the repository asks for an account.
        val repository = CellDataRepositoryFactory.create(RuntimeEnvironment.getApplication()) { WeplanSdkProcess.account(12) }
        repository.addSnapshot(traffic(10, 1_000L))
        repository.addSnapshot(traffic(20, 500L))
        // Cell 10 comes back after cell 20, so in time order the snapshots run 10, 20, 10.
        repository.addSnapshot(traffic(10, 2_000L))

        // The range from 0 to now covers every snapshot added above.
        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        val first = rows.single { it.cellData.cellId == 10 }
        // Two rows are expected. Cell 10 has 1000 + 2000 = 3000 bytes in, and cell 20 has 500.
        // Returning to cell 10 after cell 20 counts as one reconnection.
        assertEquals(2, rows.size)
        assertEquals(3_000L, first.bytesIn)
        assertEquals(1, first.cellReconnectionCount)
        // getLatest follows the last snapshot added, which is for cell 10.
        assertEquals(10, repository.getLatest()!!.cellData.cellId)

        // WeplanRoutes.kpis is keyed by KPI name and read after the upload. Clearing it first
        // means only this upload's records are found.
        WeplanRoutes.kpis.clear()
        // The Retrofit client is pointed at the local server's /weplan/ path, and the result of
        // now() must not be null.
        assertNotNull(RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/")).sendCellData(rows).now())
        // single throws if the upload holds no record for cell 10 or more than one, so the
        // per-cell folding must hold in the sent payload too.
        val sent = WeplanRoutes.kpis["celldata"]!!.single { it.getInt("cellId") == 10 }
        assertEquals(3_000L, sent.getLong("bytesIn"))
        // The network goes out as the enum value's numeric type.
        assertEquals(Network.NETWORK_TYPE_LTE.type, sent.getInt("networkType"))

        // Deleting exactly the rows that were read should leave nothing pending.
        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
