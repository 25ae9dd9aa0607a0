/*
 * Checks that CurrentCellData.Builder turns a registered LTE CellInfo into the SDK's readable cell
 * data. The CellInfo is made with Robolectric's shadow builders, so no device is needed. The test
 * expects the LTE type, the cell id, the carrier and country numbers and the RSRP to carry over
 * from that CellInfo.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model

import com.zalrobex.weplansdk.WeplanSdkProcess

import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength
import android.app.Application
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder

/** A registered LTE cell from the radio becomes the SDK's cell data: type, identity, carrier and signal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CurrentCellDataTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    @Test
    fun lteCellInfoGivesLteCellData() {
        // The cell is marked as registered, and its MCC and MNC are given as strings, the form the
        // Android LTE identity takes them in.
        val cellInfo = CellInfoLteBuilder.newBuilder()
            .setRegistered(true)
            .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("214").setMnc("07").setCi(123456).setTac(42).build())
            .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-98).setRsrq(-11).build())
            .build()

        // The builder gets only withCellInfo before build, so every field asserted below must come
        // from that one CellInfo.
        val cell = CurrentCellData.Builder().withCellInfo(cellInfo).build()

        assertEquals(CellDataReadable.Type.LTE, cell.type)
        assertEquals(123456, cell.cellId)
        // The MNC string "07" is expected back as the integer 7, so the leading zero is lost in
        // the conversion. If identity were null, the !! would throw before the comparison runs.
        assertEquals(7, cell.identity!!.networkCarrierIdentifier)
        assertEquals(214, cell.identity!!.countryIdentifier)
        // signalStrength has the general type. The cast expects an LteSignalStrength for an LTE
        // cell and throws ClassCastException for any other kind.
        assertEquals(-98, (cell.signalStrength as LteSignalStrength).rsrp)
    }
}
