package com.cyterex.app

import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import java.nio.ByteBuffer

/**
 * Action-kamera over RTMP: [RtmpIngestServer] tar imot H.264/AAC, videoen dekodes til
 * kildens flate ([attachVideoSurface]) og lyden til PCM som gis til [onPcm].
 */
class ActionCameraPipeline(
    port: Int = 1935,
    private val onPcm: (ByteArray, Long) -> Unit,
    onStatus: (String) -> Unit = {},
) {
    private val server = RtmpIngestServer(port, ::feedVideoFromServer, ::feedAudioFromServer, onStatus)
    private val lock = Any()
    private var surface: Surface? = null
    private var videoFormat: MediaFormat? = null
    private var video: ActionCameraDecoder? = null
    private var audio: ActionCameraDecoder? = null

    fun start() = server.start()

    fun stop() {
        server.stop()
        synchronized(lock) {
            video?.release(); video = null
            audio?.release(); audio = null
        }
    }

    /** Flaten fra [GoProVideoSource]; videodekoderen lages på nytt mot den. */
    fun attachVideoSurface(s: Surface) = synchronized(lock) {
        surface = s
        video?.release(); video = null
        videoFormat?.let { video = openDecoder(it, s, null) }
    }

    /** [config] = AVC-konfig (SPS/PPS), ellers NAL-enheter med 4-byte lengde. */
    fun feedVideoFromServer(data: ByteArray, ts: Long, config: Boolean) = synchronized(lock) {
        if (config) {
            val fmt = avcFormat(data) ?: return@synchronized
            videoFormat = fmt
            video?.release(); video = null
            surface?.let { video = openDecoder(fmt, it, null) }
            return@synchronized
        }
        video?.queue(annexB(data), ts * 1000L)
    }

    /** [config] = AudioSpecificConfig, ellers rå AAC. */
    fun feedAudioFromServer(data: ByteArray, ts: Long, config: Boolean) = synchronized(lock) {
        if (config) {
            if (data.size < 2) return@synchronized
            val b0 = data[0].toInt() and 0xFF
            val b1 = data[1].toInt() and 0xFF
            val rate = AAC_RATES.getOrElse(((b0 and 0x07) shl 1) or (b1 ushr 7)) { 44_100 }
            val channels = ((b1 ushr 3) and 0x0F).coerceIn(1, 2)
            val fmt = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels)
            fmt.setByteBuffer("csd-0", ByteBuffer.wrap(data))
            audio?.release()
            audio = openDecoder(fmt, null) { buf, size, pts -> pushDecodedPcm(buf, size, pts) }
            return@synchronized
        }
        audio?.queue(data, ts * 1000L)
    }

    fun pushDecodedPcm(buf: ByteBuffer, size: Int, ts: Long) {
        val pcm = ByteArray(size)
        buf.get(pcm, 0, size)
        onPcm(pcm, ts)
    }

    private fun openDecoder(fmt: MediaFormat, s: Surface?, out: ((ByteBuffer, Int, Long) -> Unit)?): ActionCameraDecoder? =
        try {
            ActionCameraDecoder(fmt, s, out)
        } catch (e: Exception) {
            Log.w("OneTapRtmpIn", "dekoder kunne ikke startes: ${e.javaClass.simpleName}")
            null
        }

    companion object {
        private val AAC_RATES = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)
        private val START = byteArrayOf(0, 0, 0, 1)

        /** SPS og PPS fra en AVCDecoderConfigurationRecord som csd-0/csd-1. */
        private fun avcFormat(avcc: ByteArray): MediaFormat? = try {
            var p = 5
            val sps = ArrayList<ByteArray>()
            repeat(avcc[p++].toInt() and 0x1F) {
                val n = ((avcc[p].toInt() and 0xFF) shl 8) or (avcc[p + 1].toInt() and 0xFF)
                sps.add(avcc.copyOfRange(p + 2, p + 2 + n)); p += 2 + n
            }
            val pps = ArrayList<ByteArray>()
            repeat(avcc[p++].toInt() and 0xFF) {
                val n = ((avcc[p].toInt() and 0xFF) shl 8) or (avcc[p + 1].toInt() and 0xFF)
                pps.add(avcc.copyOfRange(p + 2, p + 2 + n)); p += 2 + n
            }
            if (sps.isEmpty() || pps.isEmpty()) null
            else MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080).apply {
                setByteBuffer("csd-0", ByteBuffer.wrap(START + sps[0]))
                setByteBuffer("csd-1", ByteBuffer.wrap(START + pps[0]))
            }
        } catch (e: IndexOutOfBoundsException) {
            null
        }

        /** Bytter 4-byte lengdeprefiks mot startkoder. */
        private fun annexB(avcc: ByteArray): ByteArray {
            val out = avcc.copyOf()
            var p = 0
            while (p + 4 <= out.size) {
                val n = ((out[p].toInt() and 0xFF) shl 24) or ((out[p + 1].toInt() and 0xFF) shl 16) or
                    ((out[p + 2].toInt() and 0xFF) shl 8) or (out[p + 3].toInt() and 0xFF)
                out[p] = 0; out[p + 1] = 0; out[p + 2] = 0; out[p + 3] = 1
                if (n < 0) break
                p += 4 + n
            }
            return out
        }
    }
}
