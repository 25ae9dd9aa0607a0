/*
 * Feeds four screen sessions into the screen usage repository: three STILL and one WALKING, all
 * starting now. It expects them to fold into two rows, one per mobility status. It then checks the
 * aggregated STILL record that the data API posts to the local server, and that deleting the rows
 * empties the store.
 */
package com.zalrobex.weplansdk.repository.screen

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot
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
class ScreenUsageDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /**
     * Supplies line plan id 5, which is checked below as idRelationLinePlan.
     */
    private val account = WeplanSdkProcess.account(5)

    /**
     * Each session counts one launch and starts at the current time, so all four fall in the same
     * hour and only mobility splits them.
     */
    private fun session(millis: Long, mobility: MobilityStatus = MobilityStatus.STILL) = object : ScreenSnapshot {
        override val mobilityStatus = mobility
        override val totalDuration = millis
        override val launches = 1
        override val dateStart: WeplanDate = WeplanDateUtils.now()
    }

    @Test
    fun sessionsOfOneHourAndMobilityFoldIntoOneUploadedUsage() {
        val repository = ScreenUsageRepositoryFactory.create(RuntimeEnvironment.getApplication()) { account }
        repository.addSnapshot(session(30_000))
        repository.addSnapshot(session(90_000))
        repository.addSnapshot(session(10_000))
        repository.addSnapshot(session(5_000, MobilityStatus.WALKING))

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        // There are two rows: the three STILL sessions merged, and the single WALKING one.
        assertEquals(2, rows.size)

        WeplanRoutes.kpis.clear()
        assertNotNull(RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/")).sendScreenUsage(rows).now())
        // The predicate picks the STILL record out of the posted screen records.
        val still = WeplanRoutes.kpis["screen"]!!.single { it.getString("mobility") == MobilityStatus.STILL.readableName }
        assertEquals(5, still.getInt("idRelationLinePlan"))
        // The totals are 30_000 + 90_000 + 10_000 = 130_000 ms over 3 launches, with the shortest
        // session at 10_000 and the longest at 90_000.
        assertEquals(130_000L, still.getLong("totalDuration"))
        assertEquals(3, still.getInt("launches"))
        assertEquals(10_000L, still.getLong("sessionMinDuration"))
        assertEquals(90_000L, still.getLong("sessionMaxDuration"))
        assertEquals(60, still.getInt("granularity"))

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
