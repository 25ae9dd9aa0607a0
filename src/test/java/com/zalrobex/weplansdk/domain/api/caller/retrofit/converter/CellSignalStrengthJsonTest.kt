/*
 * Sends a hand-made LTE signal reading through ConverterFactory's serializer and back, checking
 * both the JSON text and the values read back.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** An LTE reading goes through the KPI serializer as JSON without its unreported values, and reads back. */
class CellSignalStrengthJsonTest {

    private val reading = object : LteSignalStrength {
        override val dbm = -95
        override val asuLevel = 45
        override val level = 3
        override val signalStrength = 20
        override val rsrp = -95
        override val rsrq = -10
        // Int.MAX_VALUE is how this reading marks rssnr and cqi as unreported; the JSON must not
        // name either field.
        override val rssnr = Int.MAX_VALUE
        override val cqi = Int.MAX_VALUE
        override val timingAdvance = 7
    }

    @Test
    fun lteReadingKeepsItsOwnFieldsAndLeavesOutUnreportedOnes() {
        val json = ConverterFactory.serializer.serialize(reading, LteSignalStrength::class.java)
        // The JSON is passed as the failure message, so a failing run shows the full text.
        assertFalse(json, json.contains("rssnr") || json.contains("cqi"))

        val back = ConverterFactory.serializer.deserialize(json, LteSignalStrength::class.java)!!
        assertEquals(-95, back.rsrp)
        assertEquals(-10, back.rsrq)
        assertEquals(7, back.timingAdvance)
        // A field left out of the JSON reads back as Int.MAX_VALUE, so an unreported value stays
        // unreported after the round trip.
        assertEquals(Int.MAX_VALUE, back.rssnr)
        assertEquals(-95, back.dbm)
    }
}
