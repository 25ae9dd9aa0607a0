// Stand-in for the network-statistics SDK's account back end, under "/weplan/": anonymous
// registration and password login (forms signed with the client credentials), then, with the
// bearer token a login gave, the user's identity, line plans, SIMs, SIM records, user info and
// Amazon credentials (a key pair and the client's Firehose streams). Users, tokens and relations
// are made from the requests and kept here.
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object WeplanUserRoutes {

    class User(val username: String, val password: String, val clientId: String) {
        var accountId = 0
        var deviceId = 0
        val linePlans: MutableList<Int> = Collections.synchronizedList(ArrayList())
        val identities: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())
        val sims: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())
        val simRecords: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())
        var info: JSONObject? = null
    }

    /** Registered users, by username. */
    val users: MutableMap<String, User> = Collections.synchronizedMap(LinkedHashMap())

    /** Valid access tokens, with the user each was given to. */
    private val tokens: MutableMap<String, User> = Collections.synchronizedMap(HashMap())

    private val ids = AtomicInteger(1000)

    /** The Firehose delivery streams that the Amazon credentials name (WeplanFirehoseRoutes takes them). */
    private val STREAMS = listOf("appCellTraffic", "appMarketShare", "appThroughput", "globalThroughput", "appUsage",
        "batteryUsage", "cellData", "heartBeat", "simHistory", "wifiScan", "location", "voice", "phoneCall", "latency",
        "mobility", "screenUsage", "indoorOutdoor", "activeSnapshot", "networkDevices")

    fun register(s: LocalServer) {
        s.route("/weplan/oauth/") { req, _ -> oauth(req) }
        s.route("/weplan/user/") { req, _ ->
            val user = req.headers["authorization"]?.removePrefix("Bearer ")?.let { tokens[it] }
                ?: return@route error(401, "Unauthorized")
            user(req, user, req.path.removePrefix("/weplan/user/"))
        }
    }

    private fun oauth(req: LocalServer.Request): LocalServer.Response {
        if (req.method != "POST") return error(405, "BadRequestException")
        val form = form(req.text)
        val clientId = form["client_id"].orEmpty()
        if (clientId.isEmpty() || form["client_secret"].isNullOrEmpty()) return error(401, "InvalidAPICredentials")
        return when (req.path.removePrefix("/weplan/oauth/")) {
            "register" -> {
                if (form["grant_type"] != "sdk") return error(400, "BadRequestException")
                val user = User("sdk-${ids.incrementAndGet()}", UUID.randomUUID().toString(), clientId)
                users[user.username] = user
                ok(JSONObject().put("username", user.username).put("password", user.password))
            }
            "token" -> {
                val user = users[form["username"]]
                when {
                    form["grant_type"] != "password" -> error(400, "BadRequestException")
                    user == null -> error(404, "UserNotFound")
                    user.password != form["password"] || user.clientId != clientId -> error(400, "WrongUsernamePassword")
                    else -> {
                        val token = UUID.randomUUID().toString()
                        tokens[token] = user
                        ok(JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3600))
                    }
                }
            }
            else -> error(404, "Unknown")
        }
    }

    private fun user(req: LocalServer.Request, user: User, path: String): LocalServer.Response = when (path) {
        "identity" -> {
            user.identities.add(JSONObject(req.text))
            if (user.accountId == 0) user.accountId = ids.incrementAndGet()
            if (user.deviceId == 0) user.deviceId = ids.incrementAndGet()
            if (user.linePlans.isEmpty()) user.linePlans.add(ids.incrementAndGet())
            ok(JSONObject().put("weplanAccount", JSONObject().put("id", user.accountId))
                .put("relationWeplanAccountDeviceIdentities", JSONArray().put(JSONObject().put("id", user.deviceId))))
        }
        "relation-line-plans" -> {
            val plans = if (req.param("rwd") == user.deviceId.toString()) user.linePlans.toList() else emptyList()
            ok(JSONObject().put("count", plans.size).put("results", JSONArray(plans.map { JSONObject().put("id", it) })))
        }
        "sims" -> {
            val sim = JSONObject(req.text)
            if (sim.optInt("weplanAccountId") != user.accountId) error(400, "BadRequestException")
            else {
                user.sims.add(sim)
                val linePlan = ids.incrementAndGet().also { user.linePlans.add(it) }
                ok(JSONObject().put("relationLinePlan", JSONObject().put("id", linePlan))
                    .put("relationWeplanDevice", JSONObject().put("id", user.deviceId)))
            }
        }
        "sim-records" -> {
            user.simRecords.add(JSONObject(req.text))
            ok(JSONObject())
        }
        "info" -> {
            user.info = JSONObject(req.text)
            ok(JSONObject())
        }
        "credentials/amazon" -> ok(JSONObject()
            .put("auth", JSONObject().put("accessKeyId", "key-${user.username}").put("secretKey", user.password)
                .put("expireTime", System.currentTimeMillis() + 3_600_000L))
            .put("streams", STREAMS.fold(JSONObject()) { streams, key -> streams.put(key, "${user.clientId}-$key") }))
        else -> error(404, "Unknown")
    }

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }
        .map { it.split('=', limit = 2) }
        .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }

    private fun ok(json: JSONObject) = LocalServer.Response(200, json.toString())

    private fun error(status: Int, error: String) = LocalServer.Response(status, JSONObject().put("error", error).toString())
}
