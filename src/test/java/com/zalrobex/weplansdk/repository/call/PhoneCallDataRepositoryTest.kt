/*
 * Stores one hand-made outgoing call through the phone call repository, reads it back, uploads it
 * to the local server and deletes it. The cell fixture is both the start cell and the only entry
 * of the cell list. Its cellId 77 can therefore be followed from storage to the uploaded
 * cellDataStart. The factory's account depends on the call: 2 for a dual-SIM call, 11 otherwise.
 * So idRelationLinePlan 11 in the upload shows that the single-SIM account was used.
 */
package com.zalrobex.weplansdk.repository.call

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCall
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallType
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
class PhoneCallDataRepositoryTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /**
     * Only cellId and type are set; location, signal and identity are null, so the stored cell
     * carries nothing else.
     */
    private val cell = object : CellDataReadable {
        override val cellId = 77
        override val userLocation: LocationReadable? = null
        override val type = CellDataReadable.Type.LTE
        override val signalStrength: CellSignalStrength? = null
        override val identity: CellIdentity? = null
    }

    private val call = object : PhoneCall {
        override val type = PhoneCallType.OUTGOING
        override val phoneNumber = "+34600000000"
        override val isDualSim = false
        override val startDate: WeplanDate = WeplanDateUtils.now()
        // The per-network durations add up to the call's total: 0 + 10,000 + 0 + 50,000 + 0 =
        // 60,000 ms. That total is checked on the stored row and again in timestampEnd.
        override val wifiDurationInMillis = 0L
        override val `2gDurationInMillis` = 10_000L
        override val `3gDurationInMillis` = 0L
        override val `4gDurationInMillis` = 50_000L
        override val unknownDurationInMillis = 0L
        override val networkAtStart = Network.get(13)
        override val networkAtEnd = Network.get(2)
        override val mobilityStart = MobilityStatus.STILL
        override val mobilityEnd = MobilityStatus.WALKING
        override val connectionAtStart = Connection.UNKNOWN
        override val connectionAtEnd = Connection.UNKNOWN
        override val callStartCellData: CellDataReadable? = cell
        override val callEndCellData: CellDataReadable? = null
        override val cellDataList = listOf<CellDataReadable>(cell)
        override val voWifiAvailableStart = false
        override val voWifiAvailableEnd = false
        override val volteAvailableStart = true
        override val volteAvailableEnd = true
        override val handOverCount = 1
        override val csfbTimeInMillis = 0L
        override val offhookTimeInMillis = 2_000L
        override fun hasCsFallback() = true
    }

    @Test
    fun aCallIsStoredUnderItsLinePlanAndUploaded() {
        // isDualSim is false for this call, so the lambda returns account 11.
        val repository = PhoneCallRepositoryFactory.create(RuntimeEnvironment.getApplication()) { WeplanSdkProcess.account(if (it.isDualSim) 2 else 11) }
        repository.addSnapshot(call)

        val rows = repository.getData(0, WeplanDateUtils.nowMillis())
        // The stored total duration is the sum of the per-network durations.
        assertEquals(60_000L, rows.single().totalDurationInMillis)
        assertEquals(77, rows.single().cellDataList.single().cellId)

        // The routes are cleared before the upload, so single() below sees only this call.
        WeplanRoutes.kpis.clear()
        assertNotNull(RetrofitSdkDataApiCalls(LocalServer.start().url("/weplan/")).sendPhoneCall(rows).now())
        val sent = WeplanRoutes.kpis["phonecall"]!!.single()
        assertEquals(11, sent.getInt("idRelationLinePlan"))
        assertEquals(PhoneCallType.OUTGOING.value, sent.getInt("type"))
        assertEquals(50_000L, sent.getLong("duration4G"))
        // The phone number is not sent as it is: the upload carries its String.hashCode as a
        // decimal string.
        assertEquals("+34600000000".hashCode().toString(), sent.getString("phoneNumber"))
        assertEquals(77, sent.getJSONObject("cellDataStart").getInt("cellId"))
        // The end timestamp is the start plus the total duration: start + 60,000 ms.
        assertEquals(call.startDate.millis + 60_000L, sent.getLong("timestampEnd"))
        // Mobility goes out as the enum's readableName, not as its ordinal.
        assertEquals(MobilityStatus.WALKING.readableName, sent.getString("mobilityEnd"))

        // Deleting the uploaded rows leaves nothing to send.
        repository.deleteData(rows)
        assertFalse(repository.isDataAvailableToSend())
    }
}
