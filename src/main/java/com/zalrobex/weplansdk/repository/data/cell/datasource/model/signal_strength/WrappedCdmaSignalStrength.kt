/*
 * Exposes a CDMA cell's dBm, ASU and signal level by reading the platform CellSignalStrengthCdma
 * on each access, with no conversion or fallback values.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength

import android.telephony.CellSignalStrengthCdma
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CdmaSignalStrength

/**
 * A CDMA cell's reading from the radio.
 */
class WrappedCdmaSignalStrength(private val signalStrength: CellSignalStrengthCdma) : CdmaSignalStrength {
    override val dbm: Int get() = signalStrength.dbm
    override val asuLevel: Int get() = signalStrength.asuLevel
    override val level: Int get() = signalStrength.level
}
