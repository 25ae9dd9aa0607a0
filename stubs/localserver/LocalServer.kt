// Stand-in for the back ends that the app and its embedded SDKs talk to (speed-test servers, the
// app's API, the SDKs' upload and consent endpoints): one small HTTP server on 127.0.0.1 that the
// tests and the start command run. Each part adds its routes in a file of its own beside this one
// and names its registration in `routes` below.
package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.Executors

object LocalServer {

    /** What the server was sent: method, path with query, headers and body. */
    class Request(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: ByteArray) {
        val text: String get() = String(body, Charsets.UTF_8)
        fun param(name: String): String? = query?.split('&')?.map { it.split('=', limit = 2) }
            ?.firstOrNull { it[0] == name }?.getOrNull(1)?.let { java.net.URLDecoder.decode(it, "UTF-8") }
    }

    class Response(val status: Int = 200, val body: ByteArray = ByteArray(0), val contentType: String = "application/json") {
        constructor(status: Int, text: String, contentType: String = "application/json") :
            this(status, text.toByteArray(Charsets.UTF_8), contentType)
    }

    private val handlers = LinkedHashMap<String, (Request, HttpExchange) -> Response?>()

    /** Every request received, in order. */
    val received: MutableList<Request> = Collections.synchronizedList(ArrayList())

    /** Registrations of each part's routes. */
    private val routes: List<(LocalServer) -> Unit> = listOf(
        RaltatiaRoutes::register,
        CmpRoutes::register,
        AnalyticsRoutes::register,
        AccountRoutes::register,
        ConsentRoutes::register,
        SpeedTestRoutes::register,
        ValleLinRoutes::register,
        SettingsRoutes::register,
        SpotRoutes::register,
        OlderEngineRoutes::register,
        WeplanRoutes::register,
        WeplanUserRoutes::register,
        WeplanFirehoseRoutes::register,
        WeplanProviderRoutes::register,
    )

    private var server: HttpServer? = null

    /** Each kind of request that the server printed since it started (method, path, status), once. */
    private val logged: MutableSet<String> = Collections.synchronizedSet(HashSet())

    val port: Int get() = server?.address?.port ?: 0

    fun url(path: String = ""): String = "http://127.0.0.1:$port$path"

    /** Adds a handler for every path that starts with prefix; the longest prefix wins. */
    fun route(prefix: String, handler: (Request, HttpExchange) -> Response?) {
        handlers[prefix] = handler
    }

    @Synchronized
    fun start(): LocalServer {
        if (server != null) return this
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.executor = Executors.newCachedThreadPool()
        s.createContext("/") { exchange -> serve(exchange) }
        // Bound: the routes may name the server's own address.
        server = s
        handlers.clear()
        logged.clear()
        routes.forEach { it(this) }
        s.start()
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun serve(exchange: HttpExchange) {
        try {
            val uri = exchange.requestURI
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
            val request = Request(exchange.requestMethod, uri.path, uri.rawQuery, headers, exchange.requestBody.readBytes())
            received.add(request)
            val handler = handlers.entries.filter { uri.path.startsWith(it.key) }.maxByOrNull { it.key.length }?.value
            val response = handler?.invoke(request, exchange) ?: Response(404, "{\"error\":\"not found\"}")
            if (logged.add("${request.method} ${uri.path} ${response.status}")) println("LocalServer: ${request.method} ${uri.path} ${response.status}")
            exchange.responseHeaders.add("Content-Type", response.contentType)
            exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
            if (response.body.isNotEmpty()) exchange.responseBody.use { it.write(response.body) }
        } catch (e: Exception) {
            try { exchange.sendResponseHeaders(500, -1) } catch (_: Exception) { }
        } finally {
            exchange.close()
        }
    }
}
