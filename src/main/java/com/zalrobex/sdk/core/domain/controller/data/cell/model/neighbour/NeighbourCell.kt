/*
 * Models a neighbouring mobile-network cell as a sealed family with one subclass per technology
 * (GSM, WCDMA, LTE, NR) plus a singleton for unrecognised cells. Each cell pairs an identity with
 * an optional signal reading and reports its technology through type. The factory create checks
 * the runtime classes of the identity and signal it gets and picks the matching subclass, so
 * callers can stay generic. Lists of cells go to and from JSON through one lazily built serializer
 * in the companion, with cellListType describing the list's element type.
 */
package com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour

import com.zalrobex.weplansdk.CellConnectionStatus
import com.zalrobex.weplansdk.CellIdentityInfo
import com.zalrobex.weplansdk.CellSignalInfo
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.GsmCellIdentityInfo
import com.zalrobex.weplansdk.GsmCellSignalInfo
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.LteCellIdentityInfo
import com.zalrobex.weplansdk.LteCellSignalInfo
import com.zalrobex.weplansdk.NrCellIdentityInfo
import com.zalrobex.weplansdk.NrCellSignalInfo
import com.zalrobex.weplansdk.ObjectSerializer
import com.zalrobex.weplansdk.WcdmaCellIdentityInfo
import com.zalrobex.weplansdk.WcdmaCellSignalInfo
import com.google.gson.reflect.TypeToken

/**
 * Model with common Neighbour Cell info
 */
sealed class NeighbourCell<CellIdentity : CellIdentityInfo, CellSignal : CellSignalInfo> private constructor(
    val identity: CellIdentity,
    val signal: CellSignal?,
    private val connection: CellConnectionStatus?
) {
    /**
     * Each subclass fixes this with a getter, so the technology is never stored as a field.
     */
    abstract val type: CellType

    class GsmNeighbourCell(
        identity: GsmCellIdentityInfo,
        signal: GsmCellSignalInfo?,
        connectionStatus: CellConnectionStatus?
    ) : NeighbourCell<GsmCellIdentityInfo, GsmCellSignalInfo>(
        identity,
        signal,
        connectionStatus
    ) {
        override val type: CellType
            get() = CellType.GSM
    }

    class WcdmaNeighbourCell(
        identity: WcdmaCellIdentityInfo,
        signal: WcdmaCellSignalInfo?,
        connectionStatus: CellConnectionStatus?
    ) : NeighbourCell<WcdmaCellIdentityInfo, WcdmaCellSignalInfo>(
        identity,
        signal,
        connectionStatus
    ) {
        override val type: CellType
            get() = CellType.WCDMA
    }

    class LteNeighbourCell(
        identity: LteCellIdentityInfo,
        signal: LteCellSignalInfo?,
        connectionStatus: CellConnectionStatus?
    ) : NeighbourCell<LteCellIdentityInfo, LteCellSignalInfo>(
        identity,
        signal,
        connectionStatus
    ) {
        override val type: CellType
            get() = CellType.LTE
    }

    class NrNeighbourCell(
        identity: NrCellIdentityInfo,
        signal: NrCellSignalInfo?,
        connectionStatus: CellConnectionStatus?
    ) : NeighbourCell<NrCellIdentityInfo, NrCellSignalInfo>(
        identity, signal, connectionStatus
    ) {
        override val type: CellType
            get() = CellType.NR
    }

    companion object {

        /**
         * GsonFactory builds this on first use, and both fromJson and toJson then reuse it.
         */
        private val serializer: ObjectSerializer<NeighbourCell<*, *>> by lazy {
            GsonFactory.createSerializer(NeighbourCell::class.java)
        }

        /**
         * An anonymous TypeToken subclass keeps the full List<NeighbourCell<*, *>> type at
         * runtime, which the serializer needs to rebuild list elements.
         */
        val cellListType: TypeToken<List<NeighbourCell<*, *>>> =
            object : TypeToken<List<NeighbourCell<*, *>>>() {}

        /**
         * A null string gives an empty list rather than null, so callers can iterate the result
         * directly.
         */
        fun fromJson(json: String?): List<NeighbourCell<CellIdentityInfo, CellSignalInfo>> {
            return json?.run { serializer.deserializeList(this, cellListType) } ?: emptyList()
        }

        fun toJson(deviceList: List<NeighbourCell<CellIdentityInfo, CellSignalInfo>>): String {
            return serializer.serializeList(deviceList, cellListType)
        }

        /**
         * The unchecked cast is needed because each branch yields a concrete subclass whose type
         * arguments the compiler cannot tie to CellIdentity and CellSignal. Generics are erased,
         * so the cast does not check them at runtime.
         */
        @Suppress("UNCHECKED_CAST")
        fun <CellIdentity : CellIdentityInfo, CellSignal : CellSignalInfo> create(
            identity: CellIdentity,
            signal: CellSignal?,
            connection: CellConnectionStatus? = null): NeighbourCell<CellIdentity, CellSignal> {

            return when {
                // A branch matches only when the identity and the signal pass the same
                // technology's checks, and every branch accepts a null signal. For example, an LTE
                // identity paired with a GSM signal fails the LTE branch and, unless a later
                // branch matches, reaches UnknownNeighbourCell.
                identity is NrCellIdentityInfo && (signal == null || signal is NrCellSignalInfo) -> {
                    NrNeighbourCell(
                        identity,
                        signal as NrCellSignalInfo?, connection
                    )
                }
                identity is LteCellIdentityInfo && (signal == null || signal is LteCellSignalInfo) -> {
                    LteNeighbourCell(
                        identity,
                        signal as LteCellSignalInfo?, connection
                    )
                }
                identity is WcdmaCellIdentityInfo && (signal == null || signal is WcdmaCellSignalInfo) -> {
                    WcdmaNeighbourCell(
                        identity,
                        signal as WcdmaCellSignalInfo?, connection
                    )
                }
                identity is GsmCellIdentityInfo && (signal == null || signal is GsmCellSignalInfo) -> {
                    GsmNeighbourCell(
                        identity,
                        signal as GsmCellSignalInfo?, connection
                    )
                }
                else -> {
                    // Every call that matches no branch gets this same shared instance, which has
                    // no signal and a null connection.
                    UnknownNeighbourCell
                }
            } as NeighbourCell<CellIdentity, CellSignal>
        }
    }

    /**
     * A single shared instance with the Unknown identity and no signal or connection status.
     */
    object UnknownNeighbourCell :
        NeighbourCell<CellIdentityInfo.Unknown, CellSignalInfo>(
            identity = CellIdentityInfo.Unknown,
            signal = null,
            null
        ) {
        override val type: CellType
            get() = CellType.UNKNOWN
    }
}
