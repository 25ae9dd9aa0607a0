// Stand-in for the app API's spot endpoint: POST /spot adds a Wi-Fi spot (as SaveTestsToServer.addTorvoDor
// sends it), GET /spot?venue=&latitude=&longitude= lists the stored spots of that venue, nearest first.
package localserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Collections

object SpotRoutes {

    /** The stored spots. */
    val spots: MutableList<JsonObject> = Collections.synchronizedList(ArrayList())

    private fun JsonObject.num(key: String): Double? = get(key)?.takeIf { it.isJsonPrimitive }?.asDouble

    fun register(s: LocalServer) {
        s.route("/spot") { req, _ ->
            if (req.method == "POST") {
                val spot = try { JsonParser.parseString(req.text).asJsonObject } catch (e: Exception) { null }
                    ?: return@route LocalServer.Response(400, "{\"error\":\"JSON object required\"}")
                synchronized(spots) {
                    if (!spot.has("id")) spot.addProperty("id", (spots.maxOfOrNull { it.get("id")?.asInt ?: 0 } ?: 0) + 1)
                    spots.add(spot)
                }
                LocalServer.Response(200, spot.toString())
            } else {
                val venue = req.param("venue")
                val lat = req.param("latitude")?.toDoubleOrNull()
                val lon = req.param("longitude")?.toDoubleOrNull()
                val found = synchronized(spots) { spots.filter { it.get("venue")?.asString.equals(venue, ignoreCase = true) } }
                    .sortedBy { spot ->
                        val sLat = spot.num("latitude"); val sLon = spot.num("longitude")
                        if (lat == null || lon == null || sLat == null || sLon == null) Double.MAX_VALUE
                        else (sLat - lat) * (sLat - lat) + (sLon - lon) * (sLon - lon)
                    }
                LocalServer.Response(200, JsonArray().apply { found.forEach { add(it) } }.toString())
            }
        }
    }
}
