/*
 * Drives raw byte-count samples through GlobalThroughputAcquisitionController and checks the
 * resulting row and its upload. The controller reads its thresholds through
 * repository::getSettings, so the Wi-Fi profile must be stored with updateProfileSettings before
 * any sample is processed. Each snapshot the controller emits is handed by the listener to
 * repository.addSnapshot. The test then reads the stored rows, posts them with
 * sendGlobalThroughput to the local server and checks the JSON that arrives. Finally it deletes
 * the rows and checks that the repository asks for a remote settings update.
 */
package com.zalrobex.weplansdk.repository.throughput

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.GlobalThroughputAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ProfileThroughputSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model.ThroughputSettings
import com.zalrobex.weplansdk.repository.controller.event.detector.ThroughputEventDetector
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import localserver.LocalServer
import localserver.WeplanRoutes
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalThroughputRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    private val account = WeplanSdkProcess.account(5)

    /**
     * Each sample is one event's byte counts. It defaults to a Wi-Fi connection with an unknown
     * network type.
     */
    private fun sample(bytesIn: Long, bytesOut: Long, connection: Connection = Connection.WIFI) =
        object : ThroughputEventDetector.Throughput {
            override val connection = connection
            override val network = Network.NETWORK_TYPE_UNKNOWN
            override val bytesIn = bytesIn
            override val bytesOut = bytesOut
        }

    @Test
    fun aWifiDownloadSessionUnderTheStoredProfileBecomesARowThatTheDataApiUploads() {
        val context = RuntimeEnvironment.getApplication()
        val repository = GlobalThroughputRepositoryFactory.create(context, { account }, PreferenceFactory.create(context))
        // Only the Wi-Fi profile is set: a 1_000-byte download threshold, at most 2 invalid events
        // per session and a 5_000-byte minimum session total.
        repository.updateProfileSettings(object : ProfileThroughputSettings {
            override val profile2G: ThroughputSettings? = null
            override val profile3G: ThroughputSettings? = null
            override val profile4G: ThroughputSettings? = null
            override val profileWifi: ThroughputSettings = object : ThroughputSettings {
                override val thresholdDownloadBytes = 1_000L
                override val maxInvalidEventsPerSession = 2
                override val minTotaDownloadBytes = 5_000L
            }
        })
        // With the mobile profiles null, an LTE lookup returns no settings.
        assertNull(repository.getSettings(Connection.MOBILE, Network.NETWORK_TYPE_LTE))

        // The controller takes settings from the repository and mobility from the last lambda. The
        // two lambdas in between return null.
        val controller = GlobalThroughputAcquisitionController(repository::getSettings, { null }, { null }, { MobilityStatus.STILL })
        controller.addListener(object : SnapshotAcquisitionController.SnapshotListener<GlobalThroughput> {
            // The listener assumes the controller never emits a null snapshot.
            override fun onNewSnapshot(snapshot: GlobalThroughput?) { repository.addSnapshot(snapshot!!) }
        })
        // a short session below the minimum total is dropped, then one of 2_000 + 4_000 + 3_000
        listOf(sample(2_000, 0), sample(0, 0), sample(0, 0),
            sample(2_000, 0), sample(4_000, 0), sample(3_000, 0), sample(10, 0), sample(10, 0))
            .forEach { controller.processEvent(it) }

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        assertEquals(1, rows.size)
        // 2_000 + 4_000 + 3_000 = 9_000 bytes from three snapshots. The two 10-byte samples are
        // not counted, and the first 2_000 session falls short of the 5_000 minimum.
        assertEquals(9_000L, rows[0].bytes)
        assertEquals(3, rows[0].sessionStats!!.snapshotCount)
        // The row keeps the settings that were in force for the session.
        assertEquals(1_000L, rows[0].settings.thresholdDownloadBytes)

        val api = RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/"))
        WeplanRoutes.kpis.clear()
        api.sendGlobalThroughput(rows).now()
        val sent = WeplanRoutes.kpis["globalThroughput"]!!.single()
        assertEquals(5, sent.getInt("idRelationLinePlan"))
        assertEquals(9_000L, sent.getLong("bytes"))
        assertEquals(GlobalThroughput.Type.Download.value, sent.getInt("type"))
        assertEquals(Connection.WIFI.type, sent.getInt("connectionType"))
        // The session maximum is the largest single sample, 4_000.
        assertEquals(4_000L, sent.getJSONObject("sessionStats").getLong("max"))
        // The mobility comes from the controller's mobility lambda.
        assertEquals("STILL", sent.getString("mobility"))

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
        assertTrue(repository.shouldUpdateRemotely())
    }
}
