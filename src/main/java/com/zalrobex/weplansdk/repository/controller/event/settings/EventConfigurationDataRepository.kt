/*
 * Keeps trigger settings in a memory cache backed by a JSON string in shared preferences. Reads
 * try the cache, then the stored JSON, then a default with both triggers enabled. Updates replace
 * the cache at once, write the JSON on a background thread and notify registered listeners. New
 * listeners get the current value once on the UI thread. The nested serializer maps settings to a
 * two-boolean JSON object and back, and GsonProvider registers it with Gson.
 */
package com.zalrobex.weplansdk.repository.controller.event.settings

import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettings
import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettingsRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class EventConfigurationDataRepository(
    private val preferencesManager: PreferencesManager
) : TriggerSettingsRepository {

    /**
     * Null until the first load or update. Once set, every read returns it, so later preference
     * contents are not reread.
     */
    private var cachedSettings: TriggerSettings? = null

    init {
        // Warms the cache off the calling thread, so later reads usually skip parsing preferences.
        doAsync {
            getTriggerSettings()
        }
    }

    /**
     * GsonProvider is itself a () -> Gson, so lazy calls it once on first access.
     */
    private val gson: Gson by lazy(GsonProvider.instance)
    private val settingsListeners: MutableList<(TriggerSettings) -> Unit> =
        mutableListOf()

    override fun updateTriggerSettings(triggerSettings: TriggerSettings) {
        // The cache is set before the asynchronous write, so reads right after this call see the
        // new value even if saving has not finished.
        cachedSettings = triggerSettings
        doAsync {
            gson.toJson(triggerSettings, TriggerSettings::class.java).apply {
                preferencesManager.saveStringPreference(TRIGGER_SETTINGS_KEY, this)
            }
        }
        // Listeners run on the caller's thread, not the UI thread.
        settingsListeners.forEach {
            it(triggerSettings)
        }
    }

    @Synchronized
    override fun getTriggerSettings(): TriggerSettings {
        // Synchronized so concurrent first reads load and cache the stored JSON one at a time.
        return cachedSettings ?: loadSettings(preferencesManager)?.also {
            cachedSettings = it
        } ?: DefaultTriggerSettings.instance
    }

    private fun loadSettings(preferencesManager: PreferencesManager): TriggerSettings? {
        // An empty string marks "nothing saved" and yields null.
        return preferencesManager.getStringPreference(TRIGGER_SETTINGS_KEY,
            "").takeIf { it.isNotEmpty() }?.let {
            gson.fromJson(it, TriggerSettings::class.java)
        }
    }

    override fun addTriggerSettingsUpdatedListener(callback: (TriggerSettings) -> Unit) {
        doAsync {
            val currentSettings = getTriggerSettings()
            // Registration and the first callback both run on the UI thread, with the value read
            // on the background thread.
            uiThread {
                settingsListeners.add(callback)
                callback(currentSettings)
            }
        }
    }


    internal class TriggerSettingsSerializer:
        JsonDeserializer<TriggerSettings>, JsonSerializer<TriggerSettings> {

        override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): TriggerSettings {
            return deserializeSettings(element, type, context)
        }

        override fun serialize(settings: TriggerSettings?, type: Type?, context: JsonSerializationContext?): JsonElement {
            return serializeSettings(settings, type, context)
        }

        fun serializeSettings(settings: TriggerSettings?, type: Type?, context: JsonSerializationContext?): JsonElement {
            return JsonObject().apply {
                // A null settings value yields an empty object; otherwise the output looks like
                // {"scanWifi":true,"badAccuracy":false}.
                settings?.let {
                    this.addProperty("scanWifi", it.isScanWifiTriggerAvailable())
                    this.addProperty("badAccuracy", it.isBadAccuracyTriggerAvailable())
                }
            }
        }

        fun deserializeSettings(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): TriggerSettings {
            // The element must be a JSON object, or the cast fails.
            return JsonTriggerSettings(element as JsonObject)
        }

        private class JsonTriggerSettings(jsonObject: JsonObject) : TriggerSettings {

            /**
             * Both keys must be present, because their booleans are read at construction.
             */
            private val scanWifi: Boolean = jsonObject["scanWifi"].asBoolean
            private val badAccuracy: Boolean = jsonObject["badAccuracy"].asBoolean

            override fun isScanWifiTriggerAvailable(): Boolean = scanWifi
            override fun isBadAccuracyTriggerAvailable(): Boolean = badAccuracy

        }
    }

    /**
     * Fallback used while nothing is stored: both triggers enabled. It is never cached.
     */
    private class DefaultTriggerSettings : TriggerSettings {
        override fun isScanWifiTriggerAvailable(): Boolean = true

        override fun isBadAccuracyTriggerAvailable(): Boolean = true

        companion object {
            val instance: DefaultTriggerSettings by lazy {
                DefaultTriggerSettings()
            }
        }
    }

    companion object {
        private const val TRIGGER_SETTINGS_KEY = "TriggerSettings"
    }
}
