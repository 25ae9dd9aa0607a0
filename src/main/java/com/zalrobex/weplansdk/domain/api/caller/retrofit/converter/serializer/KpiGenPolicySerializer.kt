/*
 * Converts a KpiGenPolicy to and from a two-field JSON object that holds the enabled flag and the
 * granularity in minutes. Deserialization returns a lazy view over the parsed JsonObject.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class KpiGenPolicySerializer:
    JsonDeserializer<KpiGenPolicy>,
    JsonSerializer<KpiGenPolicy> {

    override fun serialize(src: KpiGenPolicy?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        src ?: return null

        return JsonObject().apply {
            addProperty(Field.enabled, src.isEnabled())
            addProperty(Field.granularity, src.getGranularityInMinutes())
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): KpiGenPolicy? {
        // A null element maps to null, and a non-object element throws ClassCastException.
        return json?.let { KpiGenPolicyJson(it as JsonObject) }
    }

    /**
     * Values are read on first call, not in deserialize. So a missing or wrongly typed key fails
     * only when isEnabled or getGranularityInMinutes is first used.
     */
    private class KpiGenPolicyJson(json: JsonObject): KpiGenPolicy {
        private val enabled by lazy {
            json.get(Field.enabled).asBoolean
        }

        private val granularity by lazy {
            json.get(Field.granularity).asInt
        }

        override fun isEnabled(): Boolean = enabled
        override fun getGranularityInMinutes(): Int = granularity
    }

    companion object {
        private object Field {
            const val enabled = "enabled"
            const val granularity = "granularity"
        }
    }
}
