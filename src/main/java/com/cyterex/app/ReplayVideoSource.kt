/*
 * Replays a pre-encoded video clip in place of a camera feed. MediaCodec decodes it straight onto
 * a Surface built from the SurfaceTexture passed to start(). create() validates the clip and sizes
 * the output to it, and start() launches a daemon thread running runPlayback, which configures the
 * decoder and hands over to decodeLoop. decodeLoop paces each output frame against a wall clock
 * scaled by rate. Outcomes are recorded by deferFinish and reported once through onFinished from
 * the thread's finally block, after the codec and surface are released. stop(), release() and
 * abort() set finishedFired first, so playback ended by the caller produces no onFinished call.
 */
package com.cyterex.app

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import com.pedro.encoder.input.sources.video.VideoSource
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Videokilde som spiller av et [EncodedClip] i stedet for kamerabildet.
 * Klippet dekodes på en egen tråd og rammene vises i takt med presentasjonstiden (`PTS`),
 * skalert med avspillingshastigheten.
 */
class ReplayVideoSource(
    private val clip: EncodedClip,
    private val speed: Float,
    private val onProgress: (seconds: Int) -> Unit = {},
    private val onFinished: (error: String?) -> Unit = {},
) : VideoSource() {

    // NaN falls back to 1.0 and everything else is clamped to 0.1–4.0, so speed 8 plays at 4x;
    // every clip-time to wall-time conversion divides by this.
    private val rate = (if (speed.isNaN()) 1.0 else speed.toDouble()).coerceIn(MIN_SPEED, MAX_SPEED)

    @Volatile private var attached = false
    @Volatile private var surface: Surface? = null
    // Loop condition for decodeLoop and sleepUntil; cleared by stopPlayback, finish and
    // deferFinish.
    @Volatile private var looping = false
    @Volatile private var playThread: Thread? = null
    // Holds the code from the first deferFinish until the playback thread's finally block hands it
    // to finish.
    @Volatile private var pendingError: String? = null

    // Makes releaseSurface run at most once per start, whether the playback thread or release()
    // gets there first.
    private val surfaceGone = AtomicBoolean(false)
    // Guarantees onFinished is called at most once per start; start() resets it.
    private val finishedFired = AtomicBoolean(false)
    // Set by the first deferFinish, so later outcome codes are ignored and finish runs only when
    // an outcome was recorded.
    private val pendingClaimed = AtomicBoolean(false)

    /** Rammer dekodert og gitt videre til flaten. */
    @Volatile
    var renderedFrames: Long = 0L
        private set

    /** Rammer dekodert, men forkasta fordi dei kom for seint til framvising. */
    @Volatile
    var lateFrames: Long = 0L
        private set

    /** Om minst éi ramme er vist. */
    @Volatile
    var hasRendered: Boolean = false
        private set

    override fun create(width: Int, height: Int, fps: Int, rotation: Int): Boolean {
        // An unplayable clip is rejected by throwing, with the reason text, rather than by
        // returning false.
        rejectReason(clip)?.let { throw IllegalArgumentException("replay-klipp kan ikke spilles: $it") }

        // Flaten får klippets størrelse, ikke kameraets.
        val w = clipWidth()
        val h = clipHeight()
        // If the clip's size is unknown (0), the width and height passed in are kept.
        if (w > 0 && h > 0) {
            setWidth(w)
            setHeight(h)
        }
        if (fps > 0) setFps(fps)
        return true
    }

    override fun start(surfaceTexture: SurfaceTexture) {
        // A second start while attached is ignored; the resets below let a stopped source be
        // started again.
        if (attached) return
        attached = true
        looping = true
        surfaceGone.set(false)
        pendingError = null
        pendingClaimed.set(false)
        finishedFired.set(false)
        val thread = Thread(
            { runPlayback(surfaceTexture) },
            THREAD_NAME,
        )
        thread.isDaemon = true
        playThread = thread
        try {
            thread.start()
        } catch (t: Throwable) {
            playThread = null
            looping = false
            Log.w(TAG, "fikk ikke startet avspillingstråden: ${t.javaClass.simpleName}")
        }
    }

    override fun stop() {
        attached = false
        // Marking finished first means the playback thread's finally block will not call
        // onFinished.
        finishedFired.set(true)
        stopPlayback(join = true)
    }

    override fun release() {
        attached = false
        finishedFired.set(true)
        stopPlayback(join = true)
        // Also frees the surface here in case the playback thread never reached its own release.
        releaseSurface()
        playThread = null
    }

    override fun isRunning(): Boolean = attached

    /** Stopper avspillinga uten å melde at den er fullført. */
    fun abort() {
        finishedFired.set(true)
        stopPlayback(join = false)
    }

    private fun stopPlayback(join: Boolean) {
        looping = false
        val thread = playThread
        // A thread never joins itself; the interrupt wakes sleepUntil early.
        if (thread != null && thread !== Thread.currentThread()) {
            runCatching { thread.interrupt() }
            if (join) {
                // Kort, avgrensa venting: stoppa skal ikkje kunne henge.
                runCatching { thread.join(STOP_JOIN_MS) }
            }
        }
    }

    private fun runPlayback(texture: SurfaceTexture) {
        var codec: MediaCodec? = null
        try {
            // Any rejection found here is reported as ERR_EMPTY.
            if (rejectReason(clip) != null) {
                deferFinish(ERR_EMPTY)
                return
            }
            val w = clipWidth()
            val h = clipHeight()
            if (w > 0 && h > 0) {
                // Sizes the texture's buffers to the clip so decoded frames arrive at clip
                // resolution.
                runCatching { texture.setDefaultBufferSize(w, h) }
            }
            val outputSurface = Surface(texture)
            surface = outputSurface
            // stop or release may have run before the surface was published; resetting surfaceGone
            // lets releaseSurface free this new surface instead of leaking it.
            if (!looping || surfaceGone.get()) {
                surfaceGone.set(false)
                releaseSurface()
                return
            }

            val format = decoderFormat() ?: run {
                deferFinish(ERR_DECODER)
                return
            }
            val mime = format.getString(MediaFormat.KEY_MIME) ?: run {
                deferFinish(ERR_DECODER)
                return
            }
            codec = MediaCodec.createDecoderByType(mime)
            // The decoder renders directly into the surface, so output buffers are never read as
            // bytes.
            codec.configure(format, outputSurface, null, 0)
            codec.start()
            decodeLoop(codec)
        } catch (t: Throwable) {
            Log.w(TAG, "replay-avspilling stoppet: ${t.javaClass.simpleName}")
            deferFinish(ERR_DECODER)
        } finally {
            codec?.let {
                runCatching { it.stop() }
                runCatching { it.release() }
            }
            releaseSurface()
            // Early returns that recorded no outcome, such as being stopped before setup, produce
            // no callback.
            if (pendingClaimed.get()) finish(pendingError)
        }
    }

    private fun decodeLoop(codec: MediaCodec) {
        val frames = clip.videoFrames()
        if (frames.isEmpty()) {
            deferFinish(ERR_EMPTY)
            return
        }
        val bytes = clip.data
        // Input timestamps are rebased to the first frame: ptsUs 5_000_000 and 5_033_333 are
        // queued as 0 and 33_333.
        val basePts = frames[0].ptsUs
        val align = MediaCodec.BufferInfo()

        var next = 0
        var inputDone = false
        // Sist køa presentasjonstid; brukes òg for tomme og avsluttande buffer.
        var lastPts = 0L

        var zeroPts = 0L
        var clockStart = 0L
        var clockStarted = false

        // Last reported second count; -1 makes the first report always go out.
        var totalSeconds = -1

        val started = System.nanoTime()
        // Øvre grense for heile avspillinga, minst fem sekund.
        val safetyNs = max(PLAY_GRACE_NS + (max(clip.durationUs, 0L) * 1_000.0 / rate).toLong(), 5_000_000_000L)

        while (looping) {
            if (!inputDone) {
                val idx = try {
                    codec.dequeueInputBuffer(DECODER_TIMEOUT_US)
                } catch (_: IllegalStateException) {
                    deferFinish(ERR_DECODER)
                    return
                }
                if (idx >= 0) {
                    val buf = codec.getInputBuffer(idx)
                    if (buf != null && next < frames.size) {
                        val frame = frames[next++]
                        // A frame that points outside data or does not fit the input buffer is
                        // queued as an empty buffer, so the dequeued index is still handed back to
                        // the codec.
                        if (frame.size <= 0 ||
                            frame.offset < 0 ||
                            frame.offset + frame.size > bytes.size ||
                            frame.size > buf.remaining()
                        ) {
                            codec.queueInputBuffer(idx, 0, 0, lastPts, 0)
                        } else {
                            buf.clear()
                            buf.put(bytes, frame.offset, frame.size)
                            lastPts = frame.ptsUs - basePts
                            codec.queueInputBuffer(
                                idx,
                                0,
                                frame.size,
                                lastPts,
                                if (frame.isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0,
                            )
                        }
                    } else {
                        // Runs when frames are used up or no input buffer was returned; input then
                        // stops for good.
                        codec.queueInputBuffer(idx, 0, 0, lastPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    }
                }
            }

            // Output is polled on every pass, even while input continues. Negative indices such as
            // try-again fall through to the time checks.
            val outIdx = try {
                codec.dequeueOutputBuffer(align, DECODER_TIMEOUT_US)
            } catch (_: IllegalStateException) {
                deferFinish(ERR_DECODER)
                return
            }
            if (outIdx >= 0) {
                val isEos = (align.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                // Codec-config buffers and an empty end-of-stream buffer carry no picture, so they
                // are returned without rendering.
                if ((align.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 ||
                    (isEos && align.size == 0)
                ) {
                    runCatching { codec.releaseOutputBuffer(outIdx, false) }
                } else {
                    val framePts = align.presentationTimeUs
                    // The clock starts at the first shown output, so decoder start-up delay does
                    // not count as lateness.
                    if (!clockStarted) {
                        clockStarted = true
                        zeroPts = framePts
                        clockStart = System.nanoTime()
                    }
                    val relativeUs = framePts - zeroPts
                    // A frame 1_000_000 µs after the first, at rate 2, is due 500 ms after
                    // clockStart.
                    val dueNs = clockStart + (relativeUs * 1_000.0 / rate).toLong()

                    val latenessNs = sleepUntil(dueNs)
                    // Første ramme visast alltid; seinare rammer som er for seint ute, droppast.
                    val keepFrame = !hasRendered || latenessNs <= MAX_LATE_NS
                    // Passing true renders the buffer to the surface; false discards it.
                    runCatching { codec.releaseOutputBuffer(outIdx, keepFrame) }
                    if (keepFrame) {
                        hasRendered = true
                        renderedFrames++
                    } else {
                        lateFrames++
                    }

                    // onProgress fires only when the whole-second count changes.
                    reportProgress(relativeUs)?.let { newSeconds ->
                        if (newSeconds != totalSeconds) {
                            runCatching { onProgress(newSeconds) }
                            totalSeconds = newSeconds
                        }
                    }
                }
                // End of stream counts as success only if at least one frame was shown.
                if (isEos) {
                    deferFinish(if (hasRendered) null else ERR_DECODER)
                    return
                }
            }

            val elapsedNs = System.nanoTime() - started
            // Three seconds with nothing shown ends playback with ERR_TIMEOUT.
            if (!hasRendered && elapsedNs > START_TIMEOUT_MS * 1_000_000L) {
                Log.w(TAG, "dekoderen leverte ingen ramme på $START_TIMEOUT_MS ms")
                deferFinish(ERR_TIMEOUT)
                return
            }
            if (elapsedNs > safetyNs) {
                Log.w(TAG, "avspillingen gikk over tiden sin, gir tilbake kameraet")
                deferFinish(if (hasRendered) null else ERR_TIMEOUT)
                return
            }
        }
    }

    /**
     * Ventar til [dueNs] og returnerer kor mange nanosekund for seint vi er (0 om vi er i tide
     * eller ventinga vart avbroten).
     */
    private fun sleepUntil(dueNs: Long): Long {
        while (looping) {
            val remaining = dueNs - System.nanoTime()
            // Waits under 0.3 ms are not slept. Being 150 ms late returns 150_000_000, which
            // exceeds MAX_LATE_NS, so that frame is dropped.
            if (remaining <= SPIN_FLOOR_NS) return if (remaining < 0) -remaining else 0
            // Sleeps in slices of at most 20 ms so a cleared looping flag is noticed quickly.
            val chunk = min(remaining, SLEEP_CHUNK_NS)
            try {
                Thread.sleep(chunk / 1_000_000L, (chunk % 1_000_000L).toInt())
            } catch (_: InterruptedException) {
                // The interrupt flag is restored and the frame is treated as on time.
                Thread.currentThread().interrupt()
                return 0
            }
        }
        return 0
    }

    /** Sekund att av avspillinga, eller null når klippet ikkje har lengd. */
    private fun reportProgress(relativeUs: Long): Int? {
        if (clip.durationUs <= 0L) return null
        val remainingUs = (clip.durationUs - relativeUs).coerceAtLeast(0L)
        // Duration 10 s, relative 2.5 s, rate 2: 7.5 s / 2 = 3.75, reported as 4.
        return kotlin.math.ceil(remainingUs / 1_000_000.0 / rate).toInt()
    }

    private fun finish(errorCode: String?) {
        looping = false
        // Only the first caller, or none after stop, release or abort, reaches the listener.
        if (finishedFired.compareAndSet(false, true)) {
            runCatching { onFinished(errorCode) }
        }
    }

    private fun deferFinish(errorCode: String?) {
        looping = false
        // Every call stops the loop, but only the first call's code is kept.
        if (!pendingClaimed.compareAndSet(false, true)) return
        pendingError = errorCode
    }

    private fun releaseSurface() {
        if (!surfaceGone.compareAndSet(false, true)) return
        runCatching { surface?.release() }
        surface = null
    }

    private fun decoderFormat(): MediaFormat? {
        val src = clip.videoFormat ?: return null
        val mime = runCatching { src.getString(MediaFormat.KEY_MIME) }.getOrNull()
        if (mime.isNullOrBlank()) return null
        val w = intOf(src, MediaFormat.KEY_WIDTH, clipWidth())
        val h = intOf(src, MediaFormat.KEY_HEIGHT, clipHeight())
        if (w <= 0 || h <= 0) return null
        // A fresh format carries only mime, size, codec-specific data and max input size; other
        // keys of the source are not copied.
        return MediaFormat.createVideoFormat(mime, w, h).apply {
            for (key in CSD_KEYS) {
                copyCsd(src, this, key)
            }
            val maxInput = maxFrameSize()
            if (maxInput > 0) {
                runCatching { setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInput) }
            }
        }
    }

    private fun copyCsd(src: MediaFormat, dst: MediaFormat, key: String) {
        try {
            val buf = src.getByteBuffer(key) ?: return
            // The duplicate has its own position, so rewinding reads the whole buffer without
            // moving the source's position. The bytes go into a new array for the decoder format.
            val copy = buf.duplicate()
            copy.rewind()
            val bytes = copy.remaining()
            if (bytes <= 0) return
            val arr = ByteArray(bytes)
            copy.get(arr)
            dst.setByteBuffer(key, ByteBuffer.wrap(arr))
        } catch (t: Throwable) {
        }
    }

    private fun intOf(format: MediaFormat, key: String, fallback: Int): Int =
        try {
            val value = format.getInteger(key)
            // Missing or non-positive values, or any read failure, give the fallback.
            if (value > 0) value else fallback
        } catch (t: Throwable) {
            fallback
        }

    // The clip's own width wins; otherwise the format's value, otherwise 0 for unknown.
    private fun clipWidth(): Int = if (clip.width > 0) clip.width else (clip.videoFormat?.let { intOf(it, MediaFormat.KEY_WIDTH, 0) } ?: 0)

    private fun clipHeight(): Int =
        if (clip.height > 0) clip.height else (clip.videoFormat?.let { intOf(it, MediaFormat.KEY_HEIGHT, 0) } ?: 0)

    private fun maxFrameSize(): Int {
        var max = 0
        for (frame in clip.videoFrames()) {
            if (frame.size > max) max = frame.size
        }
        if (max <= 0) return 0
        // Largest frame 100_000 gives 165_536. A 9 MiB frame is capped at 8 MiB, and decodeLoop
        // then queues that frame as an empty buffer.
        return min(max + MAX_INPUT_MARGIN, MAX_INPUT_CAP).coerceAtLeast(MIN_INPUT_SIZE)
    }

    companion object {
        private const val TAG = "OneTapReplay"
        private const val THREAD_NAME = "onetap-replay"

        /**
         * Codes passed to onFinished; errorStringRes maps them to messages.
         */
        const val ERR_EMPTY = "empty"
        const val ERR_DECODER = "decoder"
        const val ERR_TIMEOUT = "timeout"

        private const val STOP_JOIN_MS = 250L

        /** Kor lenge vi ventar på første dekoda ramme. */
        const val START_TIMEOUT_MS = 3_000L

        /**
         * Each dequeue call waits at most 10 ms, which bounds one loop pass.
         */
        const val DECODER_TIMEOUT_US = 10_000L

        private const val PLAY_GRACE_NS = 2_000_000_000L

        private const val MAX_LATE_MS = 100L
        private const val MAX_LATE_NS = MAX_LATE_MS * 1_000_000L

        private const val SPIN_FLOOR_NS = 300_000L

        private const val SLEEP_CHUNK_NS = 20_000_000L

        private const val MIN_INPUT_SIZE = 65_536
        private const val MAX_INPUT_MARGIN = 65_536
        private const val MAX_INPUT_CAP = 8 * 1024 * 1024

        private val CSD_KEYS = arrayOf("csd-0", "csd-1", "csd-2")

        private const val MIN_SPEED = 0.1
        private const val MAX_SPEED = 4.0

        /**
         * True exactly when rejectReason finds nothing.
         */
        fun canPlay(clip: EncodedClip): Boolean = rejectReason(clip) == null

        /** Grunnen til at klippet ikkje kan spelast, eller null om det kan. */
        fun rejectReason(clip: EncodedClip): String? {
            val videoFormat = clip.videoFormat ?: return "mangler videoformat"
            val mime = runCatching { videoFormat.getString(MediaFormat.KEY_MIME) }.getOrNull()
            if (mime.isNullOrBlank()) return "mangler mime"
            if (clip.data.isEmpty()) return "tomt klipp"
            val frames = clip.videoFrames()
            if (frames.isEmpty()) return "ingen videorammer"
            // The decoder is fed from the first frame, so playback must begin on a key frame.
            if (!frames[0].isKeyFrame) return "starter ikke på et keyframe"
            return null
        }

        /** Strengressurs for ein feilkode, eller 0 når det ikkje er nokon feil. */
        fun errorStringRes(errorCode: String?): Int = when (errorCode) {
            null -> 0
            ERR_EMPTY -> R.string.cap_rep_empty
            else -> R.string.cap_rep_decoder_failed
        }
    }
}
