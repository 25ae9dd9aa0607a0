/*
 * Converts LTE signal-strength readings to and from Gson JSON. Writing starts from the object that
 * CellSignalStrengthSerializer builds for the shared fields, then adds only those LTE fields that
 * hold a real value. Reading wraps the JSON object in a private read-only implementation that
 * reads every field once, when it is constructed. A key that was skipped on write reads back as
 * its default, which is Int.MAX_VALUE for most fields, so a round trip keeps "not available"
 * values.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.LteSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LteCellSignalStrengthSerializer : JsonDeserializer<LteSignalStrength>, JsonSerializer<LteSignalStrength> {

    override fun serialize(
        src: LteSignalStrength,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The cast throws ClassCastException if the base serializer ever returns anything other
        // than a JSON object.
        val jsonElement =
            CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject
        // Int.MAX_VALUE marks a value that isn't available, so it is left out
        with(src) {
            if (signalStrength != Int.MAX_VALUE) {
                jsonElement.addProperty("signalStrength", signalStrength)
            }
            if (rsrp != Int.MAX_VALUE) {
                jsonElement.addProperty("rsrp", rsrp)
            }
            if (rsrq != Int.MAX_VALUE) {
                jsonElement.addProperty("rsrq", rsrq)
            }
            if (rssnr != Int.MAX_VALUE) {
                jsonElement.addProperty("rssnr", rssnr)
            }
            if (cqi != Int.MAX_VALUE) {
                jsonElement.addProperty("cqi", cqi)
            }
            if (timingAdvance != Int.MAX_VALUE) {
                jsonElement.addProperty("timingAdvance", timingAdvance)
            }
        }

        return jsonElement
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LteSignalStrength {
        // An array or primitive fails the cast with ClassCastException, and all fields are parsed
        // right here rather than on access.
        return JsonLteSignalStrength(json as JsonObject)
    }

    private class JsonLteSignalStrength(jsonObject: JsonObject): LteSignalStrength {
        /**
         * A key that is present but holds JSON null is not treated as absent: asInt on it throws
         * instead of falling back to the default.
         */
        override val timingAdvance: Int = when {
            jsonObject.has("timingAdvance") -> {
                jsonObject.get("timingAdvance").asInt
            }
            else -> Int.MAX_VALUE
        }
        override val signalStrength: Int = when {
            jsonObject.has("signalStrength") -> {
                jsonObject.get("signalStrength").asInt
            }
            else -> Int.MAX_VALUE
        }
        override val rsrp: Int = when {
            jsonObject.has("rsrp") -> {
                jsonObject.get("rsrp").asInt
            }
            else -> Int.MAX_VALUE
        }
        override val rsrq: Int = when {
            jsonObject.has("rsrq") -> {
                jsonObject.get("rsrq").asInt
            }
            else -> Int.MAX_VALUE
        }
        override val rssnr: Int = when {
            jsonObject.has("rssnr") -> {
                jsonObject.get("rssnr").asInt
            }
            else -> Int.MAX_VALUE
        }
        override val cqi: Int = when {
            jsonObject.has("cqi") -> {
                jsonObject.get("cqi").asInt
            }
            else -> Int.MAX_VALUE
        }

        /**
         * These three read the key names kept in CellSignalStrengthSerializer.Field rather than
         * literals, so renaming a key there changes what is read here.
         */
        override val dbm: Int = when {
            jsonObject.has(CellSignalStrengthSerializer.Field.DBM) -> {
                jsonObject.get(CellSignalStrengthSerializer.Field.DBM).asInt
            }
            else -> Int.MAX_VALUE
        }

        /**
         * Unlike the other fields, a missing asuLevel defaults to 99 rather than Int.MAX_VALUE.
         */
        override val asuLevel: Int = when {
            jsonObject.has(CellSignalStrengthSerializer.Field.ASU_LEVEL) -> {
                jsonObject.get(CellSignalStrengthSerializer.Field.ASU_LEVEL).asInt
            }
            else -> 99
        }

        /**
         * A missing level defaults to 0, so an absent level cannot be told apart from a stored 0.
         */
        override val level: Int = when {
            jsonObject.has(CellSignalStrengthSerializer.Field.LEVEL) -> {
                jsonObject.get(CellSignalStrengthSerializer.Field.LEVEL).asInt
            }
            else -> 0
        }
    }
}
