// Stand-in for the consent SDK's (com/inmobi/cmp) back end: it serves the Google ad technology
// providers ("/cmp/google-vendors.json", from the list it holds) and stores the tracking logs
// posted to "/cmp/log", answering with what it stored.
package localserver

import org.json.JSONObject
import java.util.Collections

object CmpRoutes {

    /** The Google providers served, by id: name and policy url. */
    val providers: MutableMap<Int, Pair<String, String>> = Collections.synchronizedMap(sortedMapOf(
        89 to ("Ad provider 89" to "https://provider89.example/privacy"),
        229 to ("Ad provider 229" to "https://provider229.example/privacy")
    ))

    /** The tracking logs received, in order. */
    val logs: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())

    fun register(s: LocalServer) {
        s.route("/cmp/google-vendors.json") { _, _ ->
            val list = JSONObject()
            synchronized(providers) {
                providers.forEach { (id, p) ->
                    list.put(id.toString(), JSONObject().put("provider_id", id).put("provider_name", p.first)
                        .put("policy_url", p.second).put("domains", ""))
                }
            }
            LocalServer.Response(200, list.toString())
        }
        s.route("/cmp/log") { req, _ ->
            val log = try { JSONObject(req.text) } catch (e: Exception) { null }
            when {
                req.method != "POST" -> LocalServer.Response(405, "{\"error\":\"POST only\"}")
                log == null || !log.has("type") -> LocalServer.Response(400, "{\"error\":\"no log type\"}")
                else -> {
                    logs.add(log)
                    LocalServer.Response(200, JSONObject().put("stored", logs.size).put("type", log.getString("type"))
                        .put("events", log.optJSONArray("events")?.length() ?: 0).toString())
                }
            }
        }
    }
}
