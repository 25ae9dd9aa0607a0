/*
 * Stores two traffic snapshots of one app on one LTE cell and reads them back grouped by
 * connection type. It uploads the groups to the local server and then deletes them. The cell
 * fixture supplies a duration of 60,000 ms and no bytes of its own, while the app consumption
 * objects carry the traffic. Account 6 given to the factory becomes idRelationLinePlan in each
 * uploaded group.
 */
package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.cell.WifiInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.NetworkCellData
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.cell.model.AppCellSnapshot
import localserver.LocalServer
import localserver.WeplanRoutes
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppCellTrafficRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    private val account = WeplanSdkProcess.account(6)

    /**
     * Each snapshot takes its duration from this cell, 60,000 ms, so two snapshots on one
     * connection add up to 120,000 ms.
     */
    private val cell = object : NetworkCellData {
        override fun getCellData(): CellDataReadable? = null
        override fun getWifiInfo(): WifiInfo? = null
        override fun getNetworkType() = Network.NETWORK_TYPE_LTE
        override fun getConnectionType() = Connection.MOBILE
        override fun getDurationInMillis() = 60_000L
        override fun getBytesIn() = 0L
        override fun getBytesOut() = 0L
        override fun getDateTime(): WeplanDate = WeplanDateUtils.now()
        override fun getHint() = ""
    }

    @Test
    fun anAppsSnapshotsOfADayAddUpPerConnectionAndAreUploadedAsOneGroupEach() {
        val repository = AppCellTrafficRepositoryFactory.create(RuntimeEnvironment.getApplication()) { account }
        // First snapshot: mobile 1,000 bytes in and 100 out, Wi-Fi 5,000 in and 500 out.
        val app = AppAcquisitionController.DataAppConsumption(10_123, "Maps", "com.maps")
            .addMobileConsumption(1_000, 100)
            .addWifiConsumption(5_000, 500, 0)
        repository.addSnapshot(AppCellSnapshot(cell, app))
        // The second snapshot is the same app, mobile only, with 2,000 in and 200 out.
        repository.addSnapshot(AppCellSnapshot(cell, AppAcquisitionController.DataAppConsumption(10_123, "Maps", "com.maps")
            .addMobileConsumption(2_000, 200)))

        // The end bound is one millisecond past now, so rows stamped at the current time fall
        // inside the range.
        val groups = repository.getData(0, WeplanDateUtils.nowMillis() + 1)
        // One group per connection type: mobile and Wi-Fi.
        assertEquals(2, groups.size)
        val mobile = groups.single { it.single().connectionType == Connection.MOBILE }.single()
        // Mobile sums both snapshots: 1,000 + 2,000 = 3,000 in, 100 + 200 = 300 out, and 60,000 ×
        // 2 = 120,000 ms.
        assertEquals(3_000L, mobile.bytesIn)
        assertEquals(300L, mobile.bytesOut)
        assertEquals(120_000L, mobile.durationInMillis)

        val api = RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/"))
        WeplanRoutes.kpis.clear()
        api.sendAppCellTraffic(groups).now()
        val sent = WeplanRoutes.kpis["appCellTraffic"]!!
        assertEquals(2, sent.size)
        // Each group goes out as its own record; the Wi-Fi record lists the app under apps with
        // the 5,000 bytes in from the first snapshot.
        val wifi = sent.single { it.getInt("connectionType") == Connection.WIFI.type }
        assertEquals(6, wifi.getInt("idRelationLinePlan"))
        assertEquals(5_000L, wifi.getJSONArray("apps").getJSONObject(0).getLong("bytesIn"))
        assertEquals("com.maps", wifi.getJSONArray("apps").getJSONObject(0).getString("appPackage"))

        // After deletion, the same range reads back empty.
        repository.deleteData(groups)
        assertTrue(repository.getData(0, WeplanDateUtils.nowMillis() + 1).isEmpty())
    }
}
