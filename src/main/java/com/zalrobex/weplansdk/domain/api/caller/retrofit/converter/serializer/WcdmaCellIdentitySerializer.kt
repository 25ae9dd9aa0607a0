/*
 * Converts WcdmaCellIdentity to and from a JsonObject, with Int.MAX_VALUE as the unknown marker in
 * both directions. serialize always writes mcc and mnc, writes the cell-specific fields only for a
 * known cid, and writes uarfcn only on Nougat or later. deserialize reads every field at
 * construction and uses Int.MAX_VALUE for any missing key, so an omitted field comes back as the
 * marker.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import android.annotation.SuppressLint
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.WcdmaCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WcdmaCellIdentitySerializer : JsonDeserializer<WcdmaCellIdentity>, JsonSerializer<WcdmaCellIdentity> {

    /**
     * The NewApi lint warning is suppressed for this method; uarfcn is written only behind the
     * runtime version check below.
     */
    @SuppressLint("NewApi")
    override fun serialize(src: WcdmaCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        json.addProperty("mcc", src.mcc)
        json.addProperty("mnc", src.mnc)
        // Int.MAX_VALUE marks an unavailable cell id
        if (src.cid < Int.MAX_VALUE) {
            json.addProperty("cid", src.cid)
            json.addProperty("lac", src.lac)
            json.addProperty("psc", src.psc)
            if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                json.addProperty("uarfcn", src.uarfcn)
            }
        }
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WcdmaCellIdentity {
        return JsonWcdmaCellIdentity(json as JsonObject)
    }

    private class JsonWcdmaCellIdentity(jsonObject: JsonObject) : WcdmaCellIdentity {
        /**
         * Example: JSON holding only mcc and mnc, as written for an unknown cid, yields cid, lac,
         * psc and uarfcn all equal to Int.MAX_VALUE.
         */
        override val cid: Int = if (jsonObject.has("cid")) jsonObject.get("cid").asInt else Int.MAX_VALUE
        override val lac: Int = if (jsonObject.has("lac")) jsonObject.get("lac").asInt else Int.MAX_VALUE
        override val mcc: Int = if (jsonObject.has("mcc")) jsonObject.get("mcc").asInt else Int.MAX_VALUE
        override val mnc: Int = if (jsonObject.has("mnc")) jsonObject.get("mnc").asInt else Int.MAX_VALUE
        override val psc: Int = if (jsonObject.has("psc")) jsonObject.get("psc").asInt else Int.MAX_VALUE
        override val uarfcn: Int = if (jsonObject.has("uarfcn")) jsonObject.get("uarfcn").asInt else Int.MAX_VALUE

        /**
         * cellId is an alias of cid, so it also reads Int.MAX_VALUE when the cid is unknown.
         */
        override val cellId: Int
            get() = cid
    }
}
