// Stand-in for the app API's configuration endpoint (POST /configuration): serves the general
// settings ("f":"gen") and the background-test settings ("f":"bst") with the MD5 hash of their
// text, and answers "404" when the client already holds that hash. The general settings' ping_url
// (the newer engine's ping) is this server.
package localserver

import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

object SettingsRoutes {

    /** The "c" section served for each "f", set again at each start; tests may replace it. */
    val settings: MutableMap<String, String> = ConcurrentHashMap()

    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    fun register(s: LocalServer) {
        settings["gen"] = """{"ads":true,"maintenance":false,"theme_popup":false,"remove_ads_popup_startup":false,""" +
            """"ping_url":"${s.url("/speedtest/files/1KB.bin")}"}"""
        settings["bst"] = "{}"
        s.route("/configuration") { req, _ ->
            val body = try { JsonParser.parseString(req.text).asJsonObject } catch (e: Exception) { null }
            val c = body?.get("f")?.asString?.let { settings[it] }
            when {
                c == null || body.get("p") == null -> LocalServer.Response(400, "{\"error\":\"f and p required\"}")
                body.get("h")?.asString == hash(c) -> LocalServer.Response(404, "404", "text/plain")
                else -> LocalServer.Response(200, "{\"h\":\"${hash(c)}\",\"c\":$c}")
            }
        }
    }
}
