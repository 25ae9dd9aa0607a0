/*
 * Exposes LTE signal values by looking up the first LTE part of a SignalStrength on each access.
 * Below Android 10, or when there is no LTE part, every LTE-specific field is Int.MAX_VALUE, while
 * level always comes from the whole SignalStrength.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength

import android.os.Build
import android.telephony.CellSignalStrengthLte
import android.telephony.SignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength

/**
 * An LTE reading from the phone's latest SignalStrength (its LTE part, Android 10+); values it doesn't give are
 * Int.MAX_VALUE.
 */
class RawLteSignalStrength(private val raw: SignalStrength) : LteSignalStrength {
    private val lte: CellSignalStrengthLte?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // With several LTE entries only the first is used, and every property repeats this
            // lookup rather than caching it.
            raw.getCellSignalStrengths(CellSignalStrengthLte::class.java).firstOrNull()
        } else null

    override val dbm: Int get() = lte?.dbm ?: Int.MAX_VALUE
    override val asuLevel: Int get() = lte?.asuLevel ?: Int.MAX_VALUE
    override val level: Int get() = raw.level
    override val signalStrength: Int get() = lte?.rssi ?: Int.MAX_VALUE
    override val rsrp: Int get() = lte?.rsrp ?: Int.MAX_VALUE
    override val rsrq: Int get() = lte?.rsrq ?: Int.MAX_VALUE
    override val rssnr: Int get() = lte?.rssnr ?: Int.MAX_VALUE
    override val cqi: Int get() = lte?.cqi ?: Int.MAX_VALUE
    override val timingAdvance: Int get() = lte?.timingAdvance ?: Int.MAX_VALUE
}
