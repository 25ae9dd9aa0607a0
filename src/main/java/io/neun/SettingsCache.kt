/*
 * Reads app settings from a JSON object held in memory, else parsed from shared preferences, and
 * exposes typed flags and numbers with fixed defaults. Each getter reads keys under the nested
 * object "c" (the hash sits at top level) and returns its default when the key is missing,
 * mistyped or the stored text fails to parse. setSettings replaces the in-memory copy, logs the
 * hash to Analytics and persists the JSON under the same preferences file and key that getSettings
 * reads.
 */
package io.neun

import android.content.Context
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

object SettingsCache {

    private var settings: JSONObject? = null

    /**
     * A missing "c" or "ads" both throw JSONException, so ads default to enabled.
     */
    fun isAdsEnabled(context: Context): Boolean = try {
        val settings = getSettings(context)
        val c = settings.getJSONObject("c")
        c.getBoolean("ads")
    } catch (e: JSONException) {
        true
    }

    // Falls back to the stored copy without caching it; only setSettings fills the cache
    @Throws(JSONException::class)
    fun getSettings(context: Context): JSONObject {
        var current = settings
        if (current == null) {
            val preferences = context.getSharedPreferences("ServerSettings", Context.MODE_PRIVATE)
            val prefsSettings = preferences.getString("SettingsJSON", null)
            current = if (prefsSettings != null) {
                // Malformed stored text throws JSONException here, which each getter's catch turns
                // into its default.
                JSONObject(prefsSettings)
            } else {
                JSONObject()
            }
        }
        return current
    }

    /**
     * Unlike the others, the hash has no default and is null when absent.
     */
    fun getHash(context: Context): String? = try {
        getSettings(context).getString("h")
    } catch (e: JSONException) {
        null
    }

    /**
     * Without c.ping_url the fixed fallback URL below is used.
     */
    fun getPingUrl(context: Context): String = try {
        val c = getSettings(context).getJSONObject("c")
        c.getString("ping_url")
    } catch (e: JSONException) {
        "https://google.com"
    }

    fun isPingUrlOverride(context: Context): Boolean = try {
        getSettings(context).getJSONObject("c").getBoolean("ping_url_override")
    } catch (e: JSONException) {
        true
    }

    fun isProActive(context: Context): Boolean = try {
        getSettings(context).getJSONObject("c").getBoolean("pro_active")
    } catch (e: JSONException) {
        true
    }

    @JvmStatic
    fun shouldShowRate5Stars(context: Context): Boolean = try {
        getSettings(context).getJSONObject("c").getBoolean("rate_5_stars")
    } catch (e: JSONException) {
        true
    }

    @JvmStatic
    fun shouldShowRateExtended(context: Context): Boolean = try {
        getSettings(context).getJSONObject("c").getBoolean("rate_extended")
    } catch (e: JSONException) {
        true
    }

    @JvmStatic
    fun shouldShowRateFilter(context: Context): Boolean = try {
        getSettings(context).getJSONObject("c").getBoolean("rate_filter")
    } catch (e: JSONException) {
        true
    }

    @JvmStatic
    fun getRatePopupDelay(context: Context): Long = try {
        getSettings(context).getJSONObject("c").getLong("rate_popup_delay")
    } catch (e: JSONException) {
        2000L
    }

    /**
     * Both remove-ads counters default to 1 when unset.
     */
    fun getRemoveAdsPopupAfter(context: Context): Int = try {
        getSettings(context).getJSONObject("c").getInt("remove_ads_popup_after")
    } catch (e: JSONException) {
        1
    }

    fun getRemoveAdsPopupN(context: Context): Int = try {
        getSettings(context).getJSONObject("c").getInt("remove_ads_popup_n")
    } catch (e: JSONException) {
        1
    }

    @JvmStatic
    fun isRemoveAdsPopupNoRate(context: Context): Boolean = try {
        getSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_norate_button")
    } catch (e: JSONException) {
        false
    }

    @JvmStatic
    fun isRemoveAdsPopupSplit(context: Context): Boolean = try {
        getSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_split")
    } catch (e: JSONException) {
        false
    }

    @JvmStatic
    fun getRemoveAdsPopupRateAfter(context: Context): Int = try {
        getSettings(context).getJSONObject("c").getInt("remove_ads_popup_rate_after")
    } catch (e: JSONException) {
        1
    }

    fun setSettings(context: Context, settings: JSONObject) {
        // Updated first, so later getters see the new object at once, before the preferences write
        // completes.
        this.settings = settings

        // A missing hash is printed and logged as a null value rather than aborting the update.
        val hash = try {
            settings.getString("h")
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }

        val bundle = Bundle().apply {
            putString("hash", hash)
        }
        Analytics.logEvent(context, "general_settings_update", bundle)

        val preferences = context.getSharedPreferences("ServerSettings", Context.MODE_PRIVATE)
        // apply writes asynchronously; the file and key must match those read in getSettings.
        preferences.edit().putString("SettingsJSON", settings.toString()).apply()
    }
}
