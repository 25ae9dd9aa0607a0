/*
 * Drives LocationGroupAcquisitionController with location fixes and one Wi-Fi scan, stores each
 * snapshot it emits, and checks both what is stored and what the data API uploads. The controller
 * reads its settings from the repository whenever it needs them and always reports STILL mobility,
 * so grouping follows the repository's default settings. The listener is the only link from
 * controller to repository, so a group reaches storage only when the controller emits it.
 */
package com.zalrobex.weplansdk.repository.location

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.ChannelWidth
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.LocationGroupAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import localserver.LocalServer
import localserver.WeplanRoutes
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationGroupRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /**
     * Account 4 is expected back as idRelationLinePlan in the upload.
     */
    private val account = WeplanSdkProcess.account(4)

    /**
     * Every fix shares one longitude, so the distance between two fixes comes only from their
     * latitude difference. Accuracy defaults to 10 m.
     */
    private fun location(latitude: Double, accuracy: Float = 10f) = object : LocationReadable {
        override val date: WeplanDate? = WeplanDateUtils.now()
        override val latitude = latitude
        override val longitude = -3.7
        override val altitude = 0.0
        override val speedInMetersPerSecond = 0f
        override val accuracy = accuracy
        override val elapsedTimeInMillis = 0L
        override fun hasAltitude() = false
        override fun hasSpeed() = false
        override fun hasAccuracy() = true
    }

    /**
     * A scan entry in which only the BSSID and the signal level vary. The channel width is the
     * enum's first value.
     */
    private fun wifi(bssid: String, rssi: Int) = object : ScanWifiData {
        override val BSSID = bssid
        override val SSID = "net"
        override val security = "WPA2"
        override val frequency = 2412
        override val centerFrequency: Int? = null
        override val rssi = rssi
        override val elapsedTimeInMillis = 0L
        override val channelWidth = ChannelWidth.values().first()
    }

    @Test
    fun nearbyLocationsBecomeOneStoredGroupWithItsStrongestWifisThatTheDataApiUploads() {
        val repository = LocationGroupRepositoryFactory.create(RuntimeEnvironment.getApplication()) { account }
        val controller = LocationGroupAcquisitionController({ repository.getSettings() }, { MobilityStatus.STILL })
        controller.addListener(object : SnapshotAcquisitionController.SnapshotListener<LocationGroup> {
            override fun onNewSnapshot(snapshot: LocationGroup?) { repository.addSnapshot(snapshot!!) }
        })

        // 40.0 then about 11 m north: one group (default limit 20 m); a fix with 500 m accuracy is
        // skipped; about 1.1 km north closes the group
        controller.processEvent(location(40.0))
        // The scan arrives while the first group is open. Its entries at -70, -50 and -90 dBm are
        // filtered before storage.
        controller.processEvent(object : ScanWifiEvent {
            override val scanWifiList = listOf(wifi("a", -70), wifi("b", -50), wifi("c", -90))
        })
        // 0.0001 degrees of latitude is about 11 m, which is inside the 20 m limit, so this fix
        // joins the open group.
        controller.processEvent(location(40.0001))
        controller.processEvent(location(41.0, accuracy = 500f))
        controller.processEvent(location(40.01))

        // Exactly one row is expected: the first group, closed by the fix at 40.01.
        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        assertEquals(1, rows.size)
        // eventCount 2 counts the fixes at 40.0 and 40.0001. The 500 m fix and the closing fix are
        // not in the group.
        assertEquals(2, rows[0].eventCount)
        // The largest distance inside the group is the roughly 11 m gap between its two fixes,
        // allowed within 1 m.
        assertEquals(11f, rows[0].maxDistance, 1f)
        // the default settings keep wifis from -65 dBm
        assertEquals(listOf("b"), rows[0].scanWifiList.map { it.BSSID })

        val api = RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/"))
        WeplanRoutes.kpis.clear()
        // The recorded request is read from WeplanRoutes right after now() returns.
        api.sendLocationGroup(rows).now()
        val sent = WeplanRoutes.kpis["locationGroup"]!!.single()
        assertEquals(4, sent.getInt("idRelationLinePlan"))
        assertEquals(2, sent.getInt("count"))
        // limit is sent as 20, the default grouping distance in metres.
        assertEquals(20, sent.getInt("limit"))
        assertEquals("STILL", sent.getString("mobility"))
        // Only b survives the -65 dBm filter, so one Wi-Fi entry is uploaded.
        assertEquals(1, sent.getJSONArray("wifiScanList").length())

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
