/*
 * Stand-ins for the two servers that the app talks to, on loopback (stubs/hosts points their host names
 * here): the CMS on port 3333 and the ad server on port 3334, each answering from its own data file
 * beside this one, and 404 for an unknown room or path.
 */
package stubs.servers

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StubServer(private val port: Int, private val answer: (path: String, query: Map<String, String>) -> String?) {
    /** Each request's path and query, in order. */
    val requests = CopyOnWriteArrayList<String>()
    private var server: HttpServer? = null

    fun start() = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange ->
                val uri = exchange.requestURI
                requests.add(uri.toString())
                val query = uri.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
                val body = answer(uri.path, query)?.toByteArray()
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let(exchange.responseBody::write)
                exchange.close()
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    companion object {
        private fun data(name: String): JsonObject = JsonParser.parseString(File("stubs/servers/$name").readText()).asJsonObject

        /** The CMS: GET /api/config?cluster=..&roomCode=.. answers that room's config. */
        fun cms() = StubServer(3333) { path, query ->
            if (path != "/api/config") null else data("cms.json")["${query["cluster"]}/${query["roomCode"]}"]?.toString()
        }

        /**
         * The ad server: a room is "cluster/code" as the SDK sends them, and its in-song banners and default
         * screens are picked by the request count; other paths are the files that the ads name.
         */
        fun ads() = StubServer(3334) { path, query ->
            val data = data("ads.json")
            val room = data.getAsJsonObject("rooms").getAsJsonObject("${query["cluster"]}/${query["code"]}")
            fun pick(list: String, count: String?) =
                room?.getAsJsonArray(list)?.let { it[(count!!.toInt() - 1) % it.size()] }?.toString()
            when (path) {
                "/api/insong" -> pick("insong", query["counter"])
                "/api/config" -> pick("default", query["type_ads"])
                "/api/preroll" -> room?.get("preroll")?.toString()
                else -> data.getAsJsonObject("files")[path]?.asString
            }
        }
    }
}
