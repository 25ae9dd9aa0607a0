/*
 * Keeps one cell of one radio technology as a typed record that pairs an identity with an optional
 * signal and an optional connection. The type parameters make each subclass accept only the
 * identity and signal classes of its own technology, and UnknownCell is the fallback for anything
 * else. create chooses the subclass from the runtime types of its arguments. The companion also
 * turns lists of cells to and from JSON through one serializer that is built lazily, using a
 * TypeToken that keeps the list's generic element type.
 */
package com.zalrobex.sdk.core.domain.controller.data.cell.model.secondary

import com.zalrobex.weplansdk.CellConnection
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.SecondaryCellIdentity
import com.zalrobex.weplansdk.SecondaryCellSignal
import com.zalrobex.weplansdk.SecondaryGsmCellIdentity
import com.zalrobex.weplansdk.SecondaryGsmCellSignal
import com.zalrobex.weplansdk.SecondaryLteCellIdentity
import com.zalrobex.weplansdk.SecondaryLteCellSignal
import com.zalrobex.weplansdk.SecondaryNrCellIdentity
import com.zalrobex.weplansdk.SecondaryNrCellSignal
import com.zalrobex.weplansdk.SecondaryWcdmaCellIdentity
import com.zalrobex.weplansdk.SecondaryWcdmaCellSignal
import com.zalrobex.weplansdk.Serializer
import com.zalrobex.weplansdk.SerializerFactory
import com.google.gson.reflect.TypeToken

/**
 * Sealed, so the four technology classes and UnknownCell are the only subtypes, and a when over
 * getType() or the subclass can cover every case.
 */
sealed class SecondaryCell<CellIdentity : SecondaryCellIdentity, CellSignal : SecondaryCellSignal> {
    val identity: CellIdentity
    /**
     * Null when no signal was given, and always null for UnknownCell.
     */
    val signal: CellSignal?
    private val connection: CellConnection?

    private constructor(
        identity: CellIdentity,
        signal: CellSignal?,
        connection: CellConnection?
    ) {
        this.identity = identity
        this.signal = signal
        this.connection = connection
    }

    /**
     * Each subclass returns a fixed constant, so the result depends only on the subclass and never
     * on the stored identity or signal.
     */
    abstract fun getType(): CellType

    class NrCell(identity: SecondaryNrCellIdentity, signal: SecondaryNrCellSignal?, connection: CellConnection?)
        : SecondaryCell<SecondaryNrCellIdentity, SecondaryNrCellSignal>(identity, signal, connection) {
        override fun getType() = CellType.NR
    }

    class LteCell(identity: SecondaryLteCellIdentity, signal: SecondaryLteCellSignal?, connection: CellConnection?)
        : SecondaryCell<SecondaryLteCellIdentity, SecondaryLteCellSignal>(identity, signal, connection) {
        override fun getType() = CellType.LTE
    }

    class WcdmaCell(identity: SecondaryWcdmaCellIdentity, signal: SecondaryWcdmaCellSignal?, connection: CellConnection?)
        : SecondaryCell<SecondaryWcdmaCellIdentity, SecondaryWcdmaCellSignal>(identity, signal, connection) {
        override fun getType() = CellType.WCDMA
    }

    class GsmCell(identity: SecondaryGsmCellIdentity, signal: SecondaryGsmCellSignal?, connection: CellConnection?)
        : SecondaryCell<SecondaryGsmCellIdentity, SecondaryGsmCellSignal>(identity, signal, connection) {
        override fun getType() = CellType.GSM
    }

    /**
     * A single shared instance that create returns for every input it cannot match. It has the
     * Unknown identity and no signal or connection.
     */
    object UnknownCell
        : SecondaryCell<SecondaryCellIdentity.Unknown, SecondaryCellSignal>(SecondaryCellIdentity.Unknown, null, null) {
        override fun getType() = CellType.UNKNOWN
    }

    companion object {

        /**
         * Built on the first fromJson or toJson call and reused after that. Kotlin's default lazy
         * is synchronized, so concurrent first calls still produce one serializer.
         */
        private val repository: Lazy<Serializer<SecondaryCell<*, *>>> = lazy {
            SerializerFactory.create(SecondaryCell::class.java)
        }

        /**
         * The anonymous subclass keeps the full generic type List<SecondaryCell<*, *>> at runtime,
         * which a plain List class object would lose to erasure. The same token is passed in both
         * directions.
         */
        val cellListType = object : TypeToken<List<SecondaryCell<*, *>>>() {}

        // Picks the subclass matching the identity type; the signal must be absent or of the same technology.
        @Suppress("UNCHECKED_CAST")
        fun <CellIdentity : SecondaryCellIdentity, CellSignal : SecondaryCellSignal> create(identity: CellIdentity, signal: CellSignal?, connection: CellConnection? = null): SecondaryCell<CellIdentity, CellSignal>? {
            // For example, an LTE identity with a null signal gives LteCell. An LTE identity with
            // an NR signal fails every branch and gives UnknownCell. The closing cast is unchecked
            // because of erasure, and every branch yields a non-null value despite the nullable
            // return type.
            return when {
                // The guard has already limited signal to null or the matching type, so as? passes
                // the signal through unchanged or gives null.
                identity is SecondaryNrCellIdentity && (signal == null || signal is SecondaryNrCellSignal) -> NrCell(identity, signal as? SecondaryNrCellSignal, connection)
                identity is SecondaryLteCellIdentity && (signal == null || signal is SecondaryLteCellSignal) -> LteCell(identity, signal as? SecondaryLteCellSignal, connection)
                identity is SecondaryWcdmaCellIdentity && (signal == null || signal is SecondaryWcdmaCellSignal) -> WcdmaCell(identity, signal as? SecondaryWcdmaCellSignal, connection)
                identity is SecondaryGsmCellIdentity && (signal == null || signal is SecondaryGsmCellSignal) -> GsmCell(identity, signal as? SecondaryGsmCellSignal, connection)
                else -> UnknownCell
            } as SecondaryCell<CellIdentity, CellSignal>
        }

        @Suppress("UNCHECKED_CAST")
        fun fromJson(json: String?): List<SecondaryCell<SecondaryCellIdentity, SecondaryCellSignal>> {
            // A null json returns an empty list without building the serializer. If the
            // deserialized value is not a List, as? gives null and the result is also empty. Only
            // the List type is checked, not the type of each element.
            return json?.let {
                repository.value.deserializeList(it, cellListType) as? List<SecondaryCell<SecondaryCellIdentity, SecondaryCellSignal>>
            } ?: emptyList()
        }

        /**
         * Uses the same list type token as fromJson.
         */
        fun toJson(deviceList: List<SecondaryCell<SecondaryCellIdentity, SecondaryCellSignal>>): String {
            return repository.value.serializeList(deviceList, cellListType)
        }
    }
}
