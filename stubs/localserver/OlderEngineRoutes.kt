// Stand-in for the older speed-test engine's servers: the download file (real bytes, seeded by
// the file name), the upload sink (answers with the size it received) and the external-IP lookup (answers
// with the address the request came from).
package localserver

import java.util.Random

object OlderEngineRoutes {

    /** Size of each download file. */
    var fileSize = 2 * 1024 * 1024

    fun register(s: LocalServer) {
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
    }
}
