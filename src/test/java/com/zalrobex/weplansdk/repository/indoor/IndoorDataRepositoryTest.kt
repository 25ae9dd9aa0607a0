/*
 * Stores one indoor snapshot through the repository from IndoorRepositoryFactory, reads it back,
 * uploads it to the local server and deletes it. The snapshot carries battery, screen, mobility
 * and a single light sensor reading. The fixtures set every field of their interfaces, but only
 * the sensor reading, plug status, account id, mobility and sensor type are asserted, so a change
 * to any other field goes unnoticed. The rows passed to deleteData are the same rows that were
 * read and uploaded, which is why nothing is left to send afterwards.
 */
package com.zalrobex.weplansdk.repository.indoor

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryHealth
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryPluggedStatus
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorInfo
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorReportingMode
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorType
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo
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
class IndoorDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /**
     * Describes the light sensor used by the single sensor event. After upload, only its type is
     * checked.
     */
    private val light = object : SensorInfo {
        override val fifoMaxEventCount = 0
        override val fifoReservedEventCount = 0
        override val maxDelay = 0
        override val maximumRange = 1000f
        override val minDelay = 0
        override val name = "light"
        override val power = 0.1f
        override val reportingMode = SensorReportingMode.REPORTING_MODE_ON_CHANGE
        override val resolution = 1f
        override val type = SensorType.LIGHT
        // typeName is taken from the enum's readableName, so it matches type.
        override val typeName = SensorType.LIGHT.readableName
        override val vendor = "test"
        override val version = 1
    }

    /**
     * Cell, Wi-Fi and location are null in this snapshot, so storing and uploading it must succeed
     * without them.
     */
    private val snapshot = object : IndoorData {
        override val date: WeplanDate = WeplanDateUtils.now()
        // Takes whichever ringer mode the enum declares last instead of naming one.
        override val ringerMode = RingerMode.values().last()
        override val connection = Connection.UNKNOWN
        override val network = Network.get(13)
        override val cellData: CellDataReadable? = null
        override val wifiData: WifiData? = null
        override val location: LocationReadable? = null
        // A battery that is charging over USB at 55 percent. The USB plug status is read back from
        // the stored row below.
        override val batteryInfo = object : BatteryInfo {
            override val status = BatteryStatus.CHARGING
            override val health = BatteryHealth.BATTERY_HEALTH_GOOD
            override val pluggedStatus = BatteryPluggedStatus.USB
            override val percentage = 55f
            override val rawTemperature = 300
        }
        override val currentMobility = MobilityStatus.STILL
        override val scanWifiList = emptyList<ScanWifiData>()
        // A single event holding the single value 312. Reading it back through three single()
        // calls fails if storage duplicates or drops anything at any level.
        override val currentSensorStatus = listOf<SensorEventInfo>(object : SensorEventInfo {
            override val date: WeplanDate = WeplanDateUtils.now()
            override val accuracy = 3
            override val sensorInfo = light
            override val values = listOf(312f)
            override val elapsedTimeInMillis = 50L
        })
        // The screen has been on for 2.5 s and the off duration is null, so the stored row has to
        // accept a null in one of its nullable fields.
        override val screenUsageInfo = object : ScreenUsageInfo {
            override val screenState = ScreenState.ACTIVE
            override val elapsedTimeFromScreenOnInMillis: Long? = 2_500L
            override val elapsedTimeFromScreenOffInMillis: Long? = null
        }
    }

    @Test
    fun anIndoorSnapshotIsStoredWithItsSensorsAndUploaded() {
        val context = RuntimeEnvironment.getApplication()
        // The lambda supplies account 6, which is expected back as idRelationLinePlan in the
        // upload.
        val repository = IndoorRepositoryFactory.create(context, PreferenceFactory.create(context)) { WeplanSdkProcess.account(6) }
        repository.addSnapshot(snapshot)

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        // A delta of 0 requires exactly 312 after the round trip through storage.
        assertEquals(312f, rows.single().currentSensorStatus.single().values.single(), 0f)
        assertEquals(BatteryPluggedStatus.USB, rows.single().batteryInfo.pluggedStatus)

        WeplanRoutes.kpis.clear()
        assertNotNull(RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/")).sendIndoor(rows).now())
        val sent = WeplanRoutes.kpis["indoor"]!!.single()
        assertEquals(6, sent.getInt("idRelationLinePlan"))
        // Mobility is expected as a string equal to the enum's readableName.
        assertEquals(MobilityStatus.STILL.readableName, sent.getString("mobility"))
        assertEquals(1, sent.getJSONArray("sensorEventList").length())
        // The sensor inside the first uploaded event must carry the numeric value of the LIGHT
        // type.
        assertEquals(SensorType.LIGHT.value, sent.getJSONArray("sensorEventList").getJSONObject(0).getJSONObject("sensor").getInt("type"))

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
