/*
 * Checks how ScanWifiEventDetector treats old scan results. The shadow WifiManager holds one
 * result stamped at boot, and the clock moves 20 s. Then refresh is called once with a failing
 * scan request and once with a succeeding one. WeplanSdkProcess.settle runs after each refresh
 * before the listener's events are counted.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowScanResult
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanWifiEventDetectorTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun staleResultsAreDroppedAfterAFailedScanRequestAndKeptAfterASuccessfulOne() {
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        // One network found at boot, read 20 s later.
        wifi.setScanResults(listOf(ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "WPA2", -60, 2437).apply { timestamp = 0L }))
        // Idling the main looper for 20 s moves the clock, so the boot-time result is 20 s old
        // when read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        val detector = ScanWifiEventDetector(app)
        val events = mutableListOf<ScanWifiEvent>()
        detector.addListener { events.add(it) }

        // The scan request posts the results broadcast whether it succeeds or not.
        wifi.setStartScanSucceeds(false)
        detector.refresh()
        WeplanSdkProcess.settle()
        // With the scan request failed, the 20-second-old result is dropped and no event is sent.
        assertEquals(0, events.size)

        wifi.setStartScanSucceeds(true)
        detector.refresh()
        WeplanSdkProcess.settle()
        // After a successful request the same result is kept, so one event arrives carrying that
        // BSSID.
        assertEquals(listOf("00:11:22:33:44:55"), events.single().scanWifiList.map { it.BSSID })
    }
}
