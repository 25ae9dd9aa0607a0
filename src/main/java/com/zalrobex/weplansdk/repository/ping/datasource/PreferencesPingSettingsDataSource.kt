/*
 * Keeps the ping acquisition settings as a single JSON string preference under one key. update
 * writes the URL list, interval, count and ban time into a JSON object and saves its text. get
 * reads that text back and, when it is present, parses it into a new Settings object.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition.PingAcquisitionSettingsRepository
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

/**
 * The ping settings as one JSON preference; nothing saved reads as null.
 */
class PreferencesPingSettingsDataSource(context: Context) :
    PingSettingsDataSource<PingAcquisitionSettingsRepository.Settings> {

    companion object {
        private const val KEY = "PingAcquisitionSettings"
    }

    private val preferences = PreferenceFactory.create(context)

    override fun get(): PingAcquisitionSettingsRepository.Settings? {
        // The empty default also marks that nothing was saved, so get returns null until update
        // has run once.
        val json = preferences.getStringPreference(KEY, "")
        if (json.isEmpty()) return null
        val jsonObject = JsonParser.parseString(json).asJsonObject
        return object : PingAcquisitionSettingsRepository.Settings {
            /**
             * Each value is read while the object is built. Saved JSON missing any of the four
             * keys therefore makes get throw rather than return partial settings.
             */
            override val urlList: List<String> = jsonObject.getAsJsonArray("urlList").map { it.asString }
            override val intervalInSeconds: Double = jsonObject["intervalInSeconds"].asDouble
            override val count: Int = jsonObject["count"].asInt
            override val banTimeInMinutes: Int = jsonObject["banTimeInMinutes"].asInt
        }
    }

    override fun update(settings: PingAcquisitionSettingsRepository.Settings) {
        val jsonObject = JsonObject().apply {
            add("urlList", JsonArray().apply { settings.urlList.forEach { add(it) } })
            addProperty("intervalInSeconds", settings.intervalInSeconds)
            addProperty("count", settings.count)
            addProperty("banTimeInMinutes", settings.banTimeInMinutes)
        }
        // Replaces any earlier saved settings as a whole.
        preferences.saveStringPreference(KEY, jsonObject.toString())
    }
}
