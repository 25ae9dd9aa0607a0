/*
 * Converts cell readings (CellDataReadable) to and from JSON for Gson, and uses the cell's type to
 * pick the concrete identity and signal-strength classes so that subtype fields survive the round
 * trip. serialize builds a flat JsonObject whose keys come from Field. deserialize wraps the
 * object in DeserializedCellData, which reads the id and type at once and decodes the nested parts
 * only when they are first asked for. The companion helpers apply the same per-type mapping to
 * plain strings through the shared ConverterFactory serializer.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.user.domain.Serializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CdmaCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.GsmCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.LteCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.WcdmaCellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.WcdmaSignalStrength
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellDataSerializer : JsonDeserializer<CellDataReadable>, JsonSerializer<CellDataReadable> {

    /**
     * These are string-level helpers for callers that hold identity, signal strength or location
     * as separate JSON text. Each helper passes the concrete class picked from the type, so the
     * serializer handles the subtype; for example, an LTE identity is read as LteCellIdentity.
     */
    companion object {
        private val serializer: Serializer = ConverterFactory.serializer
        fun getCellIdentityFromJson(cellType: CellDataReadable.Type, cellIdentity: String?): CellIdentity {
            return serializer.deserialize(
                cellIdentity,
                getCellIdentityClass(cellType)
            )
        }

        fun getJsonFromCellIdentity(cellType: CellDataReadable.Type, cellIdentity: CellIdentity?): String {
            return serializer.serialize(
                cellIdentity,
                getCellIdentityClass(cellType)
            )
        }

        fun getCellSignalStrengthFromJson(cellType: CellDataReadable.Type, cellSignalStrength: String?): CellSignalStrength {
            return serializer.deserialize(
                cellSignalStrength,
                getSignalStrengthClass(cellType)
            )
        }

        fun getJsonFromCellSignalStrength(cellType: CellDataReadable.Type, cellSignalStrength: CellSignalStrength?): String {
            return serializer.serialize(
                cellSignalStrength,
                getSignalStrengthClass(cellType)
            )
        }

        fun getLocationFromJson(location: String?): LocationReadable {
            return serializer.deserialize(
                location,
                LocationReadable::class.java
            )
        }

        fun getJsonFromLocation(location: LocationReadable?): String {
            return serializer.serialize(
                location,
                LocationReadable::class.java
            )
        }

        /**
         * Maps a cell type to the class Gson should use for its identity. Any type outside the
         * four listed, such as UNKNOWN, falls back to the base CellIdentity class.
         * getSignalStrengthClass mirrors this mapping, and the two must stay in step.
         */
        fun getCellIdentityClass(type: CellDataReadable.Type)
                : Class<out CellIdentity> {

            return when (type) {
                CellDataReadable.Type.GSM -> GsmCellIdentity::class.java
                CellDataReadable.Type.LTE -> LteCellIdentity::class.java
                CellDataReadable.Type.CDMA -> CdmaCellIdentity::class.java
                CellDataReadable.Type.WCDMA -> WcdmaCellIdentity::class.java
                else -> CellIdentity::class.java
            }
        }

        fun getSignalStrengthClass(type: CellDataReadable.Type)
                : Class<out CellSignalStrength> {

            return when (type) {
                CellDataReadable.Type.GSM -> GsmSignalStrength::class.java
                CellDataReadable.Type.LTE -> LteSignalStrength::class.java
                CellDataReadable.Type.CDMA -> CdmaSignalStrength::class.java
                CellDataReadable.Type.WCDMA -> WcdmaSignalStrength::class.java
                else -> CellSignalStrength::class.java
            }
        }
    }

    /**
     * These are the JSON key names shared by serialize and DeserializedCellData, so renaming one
     * changes the wire format in both directions.
     */
    object Field {
        val CELL_ID = "cellId"
        val TYPE = "type"
        val IDENTITY = "identity"
        val SIGNAL_STRENGTH = "signalStrength"
        val USER_LOCATION = "userLocation"
    }

    /**
     * Builds its own Gson from ConverterFactory.gsonBuilder instead of using context, and passes
     * the concrete class so that subtype fields are written; for example, an LTE cell's identity
     * is serialized as LteCellIdentity rather than as the base type. Null parts are left out
     * instead of being written as JSON null.
     */
    override fun serialize(cellData: CellDataReadable, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val type = cellData.type
        val gson = ConverterFactory.gsonBuilder.create()
        return JsonObject().apply {

            addProperty(Field.CELL_ID, cellData.cellId)
            addProperty(Field.TYPE, type.value)

            // Identity and signal strength are omitted for UNKNOWN cells even when they are
            // present, so for such cells only cellId, type and location reach the JSON.
            cellData.identity?.let {
                if(cellData.type != CellDataReadable.Type.UNKNOWN) {
                    add(Field.IDENTITY, gson.toJsonTree(it, getCellIdentityClass(type)))
                }
            }

            cellData.signalStrength?.let {
                if(cellData.type != CellDataReadable.Type.UNKNOWN) {
                    add(Field.SIGNAL_STRENGTH, gson.toJsonTree(it, getSignalStrengthClass(type)))
                }
            }

            cellData.userLocation?.let {
                add(Field.USER_LOCATION, gson.toJsonTree(it, LocationReadable::class.java))
            }
        }
    }

    /**
     * The element must be a JsonObject, or the cast fails. An object without cellId yields
     * UnknownCellData, so its type, identity and other fields are ignored.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellDataReadable {
        val jsonObject = json as JsonObject
        return if(jsonObject.has(Field.CELL_ID)) {
            DeserializedCellData(jsonObject)
        } else {
            UnknownCellData()
        }
    }

    /**
     * A read-only view over the parsed object. cellId and type are read at construction, while the
     * nested parts are decoded on first access and then cached by lazy. The type key must hold an
     * integer, because it is read eagerly.
     */
    class DeserializedCellData(private val jsonObject: JsonObject) : CellDataReadable {

        /**
         * The Int.MAX_VALUE fallback matches UnknownCellData's sentinel, although deserialize
         * builds this class only when cellId is present.
         */
        override val cellId: Int =
            if(jsonObject.has(Field.CELL_ID)) jsonObject[Field.CELL_ID].asInt
            else Int.MAX_VALUE

        override val type = CellDataReadable.Type.get(jsonObject[Field.TYPE].asInt)

        /**
         * A missing key gives a null element, and Gson's fromJson returns null for it, so an
         * absent part reads as null instead of failing.
         */
        override val identity: CellIdentity? by lazy {
                gson.fromJson<CellIdentity>(
                    jsonObject[Field.IDENTITY],
                    getCellIdentityClass(type)
                )
            }

        override val signalStrength: CellSignalStrength? by lazy {
            gson.fromJson<CellSignalStrength>(
                jsonObject[Field.SIGNAL_STRENGTH],
                getSignalStrengthClass(type)
            )
        }

        override val userLocation: LocationReadable? by lazy {
            gson.fromJson<LocationReadable>(
                jsonObject[Field.USER_LOCATION],
                LocationReadable::class.java
            )
        }

        /**
         * This is declared after the lazy properties that use it, which works because those blocks
         * run only after construction has finished.
         */
        private val gson: Gson by lazy {
            ConverterFactory
                .gsonBuilder
                .create()
        }

    }

    /**
     * Returned for objects that lack cellId. It has a fixed UNKNOWN type, an Int.MAX_VALUE id, and
     * no identity, signal strength or location.
     */
    class UnknownCellData : CellDataReadable {

        override val type: CellDataReadable.Type
            get() = CellDataReadable.Type.UNKNOWN

        override val cellId: Int
            get() = Int.MAX_VALUE

        override val identity: CellIdentity?
            get() = null

        override val signalStrength: CellSignalStrength?
            get() = null

        override val userLocation: LocationReadable?
            get() = null

    }
}
