package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength

import android.os.Build
import android.telephony.CellSignalStrengthGsm
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.GsmSignalStrength

/**
 * A GSM cell's reading from the radio; signalStrength is the ASU level (0-31, 99 unknown); values the OS version can't
 * give are Int.MAX_VALUE.
 */
class WrappedGsmSignalStrength(private val cellSignalStrength: CellSignalStrengthGsm) : GsmSignalStrength {
    override val dbm: Int get() = cellSignalStrength.dbm
    override val asuLevel: Int get() = cellSignalStrength.asuLevel
    override val level: Int get() = cellSignalStrength.level
    override val signalStrength: Int get() = cellSignalStrength.asuLevel
    override val bitErrorRate: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) cellSignalStrength.bitErrorRate else Int.MAX_VALUE
    override val timingAdvance: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cellSignalStrength.timingAdvance else Int.MAX_VALUE
}
