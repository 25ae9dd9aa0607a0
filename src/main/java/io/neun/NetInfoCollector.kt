package io.neun

import android.content.Context
import org.json.JSONObject
import org.torvodor.netinfo.NetInfo

/**
 * The active network's interface, DNS servers and search domains (read by [NetInfo]), sent with a
 * result; empty when no network is active.
 */
class NetInfoCollector {
    fun collect(context: Context): JSONObject = NetInfo().getNetInfoJSON(context) ?: JSONObject()
}
