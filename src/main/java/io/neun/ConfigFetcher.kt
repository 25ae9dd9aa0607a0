package io.neun

import android.content.Context
import org.json.JSONObject

/**
 * The speed-test server that the app's back end assigns, in the shape ServerFinder gives
 * ("downloadUrl", "downloadSize", "uploadUrl", "id"); null when it assigns none or cannot be
 * reached, so the test uses the server found by distance.
 */
class ConfigFetcher {
    suspend fun fetch(context: Context): JSONObject? = try {
        JSONObject(HttpStringFetcher().fetch("${ApiBase.url(context, BASE)}/api/config", 10000)).optJSONObject("server")
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val BASE = "https://api.service.example"
    }
}
