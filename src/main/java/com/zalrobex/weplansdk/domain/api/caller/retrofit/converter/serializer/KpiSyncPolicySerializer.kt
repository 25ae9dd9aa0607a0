/*
 * Converts KpiSyncPolicy to and from a flat JSON object of four numbers: the times timeNetwork and
 * timeWifi and the limits itemLimit and collectionLimit. Serialization reads all four getters at
 * once. Deserialization returns SyncPolicyImpl, which reads each member from the wrapped
 * JsonObject on first access and then keeps it.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

internal class KpiSyncPolicySerializer:
    JsonDeserializer<KpiSyncPolicy>, JsonSerializer<KpiSyncPolicy> {

    override fun serialize(
        src: KpiSyncPolicy?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            this.addProperty("timeNetwork" , src.timeNetwork)
            this.addProperty("timeWifi", src.timeWifi)
            this.addProperty("itemLimit", src.itemLimit)
            this.addProperty("collectionLimit", src.collectionLimit)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): KpiSyncPolicy? {
        if (json == null) {
            return null
        }
        // A non-object element fails this cast, and the members are not checked at this point.
        val data = json as JsonObject

        return SyncPolicyImpl(data)
    }

    private class SyncPolicyImpl(json: JsonObject): KpiSyncPolicy {
        /**
         * A missing member makes get return null, so the getter throws on .asLong or .asInt. A
         * string primitive such as "30" is still converted by Gson's JsonPrimitive.
         */
        private val network: Long by lazy { json.get("timeNetwork").asLong }
        private val wifi: Long by lazy { json.get("timeWifi").asLong }
        private val item: Int by lazy { json.get("itemLimit").asInt }
        private val collection: Int by lazy { json.get("collectionLimit").asInt }

        override fun getTimeNetwork(): Long = network

        override fun getTimeWifi(): Long = wifi

        override fun getItemLimit(): Int = item

        override fun getCollectionLimit(): Int = collection

    }

    companion object
}
