/*
 * Picks a server description, as a JSONObject, for a speed test. findBestServer prefers the
 * current location, then the last known one, and otherwise a location derived from the device
 * locale. runSpeedTest fetches the server list, adds each server's distance from that location as
 * computed by Haversine, sorts by it and takes the nearest. When a real location was given, the
 * choice is also saved through YtAdvertisingData. If the fetch returns null or parsing throws
 * JSONException, a server built from the "Settings" shared preferences is returned instead.
 */
package io.neun

import android.content.Context
import android.location.Location
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServerFinder {

    suspend fun findBestServer(context: Context, location: Location?, lastLocation: Location?): JSONObject {
        val timeout = 10000
        if (location != null) {
            return runSpeedTest(context, timeout, location, true)
        }
        if (lastLocation != null) {
            return runSpeedTest(context, timeout, lastLocation, true)
        }
        // With no location at all, the locale-derived location is used, and the result is not
        // saved locally.
        return runDefaultTest(context)
    }

    suspend fun runDefaultTest(context: Context): JSONObject {
        val timeout = 10000
        val locale = LocaleLocationProvider().getLocaleLocation(context)
        return runSpeedTest(context, timeout, locale, false)
    }

    suspend fun runSpeedTest(context: Context, timeout: Int, location: Location, local: Boolean): JSONObject {
        var server: JSONObject? = null
        try {
            val serverArray = fetchSortedServers(context, timeout, location)
            if (serverArray != null) {
                // After sorting, index 0 is the closest server. An empty array makes getJSONObject
                // throw JSONException, which leads to the default server.
                val selected = serverArray.getJSONObject(0)
                if (local) {
                    // Only location-based searches save the selection; the locale fallback passes
                    // local = false.
                    YtAdvertisingData().saveLocallySelectedServer(context, selected)
                }
                server = selected
            }
        } catch (e: JSONException) {
            // Do nothing
        }

        // Fall back to the stored default server when no server could be selected
        return server ?: defaultServerConfig(context)
    }

    /**
     * Reads three values from the "Settings" preferences, each with a built-in default when the
     * key is absent. The coordinates are fixed at 0.0, and the "downloadSize" key holds the file
     * name.
     */
    fun defaultServerConfig(context: Context): JSONObject {
        val dURL = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            .getString("dURL", "https://a2.testfiles.example/testdata/")!!
        val dFilename = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            .getString("dFilename", "testimage2000x2000.jpg")!!
        val uURL = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            .getString("uURL", "https://a2.testfiles.example/api/upload")!!

        val server = JSONObject()
        server.put("ServerLatitude", 0.0)
        server.put("ServerLongitude", 0.0)
        server.put("downloadUrl", dURL)
        server.put("downloadSize", dFilename)
        server.put("uploadUrl", uURL)
        return server
    }

    suspend fun fetchSortedServers(context: Context, timeout: Int, location: Location): JSONArray? {
        return fetchServerList(context, timeout)?.let { jsonList ->
            val listWithDistances = addDistances(jsonList, location)
            // Copies the entries into a mutable list so they can be sorted; the list holds the
            // same JSONObject instances.
            val list = listWithDistances.toJsonObjectList()
            // Sorting is skipped for zero or one entries.
            if (list.size > 1) {
                // Sorts in ascending order: distances 120.5, 8.2 and 40.0 become 8.2, 40.0 and
                // 120.5, so the nearest comes first.
                list.sortBy { it.getDouble("distance") }
            }
            JSONArray(list)
        }
    }

    /**
     * Adds a "distance" field to each entry in place and returns the same array; a missing
     * latitude or longitude throws JSONException to the caller.
     */
    fun addDistances(jsonList: JSONArray, location: Location): JSONArray {
        for (i in 0 until jsonList.length()) {
            val entry = jsonList.getJSONObject(i)
            val distance = Haversine().distance(location, entry.getDouble("latitude"), entry.getDouble("longitude"))
            entry.put("distance", distance)
        }
        return jsonList
    }

    fun JSONArray.toJsonObjectList(): MutableList<JSONObject> {
        val sourceListSize = length()
        val result = ArrayList<JSONObject>(sourceListSize)
        for (i in 0 until sourceListSize) {
            val entry = getJSONObject(i)
            result.add(entry)
        }
        return result
    }

    suspend fun fetchServerList(context: Context, timeout: Int): JSONArray? {
        // A response that is not a JSON array makes JSONArray throw JSONException, which passes up
        // to runSpeedTest.
        return fetchServerListJson(context, timeout)?.let { JSONArray(it) }
    }

    suspend fun fetchServerListJson(context: Context, timeout: Int): String? {
        return try {
            // Locale.ENGLISH keeps the formatting independent of the device locale. Any exception
            // while building the URL or fetching yields null, and the caller then falls back to
            // the default server.
            val url = String.format(Locale.ENGLISH, "%s/servers", ApiBase.url(context, "https://api.servers.example"))
            HttpStringFetcher().fetch(url, timeout)
        } catch (e: Exception) {
            null
        }
    }
}
