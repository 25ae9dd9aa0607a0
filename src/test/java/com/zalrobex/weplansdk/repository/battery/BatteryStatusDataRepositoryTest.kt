package com.zalrobex.weplansdk.repository.battery

import android.app.Application
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.BatteryStatusSerializer
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusSerializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryStatusDataRepositoryTest {

    private val account = object : AccountExtraDataReadable {
        override val weplanAccountId = 1
        override val relationLinePlanId = 7
        override val relationWeplanDeviceId = 3
    }

    private fun interval(start: Int, end: Int, dischargingMillis: Long) = object : BatteryStatusReadable {
        override val batteryStartPercentageLevel = start
        override val batteryEndPercentageLevel = end
        override val minBatteryPercentageLevel = minOf(start, end)
        override val maxBatteryPercentageLevel = maxOf(start, end)
        override val dischargingTimeInMillis = dischargingMillis
        override val chargingTimeInMillis = 0L
        override val notChargingTimeInMillis = 0L
        override val fullTimeInMillis = 0L
        override val cellDischarging: CellDataReadable? = null
        override val cellCharging: CellDataReadable? = null
        override val cellNotCharging: CellDataReadable? = null
        override val cellFull: CellDataReadable? = null
        override val date: WeplanDate = WeplanDateUtils.now()
    }

    @Test
    fun intervalsOfOneHourBecomeOneStoredRowThatSerializesForUpload() {
        val repository = BatteryStatusRepositoryFactory.create(RuntimeEnvironment.getApplication()) { account }

        repository.addSnapshot(interval(80, 75, 600_000))
        repository.addSnapshot(interval(75, 72, 300_000))

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        assertEquals(1, rows.size)
        val json = GsonBuilder()
            .registerTypeHierarchyAdapter(BatteryStatusSerializable::class.java, BatteryStatusSerializer())
            .create().toJsonTree(rows[0], BatteryStatusSerializable::class.java) as JsonObject
        assertEquals(7, json["idRelationLinePlan"].asInt)
        assertEquals(80, json["batteryStart"].asInt)
        assertEquals(72, json["batteryEnd"].asInt)
        assertEquals(72, json["minBattery"].asInt)
        assertEquals(900_000L, json["dischargingTime"].asLong)
        assertFalse(json.has("chargingTime"))
        assertEquals(60, json["granularity"].asInt)

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
