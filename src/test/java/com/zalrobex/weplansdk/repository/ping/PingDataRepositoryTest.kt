/*
 * Tests two ping repositories over the SQLite ping data source tied to account 9. The first test
 * stores a ping snapshot, reads it back, uploads it to the local server and deletes it. The second
 * test wires PingAcquisitionDataRepository to a fake acquisition that records each URL it is asked
 * to ping, and to settings written to preferences beforehand. It then expects one ping to the
 * configured URL and nothing more while the ban that ping starts is running.
 */
package com.zalrobex.weplansdk.repository.ping

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPingDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingAcquisitionDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PreferencesPingSettingsDataSource
import localserver.LocalServer
import localserver.WeplanRoutes
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PingDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /**
     * A getter rather than a stored value, so each use fetches the application of the running
     * test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Account 9 is expected back as idRelationLinePlan in the upload.
     */
    private val account = WeplanSdkProcess.account(9)

    /**
     * A ping result for the given URL: two packets sent and two received, no loss, average latency
     * 12.0 and no per-packet records.
     */
    private fun pingInfo(url: String) = object : PingInfo {
        override val url = url
        override val ip = "10.0.0.1"
        override val interval = 200L
        override val count = 2
        override val pingRecordList = emptyList<PingInfo.Record>()
        override val stats = object : PingInfo.Stats {
            override val latencyInfo = object : PingInfo.Stats.Latency {
                override val min = 10.0; override val max = 14.0; override val avg = 12.0; override val mDev = 2.0
            }
            override val jitter = object : PingInfo.Stats.Jitter {
                override val min = 4.0; override val max = 4.0; override val avg = 4.0
            }
            override val packetInfo = object : PingInfo.Stats.Packet {
                override val transmitted = 2; override val received = 2; override val loss = 0.0; override val time = 201
            }
        }
    }

    /**
     * A GSM cell with id 4321. The id is checked both after storage and in the uploaded cellData.
     */
    private val cell = object : CellDataReadable {
        override val cellId = 4321
        override val userLocation: LocationReadable? = null
        override val type = CellDataReadable.Type.GSM
        override val signalStrength: CellSignalStrength? = null
        override val identity: CellIdentity? = null
    }

    @Test
    fun aPingSnapshotIsStoredAndTheDataApiUploadsIt() {
        // The repository is built directly on the SQLite data source, and the lambda supplies the
        // account.
        val repository = PingDataRepository(SqlPingDataSource(context) { account })
        repository.addSnapshot(object : NetworkPingInfo {
            override val pingInfo = pingInfo("example.org")
            override val cellData = cell
            override val network = Network.get(13)
            override val coverage = Coverage.COVERAGE_UNKNOWN
            override val connection = Connection.UNKNOWN
            override val wifiData: WifiData? = null
            override val dateStart: WeplanDate = WeplanDateUtils.now()
            override val mobility = MobilityStatus.UNKNOWN
            override val callStatus = CallStatus.Idle
            override val screenState = ScreenState.ACTIVE
        })

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        // The nested stats must survive storage: the average latency of 12.0 comes back exactly.
        assertEquals(12.0, rows.single().pingInfo.stats.latencyInfo.avg, 0.0)
        assertEquals(4321, rows.single().cellData.cellId)

        WeplanRoutes.kpis.clear()
        assertNotNull(RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/")).sendPing(rows).now())
        val sent = WeplanRoutes.kpis["ping"]!!.single()
        assertEquals(9, sent.getInt("idRelationLinePlan"))
        assertEquals("example.org", sent.getJSONObject("pingInfo").getString("url"))
        assertEquals(4321, sent.getJSONObject("cellData").getInt("cellId"))
        // The value passed to Network.get, 13, is expected as the uploaded networkType.
        assertEquals(13, sent.getInt("networkType"))
        // Screen state is sent as a number, and ACTIVE is expected as 1.
        assertEquals(1, sent.getInt("screenStatus"))

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }

    @Test
    fun aPingRestartsTheBanAndStoredSettingsChooseTheTarget() {
        val targets = mutableListOf<String>()
        val acquisition = object : PingAcquisitionDataSource<PingInfo> {
            // Returns the fixture for the requested URL and records that URL, so the test can see
            // how many pings ran and against which target.
            override fun get(url: String, count: Int, intervalInSeconds: Double) = pingInfo(url).also { targets.add(url) }
        }
        // The settings are written through a separate data source instance before the repository
        // is built. Their 15-minute ban is what makes the second get return null.
        PreferencesPingSettingsDataSource(context).update(object : PingAcquisitionSettingsRepository.Settings {
            override val urlList = listOf("ping.test")
            override val intervalInSeconds = 0.2
            override val count = 3
            override val banTimeInMinutes = 15
        })
        // The acquisition repository reads its settings from preferences and keeps its pings in
        // the SQLite data source.
        val repository = PingAcquisitionDataRepository(acquisition, PreferencesPingSettingsDataSource(context), SqlPingDataSource(context) { account })

        // With no ping stored the ban ends right when the repository is built: let that moment pass.
        Thread.sleep(5)
        // The first get pings the only stored URL.
        assertEquals("ping.test", repository.get()!!.url)
        // The ping just made starts a new 15-minute ban, so an immediate second get returns null.
        assertNull(repository.get())
        // A single recorded target shows that the fake acquisition ran once, and the null result
        // above did not ping again.
        assertEquals(listOf("ping.test"), targets)
    }
}
