// Stand-in for the network-statistics SDK's data back end: "/weplan/kpi/<name>" takes a JSON array
// of KPI records, keeps each record under its KPI name and answers with an empty object.
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

object WeplanRoutes {

    /** The records received, by KPI name (e.g. "battery"), in order. */
    val kpis: MutableMap<String, MutableList<JSONObject>> = Collections.synchronizedMap(LinkedHashMap())

    fun register(s: LocalServer) {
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
