// Stand-in for the app's REST server, which cannot be had: a JDK HttpServer on 127.0.0.1 over an
// in-memory store loaded from JSON. It serves the endpoints ApiService declares; each answer is
// computed from the store and the request. Used by the tests and the start (AppStart), not by the app.
package co.valmera.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class Backend(val store: JsonObject) {

    /** One request: its path groups, query, JSON body and the user its token names. */
    class Request(val groups: List<String>, val query: Map<String, String>, val body: JsonObject, val user: JsonObject?) {
        fun int(name: String): Int? = query[name]?.toIntOrNull()
    }

    class HttpError(val status: Int, message: String) : RuntimeException(message)

    private class Route(val method: String, val path: Regex, val handler: (Request) -> Any?)

    private val routes = ArrayList<Route>()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        // Each area's endpoints, in a file of their own beside this one.
        chatRoutes()
        contentRoutes()
        profileRoutes()
        tutorRoutes()
        liveRoutes()
        storeRoutes()
        cardsRoutes()
    }

    fun route(method: String, path: String, handler: (Request) -> Any?) {
        routes.add(Route(method, Regex(path), handler))
    }

    /** The store's array under [name], made when missing. */
    fun table(name: String): JsonArray = store.getAsJsonArray(name) ?: JsonArray().also { store.add(name, it) }

    fun rows(name: String): List<JsonObject> = table(name).map { it.asJsonObject }

    fun start(): Backend {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        var status = 200
        val answer: Any? = try {
            val path = exchange.requestURI.path
            val match = routes.firstNotNullOfOrNull { route ->
                if (route.method != exchange.requestMethod) null
                else route.path.matchEntire(path)?.let { route to it.groupValues.drop(1) }
            } ?: throw HttpError(404, "No endpoint $path")
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val token = exchange.requestHeaders.getFirst("Authorization")
            val user = rows("users").firstOrNull { it.get("token")?.asString == token }
            synchronized(store) { match.first.handler(Request(match.second, query(exchange), body, user)) }
        } catch (e: HttpError) {
            status = e.status
            mapOf("message" to e.message)
        }
        val bytes = (if (answer is JsonElement) answer.toString() else gson.toJson(answer)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery?.split("&")?.filter { it.contains("=") }?.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        } ?: emptyMap()

    companion object {
        fun fromJson(json: String): Backend = Backend(JsonParser.parseString(json).asJsonObject)

        fun fromFile(file: File): Backend = fromJson(file.readText())
    }
}
