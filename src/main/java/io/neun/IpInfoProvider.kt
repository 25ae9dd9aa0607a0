package io.neun

import android.content.Context
import android.location.Location
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * Looks up the device's public IP: its address, type and, where the lookup knows it, the place it
 * is registered at. Every fetch answers null when the lookup fails, so callers go on without IP
 * details. The lookup goes to the app's API base (ApiBase).
 */
class IpInfoProvider(private val context: Context) {

    /** The lookup's JSON: "ip", "ipType", optional "latitude"/"longitude" and "databaseId". */
    suspend fun fetch(): JSONObject? = fetchLocationJson()

    suspend fun fetchLocationJson(): JSONObject? = try {
        JSONObject(HttpStringFetcher().fetch("${ApiBase.url(context, BASE)}/api/ip", 10000))
    } catch (e: Exception) {
        null
    }

    /** The address as "IP" and its type as "IPType", for the monitors. */
    fun fetchIpInfo(): HashMap<String, Any>? {
        val json = runBlocking { fetchLocationJson() } ?: return null
        val result = HashMap<String, Any>()
        parseIp(json)?.let { result["IP"] = it }
        parseIpType(json)?.let { result["IPType"] = it }
        return result
    }

    fun parseLocation(json: JSONObject?): Location? {
        if (json == null || !json.has("latitude") || !json.has("longitude")) return null
        return Location("ip").apply {
            latitude = json.getDouble("latitude")
            longitude = json.getDouble("longitude")
        }
    }

    fun parseIp(json: JSONObject?): String? = json?.optString("ip")?.takeIf { it.isNotEmpty() }

    fun parseIpType(json: JSONObject?): String? = json?.optString("ipType")?.takeIf { it.isNotEmpty() }

    fun parseDatabaseId(json: JSONObject?): String? = json?.optString("databaseId")?.takeIf { it.isNotEmpty() }

    private companion object {
        const val BASE = "https://api.service.example"
    }
}
