/*
 * Stores two battery intervals for one account, reads them back as a single row, uploads the row
 * to the local server through RetrofitSdkDataApiCalls, and deletes it. The interval helper builds
 * a BatteryStatusReadable from start and end levels and a discharge time. It leaves every other
 * time at zero and every cell null. The account handed to the factory supplies idRelationLinePlan
 * 7, which is checked in the upload.
 */
package com.zalrobex.weplansdk.repository.battery

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.battery.model.BatteryStatusReadable
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import localserver.LocalServer
import localserver.WeplanRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryStatusDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    private val account = WeplanSdkProcess.account(7)

    /**
     * Min and max come from the two levels; for example, interval(80, 75, 600_000) has min 75 and
     * max 80.
     */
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
    fun intervalsOfOneHourBecomeOneStoredRowThatTheDataApiUploads() {
        val repository = BatteryStatusRepositoryFactory.create(RuntimeEnvironment.getApplication()) { account }

        // Two intervals: 80 to 75 over 600,000 ms, then 75 to 72 over 300,000 ms.
        repository.addSnapshot(interval(80, 75, 600_000))
        repository.addSnapshot(interval(75, 72, 300_000))

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        // The two snapshots merge into one row. It keeps start 80 from the first and end and min
        // 72 from the second, and adds the discharge times: 600,000 + 300,000 = 900,000 ms.
        assertEquals(1, rows.size)

        // The API points at the local server's /weplan/ path, and the routes are cleared after
        // start so only this upload is recorded.
        val api = RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/"))
        WeplanRoutes.kpis.clear()
        assertNotNull(api.sendBatteryStatus(rows).now())
        val sent = WeplanRoutes.kpis["battery"]!!.single()
        assertEquals(7, sent.getInt("idRelationLinePlan"))
        assertEquals(80, sent.getInt("batteryStart"))
        assertEquals(72, sent.getInt("batteryEnd"))
        assertEquals(72, sent.getInt("minBattery"))
        assertEquals(900_000L, sent.getLong("dischargingTime"))
        // Charging time is zero in both intervals and is left out of the JSON.
        assertFalse(sent.has("chargingTime"))
        // The row goes out with granularity 60, matching the one-hour grouping.
        assertEquals(60, sent.getInt("granularity"))

        // Deleting the rows that were sent leaves nothing more to send.
        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
