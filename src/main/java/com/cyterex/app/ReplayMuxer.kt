/*
 * Muxes an encoded clip into MP4. It opens the muxer, sets rotation, adds the video track and
 * optionally an audio track, then starts it. It then copies each valid frame as a bounded slice of
 * the shared data buffer. It stops the muxer only after at least one video frame was written. The
 * finally block always releases the muxer, and stops it if it is still started.
 */
package com.cyterex.app

import android.media.MediaCodec
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.nio.ByteBuffer

/**
 * Skriver et [EncodedClip] til MP4 via [MediaMuxer]. Returnerer true når minst én videoramme
 * ble skrevet. [wantAudio] = true tar med lydsporet hvis klippet har lydrammer.
 */
object ReplayMuxer {

    fun write(clip: EncodedClip, out: File, wantAudio: Boolean): Boolean {
        val videoFormat = clip.videoFormat ?: run {
            Log.w("OneTapReplay", "klipp uten videoformat")
            return false
        }
        // The audio format is used only when `wantAudio` is set and the clip has audio frames.
        // Otherwise no audio track is added.
        val audioFormat = if (wantAudio && clip.audioFrames().isNotEmpty()) clip.audioFormat else null
        val muxer = try {
            out.parentFile?.let { if (!it.exists()) it.mkdirs() }
            MediaMuxer(out.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: Throwable) {
            Log.e("OneTapReplay", "kunne ikke åpne muxeren: ${e.message}")
            return false
        }
        var started = false
        return try {
            // setOrientationHint must run before `start()`. Any failure here is ignored, and the
            // file is written without rotation.
            if (clip.rotationDeg != 0) runCatching { muxer.setOrientationHint(clip.rotationDeg) }
            val videoTrack = muxer.addTrack(videoFormat)
            // If adding the audio track throws, the catch below makes the whole write return
            // false.
            val audioTrack = audioFormat?.let { muxer.addTrack(it) } ?: -1
            muxer.start()
            started = true
            val buf = ByteBuffer.wrap(clip.data)
            val info = MediaCodec.BufferInfo()
            var wroteVideo = false
            for (f in clip.frames) {
                val track = if (f.isVideo) videoTrack else audioTrack
                // Frames with an empty size or a slice outside `clip.data` are skipped rather than
                // written.
                if (track < 0 || f.size <= 0 || f.offset < 0 || f.offset + f.size > clip.data.size) continue
                // Videosporet må begynne på en nøkkelramme.
                if (f.isVideo && !wroteVideo && !f.isKeyFrame) continue
                // `clear` resets the buffer, then limit and position select exactly this frame's
                // bytes.
                buf.clear()
                buf.limit(f.offset + f.size)
                buf.position(f.offset)
                info.set(f.offset, f.size, f.ptsUs, if (f.isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                muxer.writeSampleData(track, buf, info)
                if (f.isVideo) wroteVideo = true
            }
            // If no video frame was written, the method returns false while `started` stays true,
            // so finally still stops the muxer.
            if (wroteVideo) {
                muxer.stop()
                started = false
                true
            } else {
                false
            }
        } catch (e: Throwable) {
            Log.e("OneTapReplay", "kunne ikke skrive klipp: ${e.message}")
            false
        } finally {
            // Only the success path clears `started`, so `stop` runs here only after a failure or
            // when no video was written.
            if (started) runCatching { muxer.stop() }
            runCatching { muxer.release() }
        }
    }
}
