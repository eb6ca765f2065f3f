package com.cyterex.app

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import org.json.JSONObject

/**
 * A local HTTP server on 127.0.0.1 standing in for the control server. While it runs, every https:// URL
 * that LocalHosts does not map goes to it (the product names fixed host names).
 */
class LocalServer : AutoCloseable {
    data class Req(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val requests = LinkedBlockingQueue<Req>()
    /** path (without query) -> status and JSON body; others answer 404. */
    val routes = ConcurrentHashMap<String, Pair<Int, String>>()

    init {
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            requests.add(Req(ex.requestMethod, ex.requestURI.toString(), headers, body))
            val (status, text) = routes[ex.requestURI.path] ?: (404 to "{}")
            val bytes = text.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("test.https.port", server.address.port.toString())
        LocalHosts
    }

    fun json(path: String) = JSONObject(requests.first { it.path.startsWith(path) }.body)

    override fun close() {
        System.clearProperty("test.https.port")
        server.stop(0)
    }
}
