/*
 * Converts GSM signal-strength readings to and from JSON for Gson. Serialization starts from the
 * object that CellSignalStrengthSerializer builds for the shared fields and then adds the GSM-only
 * ones. Deserialization wraps the JsonObject in a private GsmSignalStrength whose values are read
 * once, at construction, with fixed defaults for absent keys.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.GsmSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class GsmCellSignalStrengthSerializer:
    JsonDeserializer<GsmSignalStrength>,
    JsonSerializer<GsmSignalStrength> {

    override fun serialize(src: GsmSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The base result is cast to JsonObject so that GSM keys can be added to it. Int.MAX_VALUE
        // marks an unset value, and such fields are left out rather than written.
        return (CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject).also {
            if (src.signalStrength != Int.MAX_VALUE) {
                it.addProperty(Field.signalStrengthKey, src.signalStrength)
            }
            if (src.bitErrorRate != Int.MAX_VALUE) {
                it.addProperty(Field.bitErrorRateKey, src.bitErrorRate)
            }

            if (src.timingAdvance != Int.MAX_VALUE) {
                it.addProperty(Field.timingAdvanceKey, src.timingAdvance)
            }
        }
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GsmSignalStrength {
        // Throws ClassCastException when the element is not a JSON object, such as a bare number
        // or an array.
        return GsmSignalStrengthJson(json as JsonObject)
    }

    /**
     * Absent keys fall back to 99 for bitErrorRate, signalStrength and asuLevel, to Int.MAX_VALUE
     * for timingAdvance and dbm, and to 0 for level. So a bitErrorRate that serialize omitted
     * because it was Int.MAX_VALUE reads back as 99.
     */
    private class GsmSignalStrengthJson(jsonObject: JsonObject): GsmSignalStrength {

        override val bitErrorRate: Int = if (jsonObject.has(Field.bitErrorRateKey)) {
            jsonObject.get(Field.bitErrorRateKey).asInt
        } else 99

        override val timingAdvance: Int = if (jsonObject.has(Field.timingAdvanceKey)) {
            jsonObject.get(Field.timingAdvanceKey).asInt
        } else Int.MAX_VALUE

        override val signalStrength: Int = if (jsonObject.has(Field.signalStrengthKey)) {
            jsonObject.get(Field.signalStrengthKey).asInt
        } else 99

        /**
         * The dbm, asuLevel and level keys share their names with
         * CellSignalStrengthSerializer.Field.
         */
        override val dbm: Int = if (jsonObject.has(CellSignalStrengthSerializer.Field.DBM)) {
            jsonObject.get(CellSignalStrengthSerializer.Field.DBM).asInt
        } else Int.MAX_VALUE

        override val asuLevel: Int = if (jsonObject.has(CellSignalStrengthSerializer.Field.ASU_LEVEL)) {
            jsonObject.get(CellSignalStrengthSerializer.Field.ASU_LEVEL).asInt
        } else 99

        override val level: Int = if (jsonObject.has(CellSignalStrengthSerializer.Field.LEVEL)) {
            jsonObject.get(CellSignalStrengthSerializer.Field.LEVEL).asInt
        } else 0
    }

    companion object {
        private object Field {
            const val bitErrorRateKey: String = "bitErrorRate"
            const val timingAdvanceKey: String = "timingAdvance"
            const val signalStrengthKey: String = "signalStrength"
        }
    }
}
