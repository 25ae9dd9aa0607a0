/*
 * Converts an LTE cell identity to and from a Gson object. serialize always writes mcc and mnc,
 * and writes the cell-level fields only when ci is below Int.MAX_VALUE. deserialize wraps the
 * object in JsonLteCellIdentity, which reads each field once and uses Int.MAX_VALUE for any absent
 * key, the same marker serialize checks.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import android.annotation.SuppressLint
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.LteCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LteCellIdentitySerializer : JsonDeserializer<LteCellIdentity?>, JsonSerializer<LteCellIdentity> {

    // Convert Object to Json
    @SuppressLint("NewApi")
    override fun serialize(src: LteCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        json.addProperty(MCC, src.mcc)
        json.addProperty(MNC, src.mnc)
        // A ci of Int.MAX_VALUE is treated as no cell, so pci, tac and earfcn are dropped as well.
        // Reading such JSON back gives all four fields Int.MAX_VALUE, even if pci or tac held real
        // values.
        if(src.ci < Int.MAX_VALUE) {
            json.addProperty(CELL_ID, src.ci)
            json.addProperty(PCI, src.pci)
            json.addProperty(TAC, src.tac)
            // earfcn is written only when OSVersionUtils reports Nougat or later; on older
            // versions the key is absent and reads back as Int.MAX_VALUE.
            if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                json.addProperty(EARFCN, src.earfcn)
            }
        }
        return json
    }

    // Convert JsonElement to Java Object
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LteCellIdentity {
        return JsonLteCellIdentity(json as JsonObject)
    }

    private class JsonLteCellIdentity(jsonObject: JsonObject) : LteCellIdentity {
        private val cellIdentifier: Int = if(jsonObject.has(CELL_ID)) {
            jsonObject[CELL_ID].asInt
        } else Int.MAX_VALUE

        override val mcc: Int = if(jsonObject.has(MCC)) {
            jsonObject[MCC].asInt
        } else Int.MAX_VALUE
        override val mnc: Int = if(jsonObject.has(MNC)) {
            jsonObject[MNC].asInt
        } else Int.MAX_VALUE
        /**
         * cellId and ci both return the value stored under the "ci" key.
         */
        override val cellId: Int get() = cellIdentifier
        override val ci: Int
            get() = cellId

        override val pci: Int = if(jsonObject.has(PCI)) {
            jsonObject[PCI].asInt
        } else Int.MAX_VALUE
        override val tac: Int = if(jsonObject.has(TAC)) {
            jsonObject[TAC].asInt
        } else Int.MAX_VALUE
        override val earfcn: Int = if(jsonObject.has(EARFCN)) {
            jsonObject[EARFCN].asInt
        } else Int.MAX_VALUE

    }

    companion object {
        const val MCC = "mcc"
        const val MNC = "mnc"
        const val CELL_ID = "ci"
        const val PCI = "pci"
        const val TAC = "tac"
        const val EARFCN = "earfcn"
    }
}
