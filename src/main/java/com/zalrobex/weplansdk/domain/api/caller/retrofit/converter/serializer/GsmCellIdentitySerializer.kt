/*
 * Converts GSM cell identities to and from JSON, using Int.MAX_VALUE as the marker for an unknown
 * value on both sides. Serialization always writes mcc and mnc. It adds cid and lac only when cid
 * is known, and arfcn and bsic only on Nougat or later. Deserialization turns every missing key
 * back into Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import android.annotation.SuppressLint
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.GsmCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GsmCellIdentitySerializer : JsonDeserializer<GsmCellIdentity>,
        JsonSerializer<GsmCellIdentity> {

    @SuppressLint("NewApi")
    override fun serialize(src: GsmCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val result = JsonObject()

        result.addProperty("mcc", src.mcc)
        result.addProperty("mnc", src.mnc)
        // An unknown cid (Int.MAX_VALUE) drops cid, lac, arfcn and bsic. For example,
        // {"mcc":214,"mnc":7} read back through deserialize serializes to the same two keys.
        if (src.cid < Int.MAX_VALUE) {
            result.addProperty("cid", src.cid)
            result.addProperty("lac", src.lac)
            // arfcn and bsic are written only when OSVersionUtils.isGreaterOrEqualThanNougat() is
            // true. The @SuppressLint("NewApi") above only silences the lint check.
            if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                result.addProperty("arfcn", src.arfcn)
                result.addProperty("bsic", src.bsic)
            }
        }

        return result
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GsmCellIdentity {
        return DeserializedGsmCellIdentity(json as JsonObject)
    }

    private class DeserializedGsmCellIdentity(jsonObject: JsonObject) : GsmCellIdentity {

        override val cid: Int = if (jsonObject.has("cid")) jsonObject.get("cid").asInt else Int.MAX_VALUE
        override val lac: Int = if (jsonObject.has("lac")) jsonObject.get("lac").asInt else Int.MAX_VALUE
        override val mcc: Int = if (jsonObject.has("mcc")) jsonObject.get("mcc").asInt else Int.MAX_VALUE
        override val mnc: Int = if (jsonObject.has("mnc")) jsonObject.get("mnc").asInt else Int.MAX_VALUE
        override val arfcn: Int = if (jsonObject.has("arfcn")) jsonObject.get("arfcn").asInt else Int.MAX_VALUE
        override val bsic: Int = if (jsonObject.has("bsic")) jsonObject.get("bsic").asInt else Int.MAX_VALUE

        /**
         * cellId always mirrors cid, including the Int.MAX_VALUE default.
         */
        override val cellId: Int get() = cid
    }


}
