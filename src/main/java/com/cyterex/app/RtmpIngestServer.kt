/*
 * Runs a small RTMP receiver that accepts pushed streams and passes AVC video and AAC audio
 * payloads to the callbacks. start() opens a listening socket on its own thread and gives each
 * accepted connection a new thread that runs handleClient: handshake, then readChunks, which
 * rebuilds messages from chunks and hands each complete one to handleMessage. Command messages get
 * replies written through sendChunk, and media messages are stripped of their tag header and
 * passed on. Chunk sizes are kept per thread, so each connection keeps its own, while the running
 * flag is shared and ends both the accept loop and every read loop.
 */
package com.cyterex.app

import android.util.Log
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

/**
 * Minimal RTMP-mottaker ("ingest"). Tar imot H.264 + AAC over RTMP og leverer
 * innholdet videre via callbackene.
 *
 * Faser: handshake → chunk-/meldings-parsing (med sendt chunk-size fra klienten) →
 * command-meldinger (AMF0) på melding 20/17 → audio-/video-tags (msg 8/9) videresendes.
 */
class RtmpIngestServer(
    private val port: Int = 1935,
    private val onVideo: (payload: ByteArray, ts: Long, config: Boolean) -> Unit,
    private val onAudio: (payload: ByteArray, ts: Long, config: Boolean) -> Unit,
    private val onStatus: (String) -> Unit = {},
) {
    companion object {
        private const val TAG = "OneTapRtmpIn"
        /**
         * Size of the C1, S1, S2 and C2 handshake blocks in RTMP.
         */
        private const val HANDSHAKE_SIZE = 1536
    }

    // Volatile because stop() reads and closes it from a different thread than the one that
    // created it.
    @Volatile private var serverSocket: ServerSocket? = null
    // start() uses getAndSet so a second call while running does nothing; the accept loop and
    // every readChunks loop check it before each step.
    private val running = AtomicBoolean(false)
    private var thread: Thread? = null

    fun start() {
        // Returns at once when the server is already running.
        if (running.getAndSet(true)) return
        thread = Thread({
            try {
                val ss = ServerSocket(port)
                serverSocket = ss
                onStatus("listening:$port")
                Log.i(TAG, "RTMP server lytter på :$port")
                while (running.get()) {
                    // Closing the socket in stop() makes accept() throw, which ends the loop.
                    val socket = try { ss.accept() } catch (e: Exception) { break }
                    Thread({ handleClient(socket) }, "rtmp-client").start()
                }
                runCatching { ss.close() }
            } catch (e: Exception) {
                Log.w(TAG, "server-feil: $e")
                // Failure to open the port (for example when it is taken) clears the flag, so
                // start() can be called again.
                running.set(false)
                onStatus("error:$port")
            }
        }, "rtmp-server").also { it.start() }
    }

    fun stop() {
        running.set(false)
        // Closing the socket unblocks accept(); client threads stop only when their read loop next
        // checks the flag.
        runCatching { serverSocket?.close() }
        serverSocket = null
        thread = null
    }

    private fun handleClient(socket: Socket) {
        Log.i(TAG, "klient tilkoblet: ${socket.inetAddress}")
        try {
            socket.tcpNoDelay = true
            val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
            val output = DataOutputStream(socket.getOutputStream())
            // A failed handshake still reaches the finally block, which closes the socket and
            // reports client-closed.
            if (!handshake(input, output)) { Log.w(TAG, "handshake feilet"); return }
            onStatus("handshake-ok")
            readChunks(input, output)
        } catch (e: Exception) {
            Log.i(TAG, "klient avsluttet: $e")
        } finally {
            runCatching { socket.close() }
            onStatus("client-closed")
        }
    }

    // ---- Handshake (simple): C0C1 → S0S1S2 → C2 ----
    private fun handshake(input: DataInputStream, output: DataOutputStream): Boolean {
        val version = input.readUnsignedByte()
        // Only version 3 is accepted; any other value ends the connection before anything is sent.
        if (version != 3) { Log.w(TAG, "ukjent RTMP-versjon $version"); return false }
        val c1 = ByteArray(HANDSHAKE_SIZE).also { input.readFully(it) } // time(4)+zero(4)+rand
        output.writeByte(3)                                            // S0
        val s1 = ByteArray(HANDSHAKE_SIZE)
        // The first 8 bytes of S1 stay zero and each later byte holds the low 8 bits of its index.
        for (i in 8 until HANDSHAKE_SIZE) s1[i] = (i and 0xFF).toByte() // S1 = zeros + byte
        output.write(s1)
        output.write(c1)                                               // S2 = echo C1
        output.flush()
        // C2 is read only to consume it from the stream; its content is not checked.
        input.readFully(ByteArray(HANDSHAKE_SIZE))                     // C2
        return true
    }

    // ---- Chunk-/meldings-parsing ----
    class ChunkStream {
        /**
         * Header values stay here between chunks, because fmt 1, 2 and 3 headers leave out fields
         * and reuse the previous ones for this chunk stream id.
         */
        var msgTypeId = 0
        var msgLength = 0
        var msgStreamId = 0
        var timestamp = 0L
        var timestampDelta = 0L
        /**
         * Bytes still missing for the current message; zero means the next chunk starts a new
         * message.
         */
        var bytesNeeded = 0
        val buffer = ByteArrayOutputStream()
    }

    // Chunk sizes [in, out] belong to one connection; each client has its own thread.
    private val chunkSizes = ThreadLocal.withInitial { intArrayOf(128, 128) }
    // Both sizes begin at 128, the RTMP default, until a Set Chunk Size message changes them.
    private var inChunkSize: Int
        get() = chunkSizes.get()[0]
        set(v) { chunkSizes.get()[0] = v }
    private var outChunkSize: Int
        get() = chunkSizes.get()[1]
        set(v) { chunkSizes.get()[1] = v }

    private fun readChunks(input: DataInputStream, output: DataOutputStream) {
        // State is kept per chunk stream id, so messages on different ids can be interleaved chunk
        // by chunk.
        val streams = HashMap<Int, ChunkStream>()
        while (running.get()) {
            val b0 = input.read()
            if (b0 < 0) break
            // The top two bits are the header format and the low six bits the chunk stream id; for
            // example 0x43 gives fmt 1, id 3.
            val fmt = (b0 ushr 6) and 0x3
            var csid = b0 and 0x3F
            // Id 0 adds one more byte (ids 64 to 319) and id 1 adds two, the second one multiplied
            // by 256.
            if (csid == 0) csid = 64 + input.readUnsignedByte()
            else if (csid == 1) csid = 64 + input.readUnsignedByte() + 256 * input.readUnsignedByte()

            val cs = streams.getOrPut(csid) { ChunkStream() }
            when (fmt) {
                0 -> { // 11 byte: absolutt timestamp + hodehale
                    cs.timestamp = read24(input).toLong()
                    cs.msgLength = read24(input)
                    cs.msgTypeId = input.readUnsignedByte()
                    // The message stream id is the one little-endian field in the header.
                    cs.msgStreamId = readLE32(input)
                    // The 24-bit value 0xFFFFFF marks that a further 4-byte timestamp follows.
                    if (cs.timestamp == 0xFFFFFF.toLong()) cs.timestamp = (readLE32(input).toLong() and 0xFFFFFFFFL)
                }
                1 -> { // 7 byte: timestamp delta + hodehale (ingen stream id)
                    cs.timestampDelta = read24(input).toLong()
                    cs.msgLength = read24(input)
                    cs.msgTypeId = input.readUnsignedByte()
                    if (cs.timestampDelta == 0xFFFFFF.toLong()) cs.timestampDelta = (readLE32(input).toLong() and 0xFFFFFFFFL)
                    cs.timestamp += cs.timestampDelta
                }
                2 -> { // 3 byte: kun timestamp delta
                    cs.timestampDelta = read24(input).toLong()
                    if (cs.timestampDelta == 0xFFFFFF.toLong()) cs.timestampDelta = (readLE32(input).toLong() and 0xFFFFFFFFL)
                    cs.timestamp += cs.timestampDelta
                }
                3 -> { /* fortsetter forrige melding */ }
            }
            // Also reached after fmt 3 when the previous message is complete, so a fresh message
            // reuses the stored length and type.
            if (cs.bytesNeeded == 0) {        // starter ny melding for denne kanalen
                cs.buffer.reset()
                cs.bytesNeeded = cs.msgLength
            }
            // Example: a 300-byte message with chunk size 128 is read as 128, 128 and 44 bytes,
            // and it is handled only after the third chunk.
            val toRead = min(inChunkSize, cs.bytesNeeded)
            val chunk = ByteArray(toRead)
            input.readFully(chunk)
            cs.buffer.write(chunk)
            cs.bytesNeeded -= toRead

            if (cs.bytesNeeded == 0) {
                handleMessage(cs.msgTypeId, cs.buffer.toByteArray(), cs.timestamp, output)
            }
        }
    }

    private fun handleMessage(typeId: Int, payload: ByteArray, timestamp: Long, output: DataOutputStream) {
        // Media messages are left out of the debug log because they arrive far more often than the
        // rest.
        if (typeId != 8 && typeId != 9) Log.d(TAG, "msg type=$typeId len=${payload.size}")
        when (typeId) {
            1 -> { // Set Chunk Size
                if (payload.size < 4) { Log.w(TAG, "for kort Set Chunk Size (${payload.size})"); return }
                // Øverste bit skal være 0; en chunk kan aldri være større enn maks meldingslengde (24 bit).
                val requested = (((payload[0].toInt() and 0xFF) shl 24) or ((payload[1].toInt() and 0xFF) shl 16) or
                    ((payload[2].toInt() and 0xFF) shl 8) or (payload[3].toInt() and 0xFF)) and 0x7FFFFFFF
                if (requested < 1) { Log.w(TAG, "ugyldig chunk size $requested"); return }
                // Clamped to 0xFFFFFF; for example bytes 00 00 10 00 give 4096.
                inChunkSize = min(requested, 0xFFFFFF)
                Log.i(TAG, "chunk size = $inChunkSize")
            }
            20 -> handleCommand(payload, output) // AMF0 command
            // The first byte is dropped and the rest is parsed as AMF0; min keeps the range valid
            // when the payload is empty.
            17 -> handleCommand(payload.copyOfRange(min(1, payload.size), payload.size), output) // AMF3 command (format byte first)
            8 -> handleAudio(payload, timestamp)
            9 -> handleVideo(payload, timestamp)
        }
    }

    private fun handleCommand(payload: ByteArray, output: DataOutputStream) {
        try {
            // Every command starts with its name and a transaction id, and the replies echo that
            // id.
            val r = Amf0Reader(payload)
            val name = r.readString()
            val txId = r.readNumber()
            Log.i(TAG, "command: $name")
            when (name) {
                "connect" -> {
                    sendWindowAckSize(output, 5000000)
                    sendSetPeerBandwidth(output, 5000000)
                    sendSetChunkSize(output, 4096)
                    // outChunkSize changes inside sendSetChunkSize after that message is written,
                    // so the message itself still goes out under the old size and this result is
                    // split at 4096.
                    sendConnectResult(output, txId)
                    Log.i(TAG, "connect ok")
                }
                "createStream" -> { sendCreateStreamResult(output, txId); Log.i(TAG, "createStream ok") }
                "publish" -> {
                    sendPublishStart(output)
                    onStatus("publishing")
                    Log.i(TAG, "publish startet — kameraet strømmer inn")
                }
            }
        } catch (e: Exception) {
            // Any other command name gets no reply, and a parse error only ends this command, not
            // the connection.
            Log.w(TAG, "command-parse-feil: $e")
        }
    }

    private fun handleVideo(payload: ByteArray, ts: Long) {
        // Byte 0 holds the codec in its low nibble, byte 1 the AVC packet type and bytes 2 to 4
        // the composition time; tags shorter than 5 bytes are dropped.
        if (payload.size < 5) return
        val codec = payload[0].toInt() and 0x0F
        if (codec != 7) return // vi støtter bare AVC
        val packetType = payload[1].toInt() and 0xFF // 0 = seq header (AVCC), 1 = NALU
        // Only the AVCC data or NAL units after the 5-byte tag header are passed on, with config
        // set for the sequence header.
        val data = payload.copyOfRange(5, payload.size)
        onVideo(data, ts, packetType == 0)
    }

    private fun handleAudio(payload: ByteArray, ts: Long) {
        if (payload.size < 2) return
        // The sound format is in the high nibble of byte 0, and the AAC data starts after the
        // 2-byte header.
        val soundFormat = (payload[0].toInt() and 0xFF) ushr 4
        if (soundFormat != 10) return // vi støtter bare AAC
        val packetType = payload[1].toInt() and 0xFF // 0 = seq header, 1 = raw
        val data = payload.copyOfRange(2, payload.size)
        onAudio(data, ts, packetType == 0)
    }

    // ---- Bitleser-helpers ----
    private fun read24(input: DataInputStream): Int =
        (input.readUnsignedByte() shl 16) or (input.readUnsignedByte() shl 8) or input.readUnsignedByte()

    private fun readLE32(input: DataInputStream): Int =
        input.readUnsignedByte() or (input.readUnsignedByte() shl 8) or
            (input.readUnsignedByte() shl 16) or (input.readUnsignedByte() shl 24)

    // ---- Send (svar til kameraet) ----
    /** Skriv én melding med fmt-0-header, delt i fmt-3-fortsettelser når den er større enn chunk size. */
    private fun sendChunk(output: DataOutputStream, csid: Int, streamId: Int, typeId: Int, payload: ByteArray) {
        synchronized(output) {
            // Only the low 6 bits of csid are written, so this one-byte header fits ids 2 to 63;
            // the ids used here are 2 and 3.
            output.writeByte(csid and 0x3F)            // fmt 0
            write24(output, 0)                         // timestamp
            write24(output, payload.size)              // msg length
            output.writeByte(typeId)
            writeLE32(output, streamId)
            var off = 0
            while (off < payload.size) {
                val n = min(outChunkSize, payload.size - off)
                output.write(payload, off, n); off += n
                // Example: 300 bytes with chunk size 128 and csid 3 are written as a header, 128
                // bytes, 0xC3, 128 bytes, 0xC3, 44 bytes.
                if (off < payload.size) output.writeByte(0xC0 or (csid and 0x3F)) // fmt 3 continuation
            }
            output.flush()
        }
    }

    private fun sendWindowAckSize(o: DataOutputStream, size: Int) =
        sendChunk(o, 2, 0, 5, byteArrayOf((size ushr 24).toByte(), (size ushr 16).toByte(), (size ushr 8).toByte(), size.toByte()))

    private fun sendSetPeerBandwidth(o: DataOutputStream, size: Int) =
        sendChunk(o, 2, 0, 6, byteArrayOf((size ushr 24).toByte(), (size ushr 16).toByte(), (size ushr 8).toByte(), size.toByte(), 2))

    private fun sendSetChunkSize(o: DataOutputStream, size: Int) {
        sendChunk(o, 2, 0, 1, byteArrayOf((size ushr 24).toByte(), (size ushr 16).toByte(), (size ushr 8).toByte(), size.toByte()))
        outChunkSize = size
    }

    private fun sendConnectResult(o: DataOutputStream, txId: Double) {
        val w = Amf0Writer()
        w.writeString("_result"); w.writeNumber(txId)
        // The reply is "_result", the echoed transaction id, a properties object and a status
        // object, sent as an AMF0 command on chunk stream 3.
        w.writeObject(mapOf("fmsVer" to "FMS/3,0,1,123", "capabilities" to 31.0))
        w.writeObject(mapOf("level" to "status", "code" to "NetConnection.Connect.Success", "description" to "Connection succeeded."))
        sendChunk(o, 3, 0, 20, w.toByteArray())
    }

    private fun sendCreateStreamResult(o: DataOutputStream, txId: Double) {
        val w = Amf0Writer()
        w.writeString("_result"); w.writeNumber(txId); w.writeNull(); w.writeNumber(1.0)
        sendChunk(o, 3, 0, 20, w.toByteArray())
    }

    private fun sendPublishStart(o: DataOutputStream) {
        val w = Amf0Writer()
        w.writeString("onStatus"); w.writeNumber(0.0); w.writeNull()
        w.writeObject(mapOf("level" to "status", "code" to "NetStream.Publish.Start", "description" to "Start publishing"))
        sendChunk(o, 3, 1, 20, w.toByteArray())
    }

    private fun write24(o: DataOutputStream, v: Int) {
        o.writeByte((v ushr 16) and 0xFF); o.writeByte((v ushr 8) and 0xFF); o.writeByte(v and 0xFF)
    }

    private fun writeLE32(o: DataOutputStream, v: Int) {
        // Little-endian, used only for the message stream id in the header, in line with readLE32.
        o.writeByte(v and 0xFF); o.writeByte((v ushr 8) and 0xFF)
        o.writeByte((v ushr 16) and 0xFF); o.writeByte((v ushr 24) and 0xFF)
    }
}
