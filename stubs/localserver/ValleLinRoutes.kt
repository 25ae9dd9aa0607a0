// Stand-in for the back end of the embedded location and consent SDK (io/vallelin): SDK settings,
// the upload of collected records, and the consent service (jurisdiction from the coordinates,
// recommended consent screen, stored consent answers).
package localserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import java.util.Collections
import java.util.zip.GZIPInputStream

object ValleLinRoutes {

    private val gson = Gson()

    /** Records received by kind ("events", "locations", ...). */
    private val records = Collections.synchronizedMap(HashMap<String, MutableList<JsonObject>>())

    /** Consent answers by installation id. */
    private val consents = Collections.synchronizedMap(HashMap<String, MutableList<JsonObject>>())

    fun records(kind: String): List<JsonObject> = records[kind].orEmpty().toList()

    fun register(s: LocalServer) {
        s.route("/vallelin/") { req, _ ->
            if (req.headers["x-api-key"].isNullOrEmpty()) return@route LocalServer.Response(401, "{\"error\":\"missing api key\"}")
            val path = req.path.removePrefix("/vallelin/")
            when {
                req.method == "GET" && path == "sdk/settings" -> settings(req)
                req.method == "POST" && path.startsWith("sdk/") -> store(path.removePrefix("sdk/"), body(req).asJsonArray)
                req.method == "GET" && path == "consent/jurisdiction" -> jurisdictionResponse(req)
                req.method == "GET" && path == "consent/recommended-ui" -> recommendedUi(req)
                req.method == "GET" && path == "consent/statuses" ->
                    ok(statuses(req.param("installation_id").orEmpty()))
                req.method == "POST" && path == "consent/needs-consent" -> needsConsent(body(req).asJsonObject)
                req.method == "POST" && path == "consent/submit" -> submit(body(req).asJsonObject)
                else -> null
            }
        }
    }

    private fun ok(json: Any) = LocalServer.Response(200, gson.toJson(json))

    private fun body(req: LocalServer.Request) = JsonParser.parseString(
        if (req.headers["content-encoding"] == "gzip") GZIPInputStream(req.body.inputStream()).readBytes().toString(Charsets.UTF_8)
        else req.text
    )

    /** The SDK settings, Base64-encoded JSON; the base URL is the one the request came to. */
    private fun settings(req: LocalServer.Request): LocalServer.Response {
        val config = mapOf(
            "android" to mapOf("local" to false),
            "baseUrl" to "http://${req.headers["host"]}/vallelin/",
            "work" to mapOf("initFrequencyMillis" to 3_600_000L, "periodicIntervalMillis" to 3_600_000L, "alarmIntervalMillis" to 10_800_000L),
            "events" to mapOf("enabled" to true, "inMemoryIntervalMillis" to 60_000L, "eventLimit" to 1000L),
            "movement" to mapOf("enableActiveLocationEventTracker" to false, "activeLocReqPriority" to 102,
                "activeLocReqExpDurationMillis" to 7_200_000L, "batteryEventMinutesAgo" to 1L, "minAvgSpeedMph" to 10f,
                "minAccelerationMetersPerSecondSquared" to 2f, "enabled" to true)
        )
        return ok(Base64.getEncoder().encodeToString(gson.toJson(config).toByteArray()))
    }

    private fun store(kind: String, array: JsonArray): LocalServer.Response {
        val list = records.getOrPut(kind) { Collections.synchronizedList(ArrayList()) }
        array.forEach { list.add(it.asJsonObject) }
        return ok(mapOf("received" to array.size()))
    }

    /** GDPR inside Europe's box, CCPA inside California's, else none (also without coordinates). */
    private fun jurisdiction(lat: Double?, lon: Double?): Pair<String, String?> = when {
        lat == null || lon == null -> "NONE" to null
        lat in 35.0..71.0 && lon in -25.0..45.0 -> "GDPR" to "EU"
        lat in 32.5..42.0 && lon in -124.5..-114.0 -> "CCPA" to "US"
        else -> "NONE" to null
    }

    private fun jurisdictionOf(req: LocalServer.Request) =
        jurisdiction(req.param("lat")?.toDoubleOrNull(), req.param("lon")?.toDoubleOrNull())

    private fun jurisdictionResponse(req: LocalServer.Request): LocalServer.Response {
        val (name, country) = jurisdictionOf(req)
        return ok(mapOf("jurisdiction" to name, "country_code" to country))
    }

    /** Element ids: accept 0, decline 1, settings 2, privacy 3, do-not-sell 4, consent text 5. */
    private fun recommendedUi(req: LocalServer.Request): LocalServer.Response {
        val (name, _) = jurisdictionOf(req)
        val elements = when (name) {
            "GDPR" -> listOf(5, 0, 1, 2)
            "CCPA" -> listOf(5, 0, 4)
            else -> listOf(5, 0)
        }
        val texts = mapOf(0 to "Accept", 1 to "Decline", 2 to "Settings", 4 to "Do not sell my data",
            5 to "%APP% uses your location under $name rules.")
        val ui = elements.map { id ->
            mapOf("display_text" to texts[id], "placeholder" to if (id == 5) "%APP%" else null,
                "ui_element_id" to id, "ui_element_type_id" to if (id == 5) 1 else 0,
                "ui_element_metadata_id" to name.hashCode().and(0xffff) * 10 + id)
        }
        return ok(mapOf("algo_version" to "1", "jurisdictions" to listOf(mapOf("jurisdiction" to name, "ui_elements" to ui))))
    }

    private fun statuses(installationId: String): List<JsonObject> = consents[installationId].orEmpty().toList()

    private fun JsonObject.double(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asDouble

    private fun needsConsent(request: JsonObject): LocalServer.Response {
        val installationId = request.get("installation_id").asString
        val (name, _) = jurisdiction(request.double("latitude"), request.double("longitude"))
        val answered = statuses(installationId).filter { it.get("jurisdiction").asString == name }
        return ok(mapOf("needs_consent" to answered.isEmpty(), "consent_statuses" to answered))
    }

    private fun submit(request: JsonObject): LocalServer.Response {
        val installationId = request.get("installation_id").asString
        val consentType = request.get("consent_type") ?: return LocalServer.Response(400, "{\"error\":\"consent_type missing\"}")
        val (name, _) = jurisdiction(request.double("latitude"), request.double("longitude"))
        val status = JsonObject().apply {
            addProperty("jurisdiction", name)
            add("consent_type", consentType)
            addProperty("responded_at", System.currentTimeMillis())
            addProperty("reconsent_required", false)
            add("ui_element_ids", request.get("ui_element_ids"))
        }
        val list = consents.getOrPut(installationId) { Collections.synchronizedList(ArrayList()) }
        list.removeAll { it.get("jurisdiction").asString == name }
        list.add(status)
        return ok(statuses(installationId))
    }
}
