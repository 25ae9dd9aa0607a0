package io.neun

import android.content.Context
import org.json.JSONObject

/**
 * Keeps the server chosen by distance from a real location, in the "Settings" preferences.
 */
class YtAdvertisingData {
    fun saveLocallySelectedServer(context: Context, server: JSONObject) {
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("localServer", server.toString()).apply()
    }
}
