/*
 * Turns an Android CellInfo into a read-only snapshot of one cell's radio type, identity and
 * signal strength. Builder.withCellInfo picks the type from the CellInfo subclass and wraps the
 * matching identity and signal objects, withLocationRepository attaches a location source, and
 * build rejects a builder with no recognised type. The built object copies the builder's values
 * once at construction. The user location is fetched only when userLocation is first read, so it
 * is the last known location at that moment rather than at build time.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model

import android.annotation.SuppressLint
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
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthWcdma

import com.zalrobex.user.IBuilder
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable.Type
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.location.LocationIdentifier
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedCdmaCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedGsmCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedLteCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedWcdmaCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedCdmaSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedGsmSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedLteSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedWcdmaSignalStrength

internal class CurrentCellData private constructor(builder: Builder) : CellDataReadable {

    // Resolved on first access from the location identifier's last known location
    private val userLocationLazy: LocationReadable? by lazy { locationIdentifier?.getLastKnownLocation() }

    /**
     * These are read from the builder once, so changing the builder's fields after build does not
     * affect this instance.
     */
    override val type = builder.cellType
    override val signalStrength = builder.signalStrength
    override val identity = builder.identity
    private var locationIdentifier = builder.locationIdentifier

    /**
     * Falls back to Int.MAX_VALUE when no identity was set, so that value means no identity rather
     * than a real cell id.
     */
    override val cellId: Int get() = identity?.cellId ?: Int.MAX_VALUE

    override val userLocation get() = userLocationLazy

    /**
     * Its fields are public vars, so callers can also set them directly instead of going through
     * withCellInfo.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    class Builder : IBuilder<CurrentCellData> {

        var cellType: Type = Type.UNKNOWN
        var signalStrength: CellSignalStrength? = null
        var identity: CellIdentity? = null
        var locationIdentifier: LocationIdentifier? = null

        /**
         * The lint warning for the API 18 call to fromWcdma is silenced because the when branch
         * checks the OS version before calling it.
         */
        @SuppressLint("NewApi")
        fun withCellInfo(cellInfo: CellInfo): Builder {
            // The first matching subclass wins, and any unmatched input leaves every field as it
            // was. For example, a CellInfoWcdma on API 17 fails the version check, cellType stays
            // UNKNOWN and build then throws. Calling this again on the same builder overwrites the
            // previous cell's values.
            when {
                cellInfo is CellInfoLte -> fromLte(cellInfo)
                cellInfo is CellInfoGsm -> fromGsm(cellInfo)
                cellInfo is CellInfoCdma -> fromCdma(cellInfo)
                cellInfo is CellInfoWcdma && OSVersionUtils.isGreaterOrEqualThanJellyBeanMR2() -> fromWcdma(
                    cellInfo
                )
            }
            return this
        }

        /**
         * Each fromX method sets the type, identity and signal strength together, so the three
         * always describe the same cell.
         */
        private fun fromLte(lte: CellInfoLte) {
            cellType = Type.LTE
            val cellIdentity: CellIdentityLte = lte.cellIdentity
            identity = WrappedLteCellIdentity(cellIdentity)
            val cellSignalStrength: CellSignalStrengthLte = lte.cellSignalStrength
            signalStrength = WrappedLteSignalStrength(cellSignalStrength)
        }

        private fun fromGsm(gsm: CellInfoGsm) {
            cellType = Type.GSM
            val cellIdentity: CellIdentityGsm = gsm.cellIdentity
            identity = WrappedGsmCellIdentity(cellIdentity)
            val cellSignalStrength: CellSignalStrengthGsm = gsm.cellSignalStrength
            signalStrength = WrappedGsmSignalStrength(cellSignalStrength)
        }

        private fun fromCdma(cdma: CellInfoCdma) {
            cellType = Type.CDMA
            val cellIdentity: CellIdentityCdma = cdma.cellIdentity
            identity = WrappedCdmaCellIdentity(cellIdentity)
            val cellSignalStrength: CellSignalStrengthCdma = cdma.cellSignalStrength
            signalStrength = WrappedCdmaSignalStrength(cellSignalStrength)
        }

        /**
         * This is reached only through withCellInfo's version-guarded branch.
         */
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun fromWcdma(wcdma: CellInfoWcdma) {
            cellType = Type.WCDMA
            val cellIdentity: CellIdentityWcdma = wcdma.cellIdentity
            identity = WrappedWcdmaCellIdentity(cellIdentity)
            val cellSignalStrength: CellSignalStrengthWcdma = wcdma.cellSignalStrength
            signalStrength = WrappedWcdmaSignalStrength(cellSignalStrength)
        }

        /**
         * Only the reference is stored here; no location is read until the built object's
         * userLocation is accessed.
         */
        fun withLocationRepository(locationIdentifier: LocationIdentifier): Builder {
            this.locationIdentifier = locationIdentifier
            return this
        }

        override fun build(): CurrentCellData {
            // UNKNOWN is the default, so this catches a builder with no recognised withCellInfo
            // input. Identity and signal strength are not checked separately, so a builder whose
            // cellType was set directly still passes with them null.
            if (cellType == Type.UNKNOWN) {
                throw UnsupportedOperationException("Missing Cell Data")
            }
            return CurrentCellData(this)
        }
    }
}
