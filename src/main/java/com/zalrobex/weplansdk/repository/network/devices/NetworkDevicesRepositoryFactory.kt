/*
 * Builds the network-devices KPI repository on an SQLite data source and a settings store kept in
 * preferences. Settings are saved as JSON under the key "NetworkDevicesSettings" with one shared
 * Gson that uses a custom adapter for delay and timeout. Stored settings come back as an object
 * that parses each field on first use. An in-memory cache means later reads after a parse or an
 * update skip preferences.
 */
package com.zalrobex.weplansdk.repository.network.devices

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqNetworkDevicesDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NetworkDevicesRepositoryFactory {

    companion object {

        /**
         * The only public way to get the repository; both helper classes below are private.
         */
        fun create(
            context: Context,
            preferences: PreferencesManager,
            getExtraData: () -> AccountExtraDataReadable
        ): NetworkDevicesKpiRepository<NetworkDevicesSerializable> {
            return NetworkDevicesDataRepository(
                SqNetworkDevicesDataSource(
                    context,
                    getExtraData
                ),
                PreferencesNetworkDevicesSettings(
                    preferencesManager = preferences
                )
            )
        }
    }

    private class PreferencesNetworkDevicesSettings(
        private val preferencesManager: PreferencesManager
    ): NetworkDevicesSettingsRepository {
        
        companion object {
            /**
             * Created once on first use and shared by all settings instances. A type hierarchy
             * adapter also covers implementations such as the JSON-backed class below.
             */
            private val gson: Gson by lazy {
                GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .registerTypeHierarchyAdapter(
                        NetworkDevicesSettings::class.java,
                        NetworkDevicesSettingsSerializer()
                    )
                    .create()
            }
        }

        /**
         * Null until a stored value is parsed or an update is saved.
         */
        private var cachedSettings: NetworkDevicesSettings? = null

        override fun getCurrentNetworkDevicesSettings(): NetworkDevicesSettings {
            return cachedSettings ?: run {
                val json = preferencesManager.getStringPreference("NetworkDevicesSettings", "")
                // An empty string means nothing is stored yet. Default is returned without
                // caching, so each call reads preferences again until settings are saved.
                return if (json.isEmpty()) {
                    NetworkDevicesSettings.Default
                } else {
                    gson.fromJson(json, NetworkDevicesSettings::class.java)
                        .also {
                            cachedSettings = it
                        }
                }
            }
        }

        /**
         * Saves to preferences first, then replaces the cache so later reads return this exact
         * object.
         */
        override fun updateCurrentNetworkDevicesSettings(settings: NetworkDevicesSettings) {
            preferencesManager.saveStringPreference(
                "NetworkDevicesSettings",
                gson.toJson(settings, NetworkDevicesSettings::class.java)
            )
            cachedSettings = settings
        }
    }

    private class NetworkDevicesSettingsSerializer: JsonDeserializer<NetworkDevicesSettings>,
        JsonSerializer<NetworkDevicesSettings> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): NetworkDevicesSettings? {
            // A null element gives null. A non-object element fails the cast and throws.
            return json?.let {
                JsonNetworkDevicesSettings(it as JsonObject)
            }
        }

        override fun serialize(
            src: NetworkDevicesSettings?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            return src?.let {
                // For delay 5000 and timeout 1000 this writes {"delay":5000,"timeout":1000}, the
                // same keys the reader looks up.
                JsonObject().apply {
                    addProperty("delay", it.delay)
                    addProperty("timeout", it.timeout)
                }
            }
        }

        /**
         * Keeps the parsed JsonObject and reads each value only when its getter is first called. A
         * missing key fails at that call, not during deserialize.
         */
        private class JsonNetworkDevicesSettings(json: JsonObject): NetworkDevicesSettings {
            private val timeoutLazy = lazy { json["timeout"].asInt }
            private val delayLazy = lazy { json["delay"].asLong }

            override fun getTimeout(): Int = timeoutLazy.value
            override fun getDelay(): Long = delayLazy.value
        }
    }

}
