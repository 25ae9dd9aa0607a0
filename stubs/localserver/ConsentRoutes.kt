// Stand-in for the app API's consent endpoint (POST /consent, org.torvodor.gdpr.GDPRSettings): stores each
// data-collection decision a device sends (consent, deviceId, provider, adId) and answers 201, the only
// answer the app takes as sent.
package localserver

import org.json.JSONObject
import java.util.Collections

object ConsentRoutes {

    /** The decisions received, oldest first. */
    val decisions: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())

    /** The latest decision that the device sent, or null. */
    fun consentOf(deviceId: String): Boolean? =
        synchronized(decisions) { decisions.lastOrNull { it.optString("deviceId") == deviceId } }?.getBoolean("consent")

    fun register(s: LocalServer) {
        s.route("/consent") { req, _ ->
            if (req.path != "/consent") return@route null
            val decision = try { JSONObject(req.text) } catch (e: Exception) { null }
            if (req.method != "POST" || decision?.opt("consent") !is Boolean || decision.optString("deviceId").isEmpty())
                return@route LocalServer.Response(400, "{\"error\":\"consent and deviceId required\"}")
            decisions.add(decision)
            LocalServer.Response(201, decision.toString())
        }
    }
}
