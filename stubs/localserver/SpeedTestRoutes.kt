// Stand-in for the speed-test servers of the newer engine (io.neun.ServerFinder's default server):
// /speedtest/files/<name> serves a file of the size its name gives (e.g. "5MB.bin", "100KB.jpg",
// "2000000.bin"; 1 MB when the name has no size) and /speedtest/upload takes a body and answers
// with the number of its bytes. uploadedBytes counts all bytes received.
package localserver

import java.util.concurrent.atomic.AtomicLong

object SpeedTestRoutes {

    val uploadedBytes = AtomicLong()

    fun register(s: LocalServer) {
        s.route("/speedtest/files/") { req, _ ->
            val name = req.path.substringAfterLast('/')
            LocalServer.Response(200, ByteArray(sizeOf(name)) { (it % 251).toByte() }, "application/octet-stream")
        }
        s.route("/speedtest/upload") { req, _ ->
            uploadedBytes.addAndGet(req.body.size.toLong())
            LocalServer.Response(200, "{\"received\":${req.body.size}}")
        }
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
