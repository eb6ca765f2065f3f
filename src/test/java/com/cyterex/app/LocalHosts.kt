package com.cyterex.app

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/**
 * Test only: sends https requests for a fixed host name to a local http server on 127.0.0.1.
 * The mapping lives in system properties ("localhost.<host>" = port) so every Robolectric
 * sandbox shares the one factory that the JVM allows.
 */
object LocalHosts {
    init {
        // Keeps the JDK's own https handler for hosts that aren't mapped (the chat tests' TLS server).
        val jdk = URL("https://localhost/")
        try {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection {
                        val port = System.getProperty("localhost.${u.host}") ?: System.getProperty("test.https.port")
                            ?: return URL(jdk, u.toString()).openConnection()
                        return URL("http://127.0.0.1:$port${u.file}").openConnection()
                    }
                }
            }
        } catch (_: Error) { /* already installed in this JVM */ }
    }

    /** Starts a server answering [handle] and maps [hosts] to it; returns it for stop(0). */
    fun serve(vararg hosts: String, handle: (HttpExchange, String) -> Pair<Int, String>): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val (code, out) = try { handle(ex, body) } catch (e: Exception) { 500 to "{}" }
            val bytes = out.toByteArray()
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        for (h in hosts) System.setProperty("localhost.$h", server.address.port.toString())
        return server
    }

    fun offline(vararg hosts: String) {
        for (h in hosts) System.clearProperty("localhost.$h")
    }
}
