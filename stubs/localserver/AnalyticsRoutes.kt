// Stand-in for the analytics SDK's back end (org/torvodor/speedanalytics): login hands out a token
// derived from the caller's keys, data takes gzip-compressed event batches that carry a token it
// gave out, and keeps them.
package localserver

import java.security.MessageDigest
import java.util.Collections
import java.util.zip.GZIPInputStream

object AnalyticsRoutes {

    /** Events per data request that the config of the login answer asks for. */
    const val BATCH_SIZE = 2

    /** Tokens given out by login. */
    val tokens: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Bodies of the accepted data requests, decompressed. */
    val batches: MutableList<String> = Collections.synchronizedList(ArrayList())

    private fun body(req: LocalServer.Request): String =
        if (req.headers["content-encoding"] == "gzip") GZIPInputStream(req.body.inputStream()).readBytes().toString(Charsets.UTF_8)
        else req.text

    fun register(s: LocalServer) {
        s.route("/lcs/login") { req, _ ->
            val key = req.headers["app-key"] ?: return@route LocalServer.Response(401, "{\"error\":\"no app key\"}")
            val seed = key + (req.headers["installation-id"] ?: "") + body(req) + System.nanoTime()
            val token = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray()).joinToString("") { "%02x".format(it) }
            tokens.add(token)
            LocalServer.Response(200, "{\"token\":\"$token\",\"config\":{\"loginTtlSeconds\":3600,\"maxEventsRowsPerBatch\":$BATCH_SIZE}}")
        }
        s.route("/lcs/data") { req, _ ->
            val text = body(req)
            val token = Regex("\"token\":\"([0-9a-f]+)\"").find(text)?.groupValues?.get(1)
            if (token == null || token !in tokens) return@route LocalServer.Response(401, "{\"error\":\"bad token\"}")
            batches.add(text)
            LocalServer.Response(200, "{\"stored\":${batches.size}}")
        }
    }
}
