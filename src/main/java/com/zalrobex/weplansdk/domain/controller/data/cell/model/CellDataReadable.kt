/*
 * Describes a read-only cell measurement: its id, location, radio type, signal strength and
 * identity. It converts to and from JSON through one shared Serializer. That Serializer is taken
 * from ConverterFactory the first time either direction is used.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model

import com.zalrobex.user.domain.Serializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable

import kotlin.Lazy

interface CellDataReadable {
    val cellId: Int
    val userLocation: LocationReadable?
    val type: Type
    val signalStrength: CellSignalStrength?
    val identity: CellIdentity?

    enum class Type(val value: Int) {
        UNKNOWN(-1), CDMA(1), GSM(2), WCDMA(3), LTE(4);

        companion object {
            /**
             * Scans values() in declaration order and returns the first entry whose value matches.
             * Null or unmatched input gives UNKNOWN, so get(4) is LTE and get(5) is UNKNOWN.
             */
            operator fun get(value: Int?): Type {
                values().forEach {
                    if (value != null && it.value == value) return it
                }

                return UNKNOWN
            }
        }
    }

    /**
     * Passes CellDataReadable::class.java as the type argument instead of the runtime class of
     * this instance.
     */
    fun toJsonString(): String = getSerializer().serialize(this, CellDataReadable::class.java)

    companion object {
        const val SerializationName = "cellData"

        @Suppress("ObjectPropertyName")
        private val _serializer: Lazy<Serializer> = lazy { ConverterFactory.serializer }

        @Suppress("FunctionName")
        private fun getSerializer(): Serializer = _serializer.value

        // Returns null only for a null string; otherwise it returns whatever the serializer
        // yields.
        fun get(jsonString: String?): CellDataReadable? {
            return if (jsonString != null)
                getSerializer().deserialize(jsonString, CellDataReadable::class.java)
            else null
        }
    }
}
