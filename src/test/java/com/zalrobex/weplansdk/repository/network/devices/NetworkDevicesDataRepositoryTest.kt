/*
 * Covers the network devices repository in two parts. First, settings updated through one instance
 * are read back by a second instance on the same preferences. Second, a scan snapshot with two
 * devices is stored, uploaded together with its settings, and deleted. The second instance gets an
 * account lambda that throws, so reading settings must never ask for the account.
 */
package com.zalrobex.weplansdk.repository.network.devices

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.ConnectedDevice
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSnapshot
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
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
class NetworkDevicesDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    private fun device(ip: String) = object : ConnectedDevice {
        override val ip = ip
        override val macAddress = "aa:bb:cc:dd:ee:" + ip.takeLast(2)
    }

    @Test
    fun aScanIsStoredWithItsDevicesAndUploadedAndRemoteSettingsAreKept() {
        val context = RuntimeEnvironment.getApplication()
        val repository = NetworkDevicesRepositoryFactory.create(context, PreferenceFactory.create(context)) { WeplanSdkProcess.account(8) }
        // Before any update, the repository returns the default delay.
        assertEquals(NetworkDevicesSettings.Default.delay, repository.getCurrentNetworkDevicesSettings().delay)
        repository.updateCurrentNetworkDevicesSettings(object : NetworkDevicesSettings {
            override fun getTimeout() = 250
            override fun getDelay() = 600_000L
        })
        // This account provider throws, so the settings read has to succeed without calling it.
        val settings = NetworkDevicesRepositoryFactory.create(context, PreferenceFactory.create(context)) { throw IllegalStateException() }
            .getCurrentNetworkDevicesSettings()
        assertEquals(250, settings.timeout)
        assertEquals(600_000L, settings.delay)

        repository.addSnapshot(object : NetworkDevicesSnapshot {
            override val date: WeplanDate = WeplanDateUtils.now()
            override val location: LocationReadable? = null
            override val wifiData: WifiData? = null
            override val ip = "192.168.1.10"
            override val connectedDeviceList = listOf(device("192.168.1.20"), device("192.168.1.21"))
            // The settings read back from the second instance go along with the snapshot, so the
            // upload carries the 600000 ms delay.
            override val settings: NetworkDevicesSettings? = settings
        })

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        // Device order is kept through storage, so the second entry is the .21 device.
        assertEquals("192.168.1.21", rows.single().connectedDeviceList[1].ip)

        WeplanRoutes.kpis.clear()
        assertNotNull(RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/")).sendNetworkDevices(rows).now())
        val sent = WeplanRoutes.kpis["networkdevices"]!!.single()
        assertEquals(8, sent.getInt("idRelationLinePlan"))
        // devicesCount is expected to match the two devices in the stored list.
        assertEquals(2, sent.getInt("devicesCount"))
        // The first uploaded device is .20, whose MAC therefore ends in 20.
        assertEquals("aa:bb:cc:dd:ee:20", sent.getJSONArray("devices").getJSONObject(0).getString("mac"))
        // The delay is sent under the name minSendTime inside the settings object.
        assertEquals(600_000L, sent.getJSONObject("settings").getLong("minSendTime"))

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
