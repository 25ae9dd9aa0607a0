package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength

import android.telephony.SignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CdmaSignalStrength

/**
 * A CDMA reading from the phone's latest SignalStrength; values it doesn't give are Int.MAX_VALUE.
 */
class RawCdmaSignalStrength(private val raw: SignalStrength) : CdmaSignalStrength {
    override val dbm: Int get() = raw.cdmaDbm
    override val asuLevel: Int get() = Int.MAX_VALUE
    override val level: Int get() = raw.level
}
