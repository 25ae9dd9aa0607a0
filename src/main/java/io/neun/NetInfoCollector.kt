package io.neun

import android.content.Context
import android.net.ConnectivityManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The active network's interface, DNS servers and search domains, sent with a result; empty when
 * no network is active.
 */
class NetInfoCollector {
    fun collect(context: Context): JSONObject {
        val netInfo = JSONObject()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return netInfo
        val properties = connectivity.activeNetwork?.let { connectivity.getLinkProperties(it) } ?: return netInfo
        netInfo.put("DNS", JSONArray(properties.dnsServers.map { it.hostAddress }))
        netInfo.putOpt("Interface", properties.interfaceName)
        netInfo.putOpt("Domains", properties.domains)
        return netInfo
    }
}
