// Stand-in for the speed-test server that a ping monitor pings: the monitor's server JSON names
// its "downloadUrl" (from the "Settings" preference dURL) and the monitor times one request to it.
// "/monitor/" answers each ping with its running number and the time it arrived, and keeps the
// pings it was sent.
package localserver

import org.json.JSONObject
import java.util.Collections

object MonitorRoutes {

    /** Arrival times (ms) of the pings received, in order. */
    val pings: MutableList<Long> = Collections.synchronizedList(ArrayList())

    fun register(s: LocalServer) {
        s.route("/monitor/") { req, _ ->
            val now = System.currentTimeMillis()
            pings.add(now)
            LocalServer.Response(200, JSONObject().put("ping", pings.size).put("path", req.path)
                .put("received", now).toString())
        }
    }
}
