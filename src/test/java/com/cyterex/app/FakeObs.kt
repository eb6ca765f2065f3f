package com.cyterex.app

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/** A small obs-websocket v5 server on 127.0.0.1: auth, op6 requests and op8 batches. */
class FakeObs(private val password: String) : AutoCloseable {
    private val server = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
    val url get() = "ws://127.0.0.1:${server.localPort}"
    /** Every request's `d`, in arrival order. */
    val requests = LinkedBlockingQueue<JSONObject>()
    /** requestType -> reply (requestStatus + responseData); others answer ok with no data. */
    val replies = ConcurrentHashMap<String, JSONObject>()
    @Volatile private var out: OutputStream? = null

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val s = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { serve(s) }; s.close() }
            }
        }
    }

    fun event(type: String, data: JSONObject) = send(op(5, JSONObject().put("eventType", type).put("eventData", data)))

    private fun serve(s: Socket) {
        val inp = DataInputStream(s.getInputStream())
        out = s.getOutputStream()
        var key = ""
        while (true) {
            val line = generateSequence { inp.read().takeIf { it >= 0 && it != '\n'.code } }
                .map { it.toChar() }.joinToString("").trim()
            if (line.isEmpty()) break
            if (line.startsWith("Sec-WebSocket-Key:", true)) key = line.substringAfter(':').trim()
        }
        val accept = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        out!!.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        send(op(0, JSONObject().put("rpcVersion", 1)
            .put("authentication", JSONObject().put("salt", "s4lt").put("challenge", "ch4l"))))
        while (true) {
            val msg = JSONObject(readFrame(inp) ?: return)
            val d = msg.getJSONObject("d")
            when (msg.getInt("op")) {
                1 -> if (d.optString("authentication") == ObsWebSocket.authResponse(password, "s4lt", "ch4l")) {
                    send(op(2, JSONObject().put("negotiatedRpcVersion", 1)))
                } else {
                    frame(0x8, byteArrayOf(0x0F, 0xA9.toByte())) // close 4009
                    return
                }
                6 -> send(op(7, answer(d)))
                8 -> {
                    val arr = d.getJSONArray("requests")
                    val res = JSONArray()
                    for (i in 0 until arr.length()) res.put(answer(arr.getJSONObject(i)))
                    send(op(9, JSONObject().put("requestId", d.getString("requestId")).put("results", res)))
                }
            }
        }
    }

    private fun answer(d: JSONObject): JSONObject {
        requests.add(d)
        val r = replies[d.getString("requestType")]
            ?: JSONObject().put("requestStatus", JSONObject().put("result", true).put("code", 100))
        return JSONObject(r.toString()).put("requestType", d.getString("requestType")).put("requestId", d.getString("requestId"))
    }

    private fun op(op: Int, d: JSONObject) = JSONObject().put("op", op).put("d", d)

    private fun send(msg: JSONObject) = frame(0x1, msg.toString().toByteArray())

    @Synchronized
    private fun frame(opcode: Int, payload: ByteArray) {
        val o = out ?: return
        o.write(0x80 or opcode)
        if (payload.size < 126) o.write(payload.size) else { o.write(126); o.write(payload.size shr 8); o.write(payload.size and 0xFF) }
        o.write(payload)
        o.flush()
    }

    private fun readFrame(inp: DataInputStream): String? {
        while (true) {
            val opcode = inp.readUnsignedByte() and 0x0F
            var len = inp.readUnsignedByte() and 0x7F
            if (len == 126) len = inp.readUnsignedShort()
            val mask = ByteArray(4).also { inp.readFully(it) }
            val p = ByteArray(len).also { inp.readFully(it) }
            for (i in p.indices) p[i] = (p[i].toInt() xor mask[i % 4].toInt()).toByte()
            if (opcode == 0x8) return null
            if (opcode == 0x1) return String(p)
        }
    }

    override fun close() = server.close()
}
