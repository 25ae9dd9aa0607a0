// Stand-in for the app's account API (sign up, log in, password reset, log out, delete, the
// user's stored tests): accounts and tests are kept in memory and every request is checked.
package localserver

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object AccountRoutes {
    class Account(val id: Int, val email: String, val password: String, val firstname: String, val lastname: String)

    private val ids = AtomicInteger(100)
    val accounts = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    val resetRequests = ArrayList<String>()
    private val tests = ArrayList<Pair<Int, JSONObject>>()

    private val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

    private fun error(status: Int, message: String) = LocalServer.Response(status, JSONObject().put("message", message).toString())

    private fun body(req: LocalServer.Request): JSONObject? =
        if (req.method != "POST") null else try { JSONObject(req.text) } catch (e: Exception) { null }

    private fun issueToken(account: Account): LocalServer.Response {
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return LocalServer.Response(200, JSONObject().put("id", account.id).put("token", token).toString())
    }

    @Synchronized
    private fun signup(json: JSONObject): LocalServer.Response {
        val email = json.optString("email").trim().lowercase()
        val password = json.optString("password")
        if (!emailPattern.matches(email)) return error(400, "invalid email")
        if (password.length < 6) return error(400, "password too short")
        if (accounts.containsKey(email)) return error(409, "email already registered")
        val account = Account(ids.incrementAndGet(), email, password, json.optString("firstname"), json.optString("lastname"))
        accounts[email] = account
        return issueToken(account)
    }

    @Synchronized
    private fun login(json: JSONObject): LocalServer.Response {
        val account = accounts[json.optString("email").trim().lowercase()]
        if (account == null || account.password != json.optString("password")) return error(401, "wrong email or password")
        return issueToken(account)
    }

    @Synchronized
    private fun forgot(json: JSONObject): LocalServer.Response {
        val email = json.optString("email").trim().lowercase()
        if (!accounts.containsKey(email)) return error(404, "no account with this email")
        resetRequests.add(email)
        return LocalServer.Response(200, "{}")
    }

    @Synchronized
    private fun withToken(json: JSONObject, action: (Account, String) -> LocalServer.Response): LocalServer.Response {
        val token = json.optString("access_token")
        val account = tokens[token] ?: return error(401, "not signed in")
        return action(account, token)
    }

    fun register(s: LocalServer) {
        s.route("/signup") { req, _ -> body(req)?.let { signup(it) } ?: error(400, "bad request") }
        s.route("/login") { req, _ -> body(req)?.let { login(it) } ?: error(400, "bad request") }
        s.route("/forgot") { req, _ -> body(req)?.let { forgot(it) } ?: error(400, "bad request") }
        s.route("/logout") { req, _ ->
            body(req)?.let { json -> withToken(json) { _, token -> tokens.remove(token); LocalServer.Response(200, "{}") } } ?: error(400, "bad request")
        }
        s.route("/delete") { req, _ ->
            body(req)?.let { json ->
                withToken(json) { account, _ ->
                    accounts.remove(account.email)
                    tokens.values.removeAll { it === account }
                    tests.removeAll { it.first == account.id }
                    LocalServer.Response(200, "{}")
                }
            } ?: error(400, "bad request")
        }
        // A test uploaded by the app; it belongs to the account named by userId.
        s.route("/api/test") { req, _ ->
            val json = body(req) ?: return@route error(400, "bad request")
            synchronized(this) {
                val id = ids.incrementAndGet()
                if (json.has("userId")) tests.add(json.getInt("userId") to JSONObject(json.toString()).put("id", id))
                LocalServer.Response(200, JSONObject().put("id", id).toString())
            }
        }
        s.route("/user/tests") { req, _ ->
            body(req)?.let { json ->
                withToken(json) { account, _ ->
                    LocalServer.Response(200, JSONArray(tests.filter { it.first == account.id }.map { it.second }).toString())
                }
            } ?: error(400, "bad request")
        }
    }
}
