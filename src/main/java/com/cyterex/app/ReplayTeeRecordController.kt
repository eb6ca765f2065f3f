/*
 * Forwards every recording call to a swappable inner RecordController and, while armed is true,
 * also appends each encoded video and audio buffer to an EncodedRing. Codecs, the key-frame
 * callback and formats passed through the setters are remembered in volatile fields.
 * replayStateOnto pushes those stored values onto a controller before recording starts, after
 * swapInner, and when rebuild creates a new tee. swapInner only replaces the inner controller
 * while it is not recording. Ring failures are logged and never keep the buffer or format from
 * reaching the inner controller.
 */
package com.cyterex.app

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import com.pedro.common.AudioCodec
import com.pedro.common.VideoCodec
import com.pedro.library.base.recording.RecordController
import java.io.FileDescriptor
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

/**
 * Tynn videresender rundt en [RecordController]. Alle kall går videre til inner-controlleren,
 * og [recordVideo]/[recordAudio]-bufferne med deres [MediaCodec.BufferInfo] kopieres samtidig
 * til [EncodedRing] når [armed] er sant.
 */
class ReplayTeeRecordController(
    inner: RecordController,
    private val ring: EncodedRing,
) : RecordController {

    /** Når den er <code>true</code> kopieres hver video- og lydbuffer til ringen. */
    @Volatile
    var armed: Boolean = false

    /**
     * Held atomically so swapInner can replace the inner controller while encoder threads call
     * recordVideo and recordAudio; each forwarding method reads it once per call.
     */
    private val innerRef = AtomicReference(inner)

    // Siste format per spor, gjenspilles på en ny inner-controller.
    @Volatile private var lastVideoFormat: MediaFormat? = null
    @Volatile private var lastAudioFormat: MediaFormat? = null

    // Siste kodeker og keyframe-callback, gjenspilles på en ny inner-controller.
    @Volatile private var lastVideoCodec: VideoCodec? = null
    @Volatile private var lastAudioCodec: AudioCodec? = null
    /**
     * These are written only by this tee's setters, updateInfo and rebuild, and a null value means
     * nothing is replayed for that item.
     */
    @Volatile private var lastRequestKeyFrame: RecordController.RequestKeyFrame? = null

    /**
     * Returns whichever inner controller is current when read, so a value kept by the caller can
     * go stale after swapInner.
     */
    val delegate: RecordController
        get() = innerRef.get()

    /**
     * Bytter til [next] som inner-controller og overfører kodek-info og lagret tilstand.
     *
     * @return <code>false</code> uten å bytte hvis nåværende inner tar opp, ellers <code>true</code>.
     */
    fun swapInner(next: RecordController): Boolean {
        val old = innerRef.get()
        // Swapping to the same instance has nothing to transfer and counts as success.
        if (old === next) return true
        // If isRecording throws, the old controller is treated as idle and the swap goes ahead.
        val recording = try {
            old.isRecording
        } catch (_: Throwable) {
            false
        }
        if (recording) return false
        try {
            // Copies the old controller's codecs first; replayStateOnto below overrides them with
            // the stored codecs when both are known.
            next.updateInfo(old.videoCodec, old.audioCodec)
        } catch (t: Throwable) {
            Log.w("OneTapReplay", "swapInner: updateInfo feilet (${t.javaClass.simpleName})")
        }
        replayStateOnto(next)
        // next is published only after it has been configured, so forwarded calls never reach an
        // unconfigured controller through this tee.
        innerRef.set(next)
        return true
    }

    /**
     * Gjenspiller lagrede kodeker, keyframe-callback og formater på [next]; feil logges.
     */
    private fun replayStateOnto(next: RecordController) {
        val vc = lastVideoCodec
        val ac = lastAudioCodec
        val rk = lastRequestKeyFrame
        val vf = lastVideoFormat
        val af = lastAudioFormat
        // updateInfo needs both codecs and is skipped if either is missing; for example, with only
        // a video codec stored, just setVideoCodec runs.
        if (vc != null && ac != null) {
            try {
                next.updateInfo(vc, ac)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "replayState: updateInfo (${t.javaClass.simpleName})")
            }
        }
        // Each step has its own try block, so one failing call does not stop the remaining ones.
        if (vc != null) {
            try {
                next.setVideoCodec(vc)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "replayState: setVideoCodec (${t.javaClass.simpleName})")
            }
        }
        if (ac != null) {
            try {
                next.setAudioCodec(ac)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "replayState: setAudioCodec (${t.javaClass.simpleName})")
            }
        }
        if (rk != null) {
            try {
                next.setRequestKeyFrame(rk)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "replayState: setRequestKeyFrame (${t.javaClass.simpleName})")
            }
        }
        if (vf != null) {
            try {
                next.setVideoFormat(vf)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "replayState: setVideoFormat (${t.javaClass.simpleName})")
            }
        }
        if (af != null) {
            try {
                next.setAudioFormat(af)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "replayState: setAudioFormat (${t.javaClass.simpleName})")
            }
        }
    }

    /**
     * Lager en ny tee rundt [next] med samme ring og kopiert tilstand.
     */
    fun rebuild(next: RecordController): ReplayTeeRecordController {
        // The new tee shares this ring and copies the stored state and armed flag; this tee keeps
        // its own inner, and the two evolve independently afterwards.
        return ReplayTeeRecordController(next, ring).also { r ->
            r.lastVideoFormat = lastVideoFormat
            r.lastAudioFormat = lastAudioFormat
            r.lastVideoCodec = lastVideoCodec
            r.lastAudioCodec = lastAudioCodec
            r.lastRequestKeyFrame = lastRequestKeyFrame
            r.armed = armed
            // Applies the copied state to next right away instead of waiting for startRecord.
            r.replayStateOnto(next)
        }
    }

    @Throws(IOException::class)
    override fun startRecord(path: String, listener: RecordController.Listener?, tracks: RecordController.RecordTracks) {
        val inner = innerRef.get()
        // Re-applies stored state so the inner controller has current codecs and formats even if
        // they were set before a swap.
        replayStateOnto(inner)
        inner.startRecord(path, listener, tracks)
    }

    @Throws(IOException::class)
    override fun startRecord(fd: FileDescriptor, listener: RecordController.Listener?, tracks: RecordController.RecordTracks) {
        val inner = innerRef.get()
        replayStateOnto(inner)
        inner.startRecord(fd, listener, tracks)
    }

    override fun pauseRecord() = innerRef.get().pauseRecord()

    override fun recordAudio(audioBuffer: ByteBuffer, audioInfo: MediaCodec.BufferInfo) {
        innerRef.get().recordAudio(audioBuffer, audioInfo)
        // The inner controller gets the buffer first; the ring copy happens only when armed, and
        // its failure is logged without affecting recording.
        if (armed) {
            try {
                ring.append(audioBuffer, audioInfo, isVideo = false)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "recordAudio: ring feilet (${t.javaClass.simpleName})")
            }
        }
    }

    override fun recordVideo(videoBuffer: ByteBuffer, videoInfo: MediaCodec.BufferInfo) {
        innerRef.get().recordVideo(videoBuffer, videoInfo)
        if (armed) {
            try {
                ring.append(videoBuffer, videoInfo, isVideo = true)
            } catch (t: Throwable) {
                Log.w("OneTapReplay", "recordVideo: ring feilet (${t.javaClass.simpleName})")
            }
        }
    }

    override fun resetFormats() {
        // Clearing the stored formats keeps later replays and rebuilds from resending stale
        // formats; the ring's formats are not reset here.
        lastVideoFormat = null
        lastAudioFormat = null
        innerRef.get().resetFormats()
    }

    override fun resumeRecord() = innerRef.get().resumeRecord()

    override fun getAudioCodec(): AudioCodec = innerRef.get().audioCodec
    override fun getVideoCodec(): VideoCodec = innerRef.get().videoCodec
    override fun isRecording(): Boolean = innerRef.get().isRecording
    override fun isRunning(): Boolean = innerRef.get().isRunning
    override fun getStatus(): RecordController.Status = innerRef.get().status

    override fun setAudioCodec(audioCodec: AudioCodec) {
        lastAudioCodec = audioCodec
        innerRef.get().setAudioCodec(audioCodec)
    }

    override fun setAudioFormat(audioFormat: MediaFormat) {
        lastAudioFormat = audioFormat
        innerRef.get().setAudioFormat(audioFormat)
        try {
            // The ring learns the format after the inner controller, and a ring error is only
            // logged.
            ring.setAudioFormat(audioFormat)
        } catch (t: Throwable) {
            Log.w("OneTapReplay", "setAudioFormat: ring feilet (${t.javaClass.simpleName})")
        }
    }

    /**
     * A null callback is stored as null, so later replays skip it rather than clearing the
     * callback on a new inner controller.
     */
    override fun setRequestKeyFrame(requestKeyFrame: RecordController.RequestKeyFrame?) {
        lastRequestKeyFrame = requestKeyFrame
        innerRef.get().setRequestKeyFrame(requestKeyFrame)
    }

    override fun setVideoCodec(videoCodec: VideoCodec) {
        lastVideoCodec = videoCodec
        innerRef.get().setVideoCodec(videoCodec)
    }

    override fun setVideoFormat(videoFormat: MediaFormat) {
        lastVideoFormat = videoFormat
        innerRef.get().setVideoFormat(videoFormat)
        try {
            ring.setVideoFormat(videoFormat)
        } catch (t: Throwable) {
            Log.w("OneTapReplay", "setVideoFormat: ring feilet (${t.javaClass.simpleName})")
        }
    }

    override fun stopRecord() = innerRef.get().stopRecord()

    /**
     * Storing both codecs here means later replays call updateInfo as well as both single setters.
     */
    override fun updateInfo(videoCodec: VideoCodec, audioCodec: AudioCodec) {
        lastVideoCodec = videoCodec
        lastAudioCodec = audioCodec
        innerRef.get().updateInfo(videoCodec, audioCodec)
    }
}
