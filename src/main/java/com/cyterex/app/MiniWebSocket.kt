/*
 * Implements a small WebSocket client over a plain socket, with TLS layered on for wss. connect
 * must run first: it opens the TCP connection, sends the HTTP upgrade request and stores the
 * streams that readText and writeFrame use. readText blocks on the input stream, answers pings
 * through writeFrame and returns whole messages, recording the server's close code. send and close
 * also go through writeFrame, which holds writeLock so that frames written from different threads
 * never interleave.
 */
package com.cyterex.app

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.security.SecureRandom
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Minimal WebSocket-klient over ren java.net.Socket (TLS via SSLSocketFactory).
 *
 * Leser med en vanlig [DataInputStream] (blokkerende read med timeout via soTimeout).
 * Meldinger samles i en ByteArrayOutputStream.
 */
class MiniWebSocket(url: String, private val origin: String? = null) {
    /**
     * Set by connect and cleared by close; isOpen only checks it for null.
     */
    @Volatile private var socket: Socket? = null
    private var input: DataInputStream? = null
    private var output: OutputStream? = null
    /**
     * Guards each whole frame write so that one frame's header, mask and payload reach the stream
     * without another frame's bytes in between.
     */
    private val writeLock = Object()
    private val rnd = SecureRandom()
    // Samler fragmentene av en melding til FIN-rammen kommer.
    private val fragments = ByteArrayOutputStream()
    private val uri = URI(url)

    /**
     * Status code from the last close frame the server sent; connect and close() both reset it to
     * null.
     */
    @Volatile var closeCode: Int? = null
        private set

    @Throws(IOException::class)
    fun connect(connectTimeout: Int = 10_000, readTimeout: Int = 150_000) {
        // Only the scheme wss selects TLS; any other scheme, including ws, uses the plain socket.
        val secure = uri.scheme.equals("wss", ignoreCase = true)
        val host = uri.host ?: throw IOException("ugyldig URL")
        val port = when {
            uri.port > 0 -> uri.port
            secure -> 443
            else -> 80
        }
        // The TCP connect is bounded by connectTimeout before any TLS starts; tcpNoDelay sends
        // small frames without waiting to batch them.
        val raw = Socket().apply { connect(InetSocketAddress(host, port), connectTimeout); tcpNoDelay = true }
        val sock = if (secure) {
            (SSLSocketFactory.getDefault() as SSLSocketFactory)
                .createSocket(raw, host, port, true).also {
                    // The certificate must name the host, as for HTTPS.
                    (it as SSLSocket).sslParameters = it.sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
                    it.startHandshake()
                }
        } else raw
        // Applies to every later read, so readText throws a SocketTimeoutException when no byte
        // arrives within readTimeout (150 s by default).
        sock.soTimeout = readTimeout
        // Nullstill lukkekoden fra en eventuell tidligere forbindelse.
        closeCode = null
        // The socket and streams are stored before the upgrade request is sent; if the handshake
        // throws, they stay set until close() clears them.
        socket = sock
        val out = sock.getOutputStream()
        val inp = DataInputStream(sock.getInputStream())
        output = out
        input = inp

        val key = ByteArray(16).also { rnd.nextBytes(it) }.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        val path = (uri.rawPath ?: "").ifEmpty { "/" } + (uri.rawQuery?.let { "?$it" } ?: "")
        val sb = StringBuilder()
            .append("GET ").append(path).append(" HTTP/1.1\r\n")
            .append("Host: ").append(host).append("\r\n")
            .append("Upgrade: websocket\r\nConnection: Upgrade\r\n")
            .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
            .append("Sec-WebSocket-Version: 13\r\n")
            .append("User-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36\r\n")
        if (origin != null) sb.append("Origin: ").append(origin).append("\r\n")
        // The blank line ends the request header.
        sb.append("\r\n")
        out.write(sb.toString().toByteArray(Charsets.US_ASCII))
        out.flush()

        // Statuslinjen må inneholde " 101" (Switching Protocols).
        val status = readHeaderLine(inp)
        // On a rejection, the exception message carries the whole status line, for example
        // HTTP/1.1 403 Forbidden.
        if (!status.contains(" 101")) throw IOException("websocket avvist: $status")
        // Ignorer resten av hodet (tomlinja stoppar).
        while (readHeaderLine(inp).isNotEmpty()) { /* les ut resten av hodet */ }
    }

