// Stand-in for the back end of the com/raltatia measurement SDK: it serves each client its SDK
// config ("/raltatia/config", 304 when the client's stored config is newer than the last change),
// takes forget-user requests ("/raltatia/forget-user"), keeping the device ids to forget, and
// stores the task results the SDK posts to the data endpoint its config names ("/raltatia/results").
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

object RaltatiaRoutes {

    /** Device ids whose data the back end was asked to forget, in order. */
    val forgotten: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The task results the SDK sent, in order. */
    val results: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())

    /** Whether the SDK is on for its clients, and when that last changed. */
    @Volatile var sdkEnabled = true
        set(value) { field = value; changed = System.currentTimeMillis() }
    @Volatile private var changed = System.currentTimeMillis()

    fun register(s: LocalServer) {
        s.route("/raltatia/config") { req, _ ->
            val secret = req.headers["x-client-secret"].orEmpty()
            val configTime = req.headers["x-config-time"]?.toLongOrNull() ?: 0L
            when {
                secret.isEmpty() -> LocalServer.Response(401, "{\"error\":\"no client secret\"}")
                configTime > changed -> LocalServer.Response(304)
                else -> LocalServer.Response(200, JSONObject()
                    .put("clientId", req.headers["x-client-id"].orEmpty())
                    .put("sdkEnabled", sdkEnabled)
                    .put("useJobScheduler", false)
                    .put("tasks", JSONArray().put(JSONObject().put("name", "display_info")
                        .put("jobs", JSONArray().put("TELEPHONY_DISPLAY_INFO"))
                        .put("dataEndpoint", "http://${req.headers["host"]}/raltatia/results")))
                    .toString())
            }
        }
        s.route("/raltatia/results") { req, _ ->
            val result = try { JSONObject(req.text) } catch (e: Exception) { null }
            when {
                req.method != "POST" -> LocalServer.Response(405, "{\"error\":\"POST only\"}")
                req.headers["x-client-secret"].isNullOrEmpty() -> LocalServer.Response(401, "{\"error\":\"no client secret\"}")
                result == null || !result.has("task_name") || !result.has("job_type") ->
                    LocalServer.Response(400, "{\"error\":\"not a task result\"}")
                else -> {
                    results.add(result)
                    LocalServer.Response(200, JSONObject().put("stored", results.size).toString())
                }
            }
        }
        s.route("/raltatia/forget-user") { req, _ ->
            val deviceIdTime = try { JSONObject(req.text).optString("deviceIdTime") } catch (e: Exception) { "" }
            when {
                req.method != "POST" -> LocalServer.Response(405, "{\"error\":\"POST only\"}")
                req.headers["x-client-secret"].isNullOrEmpty() -> LocalServer.Response(401, "{\"error\":\"no client secret\"}")
                deviceIdTime.isEmpty() -> LocalServer.Response(400, "{\"error\":\"no deviceIdTime\"}")
                else -> {
                    forgotten.add(deviceIdTime)
                    LocalServer.Response(200, JSONObject().put("forgotten", deviceIdTime).toString())
                }
            }
        }
    }
}
