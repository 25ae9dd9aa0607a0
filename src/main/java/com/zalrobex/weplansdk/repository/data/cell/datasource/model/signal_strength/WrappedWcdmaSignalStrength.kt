/*
 * Adapts the platform CellSignalStrengthWcdma to the WcdmaSignalStrength interface: dbm, asuLevel
 * and level are forwarded on each read, while bitErrorRate is read once by reflection from a named
 * field and then kept.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength

import android.os.Build
import androidx.annotation.RequiresApi
import android.telephony.CellSignalStrengthWcdma
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.WcdmaSignalStrength
import timber.log.Timber
import java.lang.reflect.Field

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class WrappedWcdmaSignalStrength(cellSignalStrengthWcdma: CellSignalStrengthWcdma) : WcdmaSignalStrength {

    private val signalStrength: CellSignalStrengthWcdma = cellSignalStrengthWcdma

    // Cached value, read lazily on first access
    private var cachedBitErrorRate: Int = -1

    override val dbm: Int
        get() = signalStrength.dbm

    override val asuLevel: Int
        get() = signalStrength.asuLevel

    override val level: Int
        get() = signalStrength.level

    override val bitErrorRate: Int
        get() {
            // A negative value means not read yet. The Integer.MAX_VALUE failure result is
            // positive, so a failed lookup is cached too, while a field that itself holds a
            // negative number is read again on every access.
            if (cachedBitErrorRate < 0) {
                cachedBitErrorRate = readFieldValue("mBitErrorRate")
            }
            return cachedBitErrorRate
        }

    // Reads a private int field of the wrapped signal strength by reflection
    private fun readFieldValue(fieldName: String): Int {
        // Stays Integer.MAX_VALUE when the field is missing or cannot be read, because both
        // exceptions are logged and swallowed.
        var value = Integer.MAX_VALUE
        try {
            val field: Field = signalStrength.javaClass.getDeclaredField(fieldName)
            field.isAccessible = true
            value = field.getInt(signalStrength)
        } catch (e: NoSuchFieldException) {
            Timber.e(e, "Error getting value %s", fieldName)
        } catch (e: IllegalAccessException) {
            Timber.e(e, "Error getting value %s", fieldName)
        }
        return value
    }

}
