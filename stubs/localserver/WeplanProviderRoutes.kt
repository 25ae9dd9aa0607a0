// Stand-in for the network-statistics SDK's Wi-Fi provider lookup: "GET /weplan/wifi/provider" answers
// with the provider of the address the request came from: the /24 range it falls in, an id for that
// range and a name (loopback and private ranges are the local network).
package localserver

import org.json.JSONObject
import java.net.InetAddress

object WeplanProviderRoutes {

    fun register(s: LocalServer) {
        s.route("/weplan/wifi/provider") { _, exchange ->
            val address = exchange.remoteAddress.address
            val bytes = address.address
            val start = InetAddress.getByAddress(byteArrayOf(bytes[0], bytes[1], bytes[2], 0)).hostAddress
            val end = InetAddress.getByAddress(byteArrayOf(bytes[0], bytes[1], bytes[2], -1)).hostAddress
            val name = if (address.isLoopbackAddress || address.isSiteLocalAddress) "Local network" else "Unknown"
            LocalServer.Response(200, JSONObject()
                .put("ispName", name)
                .put("idIpRange", (start.hashCode() and 0x7fffffff))
                .put("rangeStart", start)
                .put("rangeEnd", end)
                .toString())
        }
    }
}
