package com.cyterex.app

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import java.nio.ByteBuffer

/**
 * Synkron MediaCodec-dekoder for innkommende action-kamera-data. Video rendres rett til
 * [surface]; uten flate gis hver utbuffer til [onOutput] (PCM fra AAC).
 */
class ActionCameraDecoder(
    format: MediaFormat,
    private val surface: Surface?,
    private val onOutput: ((ByteBuffer, Int, Long) -> Unit)? = null,
) {
    private val codec: MediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!).also {
        it.configure(format, surface, null, 0)
        it.start()
    }
    private val info = MediaCodec.BufferInfo()

    /** Legger én tilgangsenhet i dekoderen og tømmer det som er ferdig. */
    fun queue(data: ByteArray, ptsUs: Long) {
        try {
            val idx = codec.dequeueInputBuffer(TIMEOUT_US)
            if (idx >= 0) {
                val buf = codec.getInputBuffer(idx)
                if (buf != null && data.size <= buf.capacity()) {
                    buf.clear(); buf.put(data)
                    codec.queueInputBuffer(idx, 0, data.size, ptsUs, 0)
                } else {
                    codec.queueInputBuffer(idx, 0, 0, ptsUs, 0)
                }
            }
            while (true) {
                val out = codec.dequeueOutputBuffer(info, 0)
                if (out < 0) break
                val buf = codec.getOutputBuffer(out)
                if (buf != null && info.size > 0 && surface == null) {
                    buf.position(info.offset); buf.limit(info.offset + info.size)
                    handleOutputBuffer(buf, info.size, info.presentationTimeUs)
                }
                codec.releaseOutputBuffer(out, surface != null && info.size > 0)
            }
        } catch (e: Exception) {
            Log.w(TAG, "dekoding feilet: ${e.javaClass.simpleName}")
        }
    }

    fun handleOutputBuffer(buf: ByteBuffer, size: Int, ptsUs: Long) {
        onOutput?.invoke(buf, size, ptsUs)
    }

    fun release() {
        runCatching { codec.stop() }
        runCatching { codec.release() }
    }

    companion object {
        private const val TAG = "OneTapRtmpIn"
        private const val TIMEOUT_US = 10_000L
    }
}
