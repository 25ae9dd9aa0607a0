/*
 * Adapts the platform's per-technology cell identity objects into one type that answers only
 * mobile country code (MCC) and mobile network code (MNC), with -1 wherever a value cannot be
 * read. The companion's get picks the subclass from the runtime type of a CellInfo, or falls back
 * to the shared Unknown object. Codes are read from the wrapped identity only when first asked
 * for, and then kept.
 */
package com.zalrobex.user.extension.telephony

import android.os.Build
import androidx.annotation.RequiresApi
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma

internal sealed class UserCellIdentity {
    class Lte(
        raw: CellIdentityLte
    ): UserCellIdentity() {
        /**
         * The getter is called once, on first access, and the result is cached. Below API 17
         * (JELLY_BEAN_MR1) the platform getter is skipped and -1 is stored.
         */
        private val rawMnc by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) raw.mnc else -1 }
        private val rawMcc by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) raw.mcc else -1 }

        override fun getMnc(): Int {
            return rawMnc
        }

        override fun getMcc(): Int {
            return rawMcc
        }
    }
    class Wcdma(
        raw: CellIdentityWcdma
    ): UserCellIdentity() {
        /**
         * Same lazy, cached read as the LTE case, but gated on API 18 (JELLY_BEAN_MR2). On older
         * devices both codes are -1.
         */
        private val rawMnc by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) raw.mnc else -1 }
        private val rawMcc by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) raw.mcc else -1 }

        override fun getMnc(): Int {
            return this.rawMnc
        }

        override fun getMcc(): Int {
            return this.rawMcc
        }
    }
    class Gsm(
        raw: CellIdentityGsm
    ): UserCellIdentity() {
        private val rawMnc by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) raw.mnc else -1 }
        private val rawMcc by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) raw.mcc else -1 }

        override fun getMnc(): Int {
            return this.rawMnc
        }

        override fun getMcc(): Int {
            return this.rawMcc
        }
    }
    class Cdma(
        raw: CellIdentityCdma
    ): UserCellIdentity() {
        /**
         * The CDMA identity passed in is never read, so both codes are always -1 for CDMA cells.
         */
        override fun getMnc(): Int {
            return -1
        }

        override fun getMcc(): Int {
            return -1
        }
    }

    /**
     * A single shared instance is used for a null CellInfo, for any CellInfo subtype not matched
     * below, and for any exception thrown while building a wrapper.
     */
    object Unknown: UserCellIdentity() {
        override fun getMnc(): Int {
            return -1
        }

        override fun getMcc(): Int {
            return -1
        }
    }

    /**
     * -1 is the agreed "not available" value that every subclass returns when it has no code.
     */
    abstract fun getMcc(): Int
    abstract fun getMnc(): Int

    companion object {
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        fun get(cellInfo: CellInfo?): UserCellIdentity {
            return try {
                when (cellInfo) {
                    is CellInfoLte -> Lte(cellInfo.cellIdentity)
                    is CellInfoWcdma -> Wcdma(cellInfo.cellIdentity)
                    is CellInfoGsm -> Gsm(cellInfo.cellIdentity)
                    is CellInfoCdma -> Cdma(cellInfo.cellIdentity)
                    else -> UserCellIdentity.Unknown
                }
            } catch (e: Exception) {
                // An exception thrown while reading cellIdentity or constructing a wrapper returns
                // Unknown instead of propagating to the caller.
                UserCellIdentity.Unknown
            }
        }
    }
}
