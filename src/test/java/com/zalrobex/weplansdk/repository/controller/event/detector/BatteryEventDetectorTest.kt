/*
 * Sends battery-changed broadcasts to BatteryEventDetector, checks which ones reach its listener,
 * and round-trips one event through BatteryInfo's JSON. batteryChanged sends an
 * ACTION_BATTERY_CHANGED with a level, scale 100, a status and a temperature. It then idles the
 * main looper so the detector's receiver runs before the next call.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryStatus
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryEventDetectorTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun batteryChanged(level: Int, status: Int) {
        // The broadcast is sticky, like the system's battery broadcast, so a receiver registered
        // later still gets the last value.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, status)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBatteryChangeReachesTheListenersOnlyWhenTheLevelChangesAndSurvivesItsJson() {
        val detector = BatteryEventDetector(app)
        val events = mutableListOf<BatteryInfo>()
        detector.addListener { events.add(it) }

        // The second broadcast keeps level 45 and changes only the status, so it produces no
        // event; the third drops the level to 44 and does.
        batteryChanged(45, BatteryManager.BATTERY_STATUS_CHARGING)
        batteryChanged(45, BatteryManager.BATTERY_STATUS_DISCHARGING)
        batteryChanged(44, BatteryManager.BATTERY_STATUS_DISCHARGING)

        // The percentage is level over scale: 45 / 100 = 0.45.
        assertEquals(listOf(0.45f, 0.44f), events.map { it.percentage })
        assertEquals(listOf(BatteryStatus.CHARGING, BatteryStatus.DISCHARGING), events.map { it.status })
        val copy = BatteryInfo.fromJsonString(events[0].toJsonString())!!
        assertEquals(0.45f, copy.percentage)
        assertEquals(BatteryStatus.CHARGING, copy.status)
        // Temperature survives the JSON round trip within 0.001 of 25.3.
        assertEquals(25.3, copy.getTemperature(), 0.001)
    }
}
