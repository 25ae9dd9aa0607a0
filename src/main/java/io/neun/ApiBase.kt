package io.neun

import android.content.Context

/**
 * Base URL of the app's API (accounts, configuration, speed-test server list): the "Settings"
 * preference apiURL where set, else the given service address.
 */
object ApiBase {
    @JvmStatic
    fun url(context: Context, default: String): String =
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("apiURL", null) ?: default
}
