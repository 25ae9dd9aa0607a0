// Stand-in for the network-statistics SDK's data back end: "/weplan/kpi/<name>" takes a JSON array
// of KPI records, keeps each record under its KPI name and answers with an empty object;
// "/weplan/settings/kpi" answers the KPI settings the server holds, valid for a day from the request;
// "/weplan/settings/sdk" takes the SDK's opt-in request and answers the settings sections the server
// holds, with the opt-in granted to a request that names a line plan and this server's own host as
// the latency (ping) target.
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

object WeplanRoutes {

    /** The records received, by KPI name (e.g. "battery"), in order. */
    val kpis: MutableMap<String, MutableList<JSONObject>> = Collections.synchronizedMap(LinkedHashMap())

    /** The KPI settings the server hands out, by KPI key (e.g. "batteryKpi": {"genPolicy":..., "syncPolicy":...}). */
    val kpiSettings: MutableMap<String, JSONObject> = Collections.synchronizedMap(LinkedHashMap())

    /** The SDK settings sections the server hands out, by section key (e.g. "latency", "wifi"). */
    val sdkSettings: MutableMap<String, JSONObject> = Collections.synchronizedMap(LinkedHashMap())

    /** The opt-in requests received, in order. */
    val optInRequests: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())

    fun register(s: LocalServer) {
        s.route("/weplan/settings/sdk") { req, _ ->
            if (req.method != "POST") return@route LocalServer.Response(405, "{\"error\":\"POST only\"}")
            val optIn = try { JSONObject(req.text) } catch (e: Exception) {
                return@route LocalServer.Response(400, "{\"error\":\"not a JSON object\"}")
            }
            optInRequests.add(optIn)
            val settings = JSONObject().put("optIn", JSONObject()
                .put("optIn", optIn.optInt("idRelationLinePlan") > 0).put("sampleTime", 3_300_000L))
                .put("latency", JSONObject().put("urlList", JSONArray().put(req.headers["host"].orEmpty().substringBefore(':'))))
            synchronized(sdkSettings) { sdkSettings.forEach { (section, value) -> settings.put(section, value) } }
            LocalServer.Response(200, JSONObject().put("sdkSettings", settings).toString())
        }
        s.route("/weplan/settings/kpi") { _, _ ->
            val answer = JSONObject().put("expireTimestamp", System.currentTimeMillis() + 24 * 3600_000L)
            synchronized(kpiSettings) { kpiSettings.forEach { (kpi, setting) -> answer.put(kpi, setting) } }
            LocalServer.Response(200, answer.toString())
        }
        s.route("/weplan/kpi/") { req, _ ->
            if (req.method != "POST") return@route LocalServer.Response(405, "{\"error\":\"POST only\"}")
            val name = req.path.removePrefix("/weplan/kpi/").trimEnd('/')
            val records = try { JSONArray(req.text) } catch (e: Exception) {
                return@route LocalServer.Response(400, "{\"error\":\"not a JSON array\"}")
            }
            val list = kpis.getOrPut(name) { Collections.synchronizedList(ArrayList()) }
            for (i in 0 until records.length()) list.add(records.getJSONObject(i))
            LocalServer.Response(200, "{}")
        }
    }
}