    /** Leser én melding (setter sammen fragmenter). Null når serveren lukker forbindelsen. */
    @Throws(IOException::class)
    fun readText(): String? {
        // Fails unless connect has stored the input stream; close() sets it back to null.
        val inp = input ?: throw IOException("ikke tilkoblet")
        // Loops frame by frame and returns only on a finished data message or a close frame.
        while (true) {
            val b0 = inp.readUnsignedByte()
            val fin = b0 and 0x80 != 0
            val opcode = b0 and 0x0F
            val b1 = inp.readUnsignedByte()
            val masked = b1 and 0x80 != 0
            // Values 126 and 127 mean that a 16-bit or a 64-bit length follows; for example, 0x7E
            // 0x01 0x2C gives 300.
            var len = (b1 and 0x7F).toLong()
            if (len == 126L) len = inp.readUnsignedShort().toLong()
            else if (len == 127L) len = inp.readLong()
            // Rejects negative 64-bit lengths and frames over 1 048 576 bytes before the payload
            // buffer is allocated.
            if (len < 0 || len > (1 shl 20)) throw IOException("ramme for stor: $len")
            val mask = if (masked) { val m = ByteArray(4); inp.readFully(m); m } else null
            val payload = ByteArray(len.toInt()).also { inp.readFully(it) }
            // Unmasks in place by XOR with the 4-byte key, cycling by index modulo 4.
            if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()

            when (opcode) {
                // For example, payload bytes 0x03 0xE8 give closeCode 1000; a close frame with
                // fewer than 2 bytes leaves closeCode as it was.
                0x8 -> { // close – les statuskoden (første 2 byte, stor endian) av nyttelasten
                    if (payload.size >= 2) {
                        closeCode = ((payload[0].toInt() and 0xFF) shl 8) or (payload[1].toInt() and 0xFF)
                    }
                    return null
                }
                // Echoes the ping payload back as a pong; write failures are swallowed so that
                // reading continues.
                0x9 -> { try { writeFrame(0xA, payload) } catch (e: Throwable) { } } // ping->pong
                0xA -> { /* pong */ }
                0x0, 0x1, 0x2 -> {
                    // Text and binary frames both start a new message and discard unfinished
                    // fragments, while continuation frames append; binary data is also decoded as
                    // UTF-8.
                    if (opcode == 0x1 || opcode == 0x2) { fragments.reset(); fragments.write(payload) } else fragments.write(payload)
                    if (fin) {
                        val msg = String(fragments.toByteArray(), Charsets.UTF_8)
                        fragments.reset(); return msg
                    }
                    // En samlet melding kan være høyst 1 MB.
                    if (fragments.size() > (1 shl 20)) throw IOException("melding for stor")
                }
                else -> { }
            }
        }
    }

    /** Send en tekstramme (klientmasket). */
    @Throws(IOException::class)
    fun send(text: String) = writeFrame(0x1, text.toByteArray(Charsets.UTF_8))

    @Throws(IOException::class)
    internal fun writeFrame(opcode: Int, payload: ByteArray) {
        val out = output ?: throw IOException("ikke tilkoblet")
        synchronized(writeLock) {
            // Every outgoing frame is unfragmented, with the FIN bit and the opcode in the first
            // byte.
            out.write(opcode or 0x80) // fin + opcode
            val mask = ByteArray(4).also { rnd.nextBytes(it) }
            // 0x80 sets the mask bit in the length byte. For example, a 300-byte payload is
            // written as 0xFE 0x01 0x2C.
            if (payload.size < 126) {
                out.write(0x80 or payload.size)
            } else if (payload.size <= 65535) {
                out.write(0x80 or 126); out.write((payload.size ushr 8) and 0xFF); out.write(payload.size and 0xFF)
            } else {
                out.write(0x80 or 127); for (i in 7 downTo 0) out.write(((payload.size.toLong() ushr (i * 8)) and 0xFF).toInt())
            }
            out.write(mask)
            // XORs into a new array with the same cycling key, so the caller's payload is left
            // unchanged.
            val masked = ByteArray(payload.size) { (payload[it].toInt() xor mask[it % 4].toInt()).toByte() }
            out.write(masked)
            out.flush()
        }
    }

    /**
     * Tries to send an empty close frame, then always closes the socket in finally and clears the
     * state, so later readText or send calls throw.
     */
    fun close() {
        try {
            closeCode = null // egeninitiert lukking gir ingen lukkekode
            // runCatching swallows write failures, for example when connect never stored an output
            // stream.
            runCatching { writeFrame(0x8, ByteArray(0)) }
        } finally {
            try { socket?.close() } catch (e: Throwable) { }
            socket = null; input = null; output = null
        }
    }

    /**
     * Reports only whether a socket is held; a close frame from the server does not clear it.
     */
    fun isOpen(): Boolean = socket != null

    @Throws(IOException::class)
    private fun readHeaderLine(inp: DataInputStream): String {
        val sb = StringBuilder()
        while (true) {
            val c = inp.read()
            // End of stream during the handshake throws here instead of looping forever.
            if (c < 0) throw IOException("stream lukket under håndtrykk")
            if (c == '\n'.code) break
            if (c != '\r'.code) sb.append(c.toChar())
        }
        return sb.toString()
    }
}
