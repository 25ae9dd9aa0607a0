/*
 * Feeds a sequence of mobility statuses into MobilitySnapshotAcquisitionController, stores each
 * snapshot it emits through the repository, and checks both the stored periods and their upload. A
 * snapshot is expected only when the status changes. It describes the period that has just ended
 * together with the status that follows it. The listener is the only path from the controller to
 * the repository.
 */
package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.MobilitySnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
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
class MobilitySnapshotRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    private val account = WeplanSdkProcess.account(9)

    @Test
    fun eachStatusChangeStoresThePreviousPeriodWhichTheDataApiUploads() {
        val repository = MobilitySnapshotRepositoryFactory.create(RuntimeEnvironment.getApplication()) { account }
        val controller = MobilitySnapshotAcquisitionController { null }
        controller.addListener(object : SnapshotAcquisitionController.SnapshotListener<MobilitySnapshot> {
            override fun onNewSnapshot(snapshot: MobilitySnapshot?) { repository.addSnapshot(snapshot!!) }
        })

        controller.processEvent(MobilityStatus.STILL)
        // A repeated STILL is not a change, so it emits nothing and the STILL period goes on.
        controller.processEvent(MobilityStatus.STILL)
        // Changing from STILL to WALKING closes the STILL period, which becomes the first row.
        controller.processEvent(MobilityStatus.WALKING)
        // Changing from WALKING to IN_VEHICLE closes the walking period. The IN_VEHICLE period
        // stays open and is not stored.
        controller.processEvent(MobilityStatus.IN_VEHICLE)

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        // Two rows are expected, in the order their periods ended.
        assertEquals(listOf(MobilityStatus.STILL, MobilityStatus.WALKING), rows.map { it.mobilityStatus })
        assertEquals(MobilityStatus.IN_VEHICLE, rows[1].mobilityStatusTo)

        val api = RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/"))
        WeplanRoutes.kpis.clear()
        assertNotNull(api.sendMobilitySnapshot(rows).now())
        val sent = WeplanRoutes.kpis["mobility"]!!
        // The upload keeps that order and sends each status by its name.
        assertEquals(listOf("STILL", "WALKING"), sent.map { it.getString("mobility") })
        assertEquals(9, sent[0].getInt("idRelationLinePlan"))
        // The first sent record names WALKING as the status that followed STILL.
        assertEquals("WALKING", sent[0].getString("mobilityTo"))

        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
