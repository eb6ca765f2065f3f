package com.cyterex.app

import android.media.MediaCodec
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

private const val REPLAY_BUFFER_TAG = "OneTapReplay"

/**
 * Skriver et [EncodedClip] til MP4 (MediaMuxer). Returnerer true ved suksess.
 * [includeAudio] = true tar med lydsporet hvis klippet har lyd; kan ikke sporet legges til,
 * skrives klippet bare med video. Feil logges og svelges, og en mislykket fil slettes.
 */
fun writeMp4(clip: EncodedClip, file: File, includeAudio: Boolean = true): Boolean {
    val videoFormat = clip.videoFormat
    if (videoFormat == null) {
        Log.w(REPLAY_BUFFER_TAG, "writeMp4: klippet mangler videoformat")
        return false
    }
    if (clip.videoFrames().isEmpty()) {
        Log.w(REPLAY_BUFFER_TAG, "writeMp4: klippet har ingen videorammer")
        return false
    }
    var muxer: MediaMuxer? = null
    var muxerStarted = false
    return runCatching {
        file.parentFile?.let { if (!it.exists()) it.mkdirs() }
        muxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val vTrack = muxer!!.addTrack(videoFormat)
        val audioFormat = if (includeAudio && clip.hasAudio()) clip.audioFormat else null
        val aTrack = audioFormat?.let {
            runCatching { muxer!!.addTrack(it) }
                .onFailure { e -> Log.w(REPLAY_BUFFER_TAG, "writeMp4: lydsporet ble utelatt (${e.javaClass.simpleName})") }
                .getOrNull()
        } ?: -1
        val rot = ((clip.rotationDeg % 360) + 360) % 360
        if (rot != 0) runCatching { muxer!!.setOrientationHint(rot) }
        muxer!!.start()
        muxerStarted = true

        val data = ByteBuffer.wrap(clip.data)
        val info = MediaCodec.BufferInfo()
        var videoSamples = 0
        for (f in clip.frames) {
            val track = if (f.isVideo) vTrack else aTrack
            if (track < 0) continue
            data.position(0); data.limit(clip.data.size)
            val flags = if (f.isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
            info.set(f.offset, f.size, f.ptsUs, flags)
            muxer!!.writeSampleData(track, data, info)
            if (f.isVideo) videoSamples++
        }
        // Et klipp uten skrevne videorammer regnes som feil.
        if (videoSamples <= 0) throw IOException("ingen videorammer skrevet")
        muxer!!.stop()
        true
    }.onFailure {
        Log.w(REPLAY_BUFFER_TAG, "writeMp4 feilet: ${it.javaClass.simpleName}")
        runCatching { if (muxerStarted) muxer?.stop() }
    }.getOrDefault(false).also { ok ->
        // Muxeren frigis alltid; en mislykket fil slettes.
        runCatching { muxer?.release() }
        runCatching { if (!ok && file.exists()) file.delete() }
    }
}
