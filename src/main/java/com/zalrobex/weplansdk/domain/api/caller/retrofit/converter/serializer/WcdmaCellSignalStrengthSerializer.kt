/*
 * Converts WcdmaSignalStrength to and from a JsonObject by building on
 * CellSignalStrengthSerializer. serialize starts from that serializer's output for the same source
 * and adds bitErrorRate. deserialize reads the common fields through its Field key constants.
 * Int.MAX_VALUE means unavailable in both directions.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.WcdmaSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WcdmaCellSignalStrengthSerializer: JsonDeserializer<WcdmaSignalStrength>, JsonSerializer<WcdmaSignalStrength>{

    override fun serialize(src: WcdmaSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject =CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject

        // An unavailable bit error rate is left out rather than written, and when read back the
        // absent key becomes Int.MAX_VALUE again.
        if(src.bitErrorRate != Int.MAX_VALUE){
            jsonObject.addProperty("bitErrorRate", src.bitErrorRate)
        }

        return jsonObject
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WcdmaSignalStrength {
        return JsonWcdmaSignalStrength(json as JsonObject)
    }

    /**
     * Every field is read once at construction, and a missing key defaults to Int.MAX_VALUE
     * instead of failing; for example, JSON without a level key gives level == Int.MAX_VALUE.
     */
    private class JsonWcdmaSignalStrength(jsonObject: JsonObject) : WcdmaSignalStrength {
        override val dbm: Int = if(jsonObject.has(CellSignalStrengthSerializer.Field.DBM)) jsonObject.get(CellSignalStrengthSerializer.Field.DBM).asInt else Int.MAX_VALUE
        override val asuLevel: Int = if(jsonObject.has(CellSignalStrengthSerializer.Field.ASU_LEVEL)) jsonObject.get(CellSignalStrengthSerializer.Field.ASU_LEVEL).asInt else Int.MAX_VALUE
        override val level: Int = if(jsonObject.has(CellSignalStrengthSerializer.Field.LEVEL)) jsonObject.get(CellSignalStrengthSerializer.Field.LEVEL).asInt else Int.MAX_VALUE
        override val bitErrorRate: Int = if(jsonObject.has("bitErrorRate")) jsonObject.get("bitErrorRate").asInt else Int.MAX_VALUE
    }

}
