package org.torvodor.settings

import android.content.Context
import localserver.SettingsRoutes
import org.json.JSONObject
import org.torvodor.support.JsonObjectToFile

/** GeneralSettings keeps the settings it read; tests forget them so that each reads its own. */
object GeneralSettingsCache {
    /** What the app API served before a test served other general settings. */
    private var served: String? = null

    fun forget() = GeneralSettings::class.java.getDeclaredField("generalSettings").apply { isAccessible = true }.set(null, null)

    /**
     * The general settings c that the app API serves until reset, as an earlier start stored them
     * (with their hash, so a refresh keeps them).
     */
    fun serve(context: Context, c: String) {
        served = served ?: SettingsRoutes.settings["gen"]
        SettingsRoutes.settings["gen"] = c
        JsonObjectToFile().writeJSONObjectToFile(context, "gen", JSONObject().put("h", SettingsRoutes.hash(c)).put("c", JSONObject(c)))
        forget()
    }

    fun reset() {
        served?.let { SettingsRoutes.settings["gen"] = it }
        served = null
        forget()
    }
}
