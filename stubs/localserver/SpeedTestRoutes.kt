// Stand-in for the speed-test servers of the newer engine (io.neun.ServerFinder's default server):
// /speedtest/files/<name> serves a file of the size its name gives (e.g. "5MB.bin", "100KB.jpg",
// "2000000.bin"; 1 MB when the name has no size) and /speedtest/upload takes a body and answers
// with the number of its bytes. uploadedBytes counts all bytes received. /servers answers the
// server list (io.neun.ServerFinder): the servers below, each with its coordinates, all served by
// this server at the address the request was sent to; /api/config (io.neun.ConfigFetcher) assigns
// the one whose id the request's "server" parameter names, none without it. /api/ip (io.neun.IpInfoProvider)
// answers the address the request came from and its type, with the number of the lookup as its
// "databaseId"; a loopback or private address has no place, so no coordinates.
package localserver

import java.net.Inet4Address
import java.util.concurrent.atomic.AtomicLong

object SpeedTestRoutes {

    val uploadedBytes = AtomicLong()

    /** IP lookups answered. */
    val ipLookups = AtomicLong()

    /** id, name, latitude, longitude of each server the list offers. */
    private val servers = listOf(
        listOf(1, "Berlin", 52.52, 13.405),
        listOf(2, "New York", 40.713, -74.006),
        listOf(3, "Tokyo", 35.68, 139.69),
    )

    fun register(s: LocalServer) {
        s.route("/servers") { req, _ ->
            LocalServer.Response(200, servers.joinToString(",", "[", "]") { serverJson(req, it) })
        }
        s.route("/api/ip") { _, exchange ->
            val address = exchange.remoteAddress.address
            val type = if (address is Inet4Address) "IPv4" else "IPv6"
            LocalServer.Response(200, "{\"ip\":\"${address.hostAddress}\",\"ipType\":\"$type\",\"databaseId\":\"${ipLookups.incrementAndGet()}\"}")
        }
        s.route("/api/config") { req, _ ->
            val server = servers.firstOrNull { it[0].toString() == req.param("server") }
            LocalServer.Response(200, if (server == null) "{}" else "{\"server\":${serverJson(req, server)}}")
        }
        s.route("/speedtest/files/") { req, _ ->
            val name = req.path.substringAfterLast('/')
            LocalServer.Response(200, ByteArray(sizeOf(name)) { (it % 251).toByte() }, "application/octet-stream")
        }
        s.route("/speedtest/upload") { req, _ ->
            uploadedBytes.addAndGet(req.body.size.toLong())
            LocalServer.Response(200, "{\"received\":${req.body.size}}")
        }
    }

    private fun serverJson(req: LocalServer.Request, server: List<Any>): String {
        val base = "http://${req.headers["host"]}/speedtest"
        return "{\"id\":${server[0]},\"name\":\"${server[1]}\",\"latitude\":${server[2]},\"longitude\":${server[3]}," +
            "\"downloadUrl\":\"$base/files/\",\"downloadSize\":\"1MB.bin\",\"uploadUrl\":\"$base/upload\"}"
    }

    private fun sizeOf(name: String): Int {
        val match = Regex("(\\d+)\\s*(KB|MB)?", RegexOption.IGNORE_CASE).find(name) ?: return 1 shl 20
        val number = match.groupValues[1].toInt()
        return when (match.groupValues[2].uppercase()) {
            "KB" -> number shl 10
            "MB" -> number shl 20
            else -> number
        }
    }
}
