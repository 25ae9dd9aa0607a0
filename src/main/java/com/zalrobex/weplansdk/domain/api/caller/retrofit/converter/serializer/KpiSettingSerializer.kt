/*
 * Converts KpiSetting to and from JSON with optional genPolicy and syncPolicy members.
 * Serialization writes each non-null policy through a shared Gson whose type-hierarchy adapters
 * pass the policies to KpiGenPolicySerializer and KpiSyncPolicySerializer. Deserialization wraps
 * the object in SettingImpl, which parses each policy only when its getter is first called, so
 * malformed policy JSON fails at that call rather than in deserialize.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiSetting
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

internal class KpiSettingSerializer:
    JsonDeserializer<KpiSetting>,
    JsonSerializer<KpiSetting> {

    override fun serialize(
        src: KpiSetting?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        // An absent policy is left out instead of being written as JSON null, and the has checks
        // in SettingImpl turn that absence back into null.
        return JsonObject().apply {
            src.genPolicy?.let {
                this.add("genPolicy", gson.toJsonTree(it, KpiGenPolicy::class.java))
            }
            src.syncPolicy?.let {
                this.add("syncPolicy", gson.toJsonTree(it, KpiSyncPolicy::class.java))
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): KpiSetting? {
        if (json == null) {
            return null
        }
        // Anything other than a JSON object, such as an array or a primitive, fails this cast with
        // ClassCastException.
        val data = json as JsonObject

        return SettingImpl(data)
    }

    private class SettingImpl(json: JsonObject): KpiSetting {

        /**
         * The parsed policy is cached after the first getter call and reused afterwards.
         */
        private val generationPolicy: KpiGenPolicy? by lazy {
            if (json.has("genPolicy")) {
                gson.fromJson(json.get("genPolicy"), KpiGenPolicy::class.java)
            } else {
                null
            }
        }

        private val synchronizationPolicy: KpiSyncPolicy? by lazy {
            if (json.has("syncPolicy")) {
                gson.fromJson(json.get("syncPolicy"), KpiSyncPolicy::class.java)
            } else {
                null
            }
        }

        override fun getGenPolicy(): KpiGenPolicy? {
            return generationPolicy
        }

        override fun getSyncPolicy(): KpiSyncPolicy? {
            return synchronizationPolicy
        }
    }

    companion object {
        private val gson: Gson by lazy {
            // Called with no arguments, this clears Gson's default skipping of static and
            // transient fields.
            GsonBuilder()
                .excludeFieldsWithModifiers()
                .registerTypeHierarchyAdapter(KpiGenPolicy::class.java, KpiGenPolicySerializer())
                .registerTypeHierarchyAdapter(KpiSyncPolicy::class.java, KpiSyncPolicySerializer())
                .create()
        }
    }
}
