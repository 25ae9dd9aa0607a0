package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength

import android.telephony.SignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.WcdmaSignalStrength

/**
 * A WCDMA reading from the phone's latest SignalStrength (the radio reports it in the GSM fields, ASU 0-31, 99
 * unknown); values it doesn't give are Int.MAX_VALUE.
 */
class RawWcdmaSignalStrength(private val raw: SignalStrength) : WcdmaSignalStrength {
    override val dbm: Int get() = asuLevel.takeIf { it in 0..31 }?.let { -113 + 2 * it } ?: Int.MAX_VALUE
    override val asuLevel: Int get() = raw.gsmSignalStrength
    override val level: Int get() = raw.level
    override val bitErrorRate: Int get() = raw.gsmBitErrorRate
}
