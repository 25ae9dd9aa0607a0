/*
 * Writes a cell signal strength as a JSON object that holds only the readings that are set,
 * treating Int.MAX_VALUE as not set.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.data.cell.model.signal_strength.CellSignalStrength
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellSignalStrengthSerializer : JsonSerializer<CellSignalStrength> {

    object Field {
        val DBM = "dbm"
        val ASU_LEVEL = "asuLevel"
        val LEVEL = "level"
    }

    override fun serialize(src: CellSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {

        return JsonObject().apply {
            // For example, dbm -95 with asuLevel Int.MAX_VALUE gives {"dbm":-95}, and if both are
            // unset the result is an empty object.
            if(src.dbm != Int.MAX_VALUE) addProperty(Field.DBM, src.dbm)
            if(src.asuLevel != Int.MAX_VALUE) addProperty(Field.ASU_LEVEL, src.asuLevel)
        }
    }
}
