/*
 * Checks that the scan Wi-Fi repository keeps a filtered, strongest-first list of the networks in
 * each stored snapshot, and that the data API posts that list to the local server. Fake snapshots
 * built only from RSSI values go in through addSnapshot. They are read back with getData over the
 * whole time range, sent with sendScanWifi and then deleted. The singletons are forgotten before
 * each test, so every test works with fresh SDK objects.
 */
package com.zalrobex.weplansdk.repository.scanwifi

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.ChannelWidth
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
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
class ScanWifiSnapshotDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    private fun wifi(rssi: Int) = object : ScanWifiData {
        // The BSSID ends with the negated RSSI, so networks in one snapshot get distinct
        // addresses; for example, -70 gives an address ending in ":70".
        override val BSSID = "00:11:22:33:44:${-rssi}"
        override val SSID = "net$rssi"
        override val security = "WPA2"
        override val frequency = 2437
        override val centerFrequency: Int? = null
        override val rssi = rssi
        override val elapsedTimeInMillis = 1000L
        // The first ChannelWidth constant is used because the assertions do not depend on the
        // width.
        override val channelWidth = ChannelWidth.values().first()
    }

    private fun snapshot(vararg rssi: Int) = object : ScanWifiSnapshot {
        override val date: WeplanDate = WeplanDateUtils.now()
        override val mobilityStatus = MobilityStatus.WALKING
        override val scanWifiList = rssi.map { wifi(it) }
        override val wifiData: WifiData? = null
        override val location: LocationReadable? = null
    }

    @Test
    fun scansKeepTheStrongestNetworksOverTheMinimumAndAreUploaded() {
        val repository = ScanWifiRepositoryFactory.create(RuntimeEnvironment.getApplication()) { WeplanSdkProcess.account(4) }
        // The assertion below expects exactly one row, so this snapshot, holding only -95 and -99,
        // must leave nothing stored.
        repository.addSnapshot(snapshot(-95, -99))
        // Of these four networks the expected list keeps -40, -70 and -90, strongest first, and
        // omits -91.
        repository.addSnapshot(snapshot(-70, -90, -91, -40))

        // A range from 0 to the current time covers every stored row.
        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        assertEquals(listOf(-40, -70, -90), rows.single().scanWifiList.map { it.rssi })

        WeplanRoutes.kpis.clear()
        // now() runs the call in place. Clearing the recorded KPIs first means single() below
        // fails if anything else was posted.
        assertNotNull(RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/")).sendScanWifi(rows).now())
        val sent = WeplanRoutes.kpis["scanwifi"]!!.single()
        assertEquals(4, sent.getInt("idRelationLinePlan"))
        assertEquals(3, sent.getJSONArray("wifiScanList").length())
        assertEquals(-40, sent.getJSONArray("wifiScanList").getJSONObject(0).getInt("rssi"))
        // totalWifiCount counts all four networks of the scan, including the one left out of
        // wifiScanList.
        assertEquals(4, sent.getInt("totalWifiCount"))
        assertEquals(MobilityStatus.WALKING.readableName, sent.getString("mobilityStatus"))

        repository.deleteData(rows)
        // Deleting exactly the rows that were read leaves nothing pending.
        assertFalse(repository.isDataAvailableToSend())
    }
}
