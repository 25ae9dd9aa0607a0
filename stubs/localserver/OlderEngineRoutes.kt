// Stand-in for the older speed-test engine's servers: the server list (/api/servers,
// org.torvodor.speedtest.GetURLsFromParse: each server with its place, all at the address the request
// was sent to), the download file (real bytes, seeded by the file name), the upload sink (answers with
// the size it received), the external-IP lookup (answers with the address the request came from) and the
// IP tests' upload (POST /ip, SaveTestsToServer: a JSON array of tests, each with its "IP", stored; 201).
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.Random

object OlderEngineRoutes {

    /** Size of each download file. */
    var fileSize = 2 * 1024 * 1024

    /** The IP tests received, oldest first. */
    val ipTests: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())

    /** objectId, latitude, longitude of each server the list offers. */
    private val servers = listOf(listOf("older-berlin", 52.52, 13.405), listOf("older-tokyo", 35.68, 139.69))

    fun register(s: LocalServer) {
        s.route("/api/servers") { req, _ ->
            val base = "http://${req.headers["host"]}/older"
            LocalServer.Response(200, servers.joinToString(",", "[", "]") {
                "{\"objectId\":\"${it[0]}\",\"latitude\":${it[1]},\"longitude\":${it[2]},\"downloadUrl\":\"$base/files/\"," +
                    "\"downloadSize\":\"${it[0]}.bin\",\"uploadUrl\":\"$base/upload\"}"
            })
        }
        s.route("/older/files/") { req, _ ->
            val bytes = ByteArray(fileSize)
            Random(req.path.hashCode().toLong()).nextBytes(bytes)
            LocalServer.Response(200, bytes, "application/octet-stream")
        }
        s.route("/older/upload") { req, _ ->
            LocalServer.Response(200, "{\"received\":${req.body.size}}")
        }
        s.route("/older/isp") { _, exchange ->
            val ip = exchange.remoteAddress.address.hostAddress
            LocalServer.Response(200, "{\"query\":\"$ip\",\"ipType\":\"IPv4\",\"isp\":\"LocalServer\"}")
        }
        s.route("/ip") { req, _ ->
            if (req.path != "/ip") return@route null
            val tests = try { JSONArray(req.text) } catch (e: Exception) { null }
            if (req.method != "POST" || tests == null || (0 until tests.length()).any { tests.optJSONObject(it)?.has("IP") != true })
                return@route LocalServer.Response(400, "{\"error\":\"a JSON array of tests with their IP required\"}")
            (0 until tests.length()).forEach { ipTests.add(tests.getJSONObject(it)) }
            LocalServer.Response(201, "{\"stored\":${tests.length()}}")
        }
    }
}
