package com.cyterex.app

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Turns audio files into [PcmClip]s (16-bit interleaved PCM), and writes silent WAVs. */
object AudioDecode {

    private const val SILENT_RATE = 44100

    /** Decode the first audio track of [file], at most [maxMs] of it; null if it has none or fails. */
    fun decode(file: File, maxMs: Long): PcmClip? {
        val ex = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            ex.setDataSource(file.path)
            val track = (0 until ex.trackCount).firstOrNull {
                ex.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null
            ex.selectTrack(track)
            val fmt = ex.getTrackFormat(track)
            var rate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            var channels = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val c = MediaCodec.createDecoderByType(fmt.getString(MediaFormat.KEY_MIME)!!)
            codec = c
            c.configure(fmt, null, null, 0)
            c.start()
            val out = ByteArrayOutputStream()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            while (true) {
                if (!inputDone) {
                    val i = c.dequeueInputBuffer(10_000)
                    if (i >= 0) {
                        val n = ex.readSampleData(c.getInputBuffer(i)!!, 0)
                        if (n < 0) {
                            c.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM); inputDone = true
                        } else {
                            c.queueInputBuffer(i, 0, n, ex.sampleTime, 0); ex.advance()
                        }
                    }
                }
                val o = c.dequeueOutputBuffer(info, 10_000)
                if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    rate = c.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    channels = c.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else if (o >= 0) {
                    val buf = c.getOutputBuffer(o)!!
                    val bytes = ByteArray(info.size)
                    buf.position(info.offset); buf.get(bytes)
                    out.write(bytes)
                    c.releaseOutputBuffer(o, false)
                    val full = out.size().toLong() * 1000 / (2L * channels * rate) >= maxMs
                    if (full || info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
            val pcm = out.toByteArray()
            val keep = minOf(pcm.size / 2, (maxMs * rate / 1000 * channels).toInt())
            val samples = ShortArray(keep)
            ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
            return PcmClip(samples, rate, channels)
        } catch (_: Exception) {
            return null
        } finally {
            runCatching { codec?.stop() }; runCatching { codec?.release() }
            ex.release()
        }
    }

    /** A mono 16-bit WAV of [durationMs] of silence. */
    fun silentWav(durationMs: Long): ByteArray {
        val dataLen = (durationMs.coerceAtLeast(0) * SILENT_RATE / 1000).toInt() * 2
        return ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataLen); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(SILENT_RATE); putInt(SILENT_RATE * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(dataLen)
        }.array()
    }

    /** Read a 16-bit PCM WAV; throws on anything else. */
    fun parseWav(bytes: ByteArray): PcmClip {
        val b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        require(bytes.size >= 12 && String(bytes, 0, 4) == "RIFF" && String(bytes, 8, 4) == "WAVE") { "not a WAV" }
        var pos = 12
        var rate = 0
        var channels = 0
        while (pos + 8 <= bytes.size) {
            val id = String(bytes, pos, 4)
            // a chunk that declares more than the file holds is read to the end of the file
            val len = b.getInt(pos + 4).let { if (it < 0 || pos + 8 + it > bytes.size) bytes.size - pos - 8 else it }
            if (id == "fmt ") {
                require(b.getShort(pos + 8).toInt() == 1 && b.getShort(pos + 22).toInt() == 16) { "not 16-bit PCM" }
                channels = b.getShort(pos + 10).toInt()
                rate = b.getInt(pos + 12)
            } else if (id == "data") {
                require(rate > 0 && channels > 0) { "no fmt chunk" }
                val samples = ShortArray(len / 2)
                b.position(pos + 8)
                b.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
                return PcmClip(samples, rate, channels)
            }
            pos += 8 + len + (len and 1)
        }
        throw IllegalArgumentException("no data chunk")
    }
}
