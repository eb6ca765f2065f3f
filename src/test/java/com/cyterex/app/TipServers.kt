package com.cyterex.app

import java.io.DataInputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.OkHttpClient

/** Test-only: https://<host>/… goes to http://127.0.0.1:<port>/… for the hosts mapped here. */
object FixedHosts {
    init { LocalHosts }

    fun map(host: String, port: Int) { System.setProperty("localhost.$host", port.toString()) }

    /** socket.io's okhttp client, sent to [port] whatever host the code names. */
    fun socketIoTo(port: Int) {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        io.socket.client.IO.setDefaultOkHttpWebSocketFactory(client)
        io.socket.client.IO.setDefaultOkHttpCallFactory(client)
    }

    /** JsonHttp's shared okhttp client, sending https://<host> to the LocalHosts server mapped for it. */
    fun jsonHttp() {
        val f = Class.forName(JsonHttp::class.java.name, true, JsonHttp::class.java.classLoader).getDeclaredField("client\$delegate")
        val u = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), lazyOf(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url()
            val port = System.getProperty("localhost.${url.host()}")?.toInt() ?: return@addInterceptor chain.proceed(chain.request())
            chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())
        }.build()))
    }
}

/** One-connection websocket server speaking Engine.IO 4 / Socket.IO text packets. */
class SocketIoServer(private val onPacket: (SocketIoServer, String) -> Unit) {
    private val server = ServerSocket(0)
    val port = server.localPort
    val packets = LinkedBlockingQueue<String>()
    @Volatile var requestLine = ""
    private var out: OutputStream? = null

    init {
        Thread {
            runCatching {
                val s = server.accept()
                val inp = DataInputStream(s.getInputStream())
                requestLine = inp.readLine()
                var key = ""
                while (true) {
                    val h = inp.readLine()
                    if (h.isEmpty()) break
                    if (h.startsWith("Sec-WebSocket-Key:", true)) key = h.substringAfter(':').trim()
                }
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                out = s.getOutputStream()
                out!!.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                    "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
                send("0{\"sid\":\"s1\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":20000,\"maxPayload\":1000000}")
                while (true) {
                    val op = inp.readUnsignedByte() and 0x0F
                    var len = (inp.readUnsignedByte() and 0x7F).toLong()
                    if (len == 126L) len = inp.readUnsignedShort().toLong() else if (len == 127L) len = inp.readLong()
                    val mask = ByteArray(4).also { inp.readFully(it) }
                    val data = ByteArray(len.toInt()).also { inp.readFully(it) }
                    for (i in data.indices) data[i] = (data[i].toInt() xor mask[i % 4].toInt()).toByte()
                    if (op == 8) break
                    val text = String(data)
                    packets.add(text)
                    if (text == "40") send("40{\"sid\":\"n1\"}") else onPacket(this, text)
                }
            }
        }.apply { isDaemon = true }.start()
    }

    @Synchronized fun send(text: String) {
        val b = text.toByteArray()
        val head = if (b.size < 126) byteArrayOf(0x81.toByte(), b.size.toByte())
        else byteArrayOf(0x81.toByte(), 126, (b.size shr 8).toByte(), b.size.toByte())
        out!!.write(head + b); out!!.flush()
    }

    fun close() = server.close()
}
