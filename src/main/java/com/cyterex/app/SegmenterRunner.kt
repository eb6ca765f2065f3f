/*
 * Runs selfie segmentation synchronously on each offered frame. It builds the client lazily, turns
 * the frame into a rotated bitmap, waits up to one second for the mask, converts the float
 * confidences to bytes and hands them to the hub. Status lives in relay: while it is FAILED,
 * offers are dropped until the backoff allows a retry, and then the status goes back to UNKNOWN
 * and a fresh client is built. An error closes the client at once, while timeouts close it only
 * after three in a row. After release, offer and poll return immediately.
 */
package com.cyterex.app

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.cyterex.app.MlDetectorsKt.normalizedRotation
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Tynn adapter mellom ML-segmenteringen og [DetectorHub]. Leser rammer via [InputFrames] med
 * rotasjon fra [DetectorHub.contentRotationDeg], og publiserer konfidensmasken som R8 (én byte per
 * piksel) via [DetectorHub.publishMask]. Feil og gjentatte tidsavbrudd gir FAILED; nytt forsøk
 * styres av [MlAvailability.retryDue].
 */
class SegmenterRunner(context: Context, private val hub: DetectorHub) : Detector {

    private val kind = DetectorKind.SEGMENTATION
    override fun getKind() = kind

    private val appContext = context.applicationContext ?: context
    private val relay = StatusRelay(kind, appContext, hub)
    private val frames = InputFrames()

    /**
     * Set by ensureClient on first use and cleared by closeClient; null means the next offer
     * builds a new client.
     */
    @Volatile private var client: Segmenter? = null
    @Volatile private var closed = false

    /** Varighet av siste inferens i ms. */
    @Volatile
    var lastInferenceMs: Float = 0f
        private set

    /**
     * Counts timeouts in a row. Any process call that completes resets it, and so does reaching
     * the limit in onTimeout.
     */
    private var timeouts = 0

    override fun wanted(): Boolean =
        !closed && when (relay.current) {
            MlStatus.FAILED -> MlAvailability.retryDue(kind) // nytt forsøk når bakoffen tillater det
            else -> true
        }

    override fun poll() {
        if (closed) return
        relay.refresh()
    }

    override fun offer(buf: ByteBuffer, width: Int, height: Int, timestamp: Long) {
        if (closed) return
        val status = relay.refresh()
        if (status == MlStatus.FAILED) {
            // Etter FAILED: prøv bare igjen når [MlAvailability.retryDue] tillater det, og nullstill
            // da til UNKNOWN.
            if (MlAvailability.retryDue(kind)) relay.set(MlStatus.UNKNOWN) else return
        }

        // Null means the runner is closed or getClient failed, and in the second case the status
        // is already FAILED.
        val runner = ensureClient() ?: return
        val rotation = normalizedRotation(hub.contentRotationDeg)
        // A frame that cannot become a bitmap is skipped without touching the status.
        val bitmap = frames.next(width, height, buf) ?: return
        val input = try {
            InputImage.fromBitmap(bitmap, rotation)
        } catch (t: Throwable) {
            onError("InputImage", t); return
        }

        val startedAt = SystemClock.elapsedRealtime()
        val result = try {
            // Blocks the caller for at most PROCESS_TIMEOUT_MS (1000 ms). An ExecutionException is
            // unwrapped below so the log shows the segmenter's own error.
            Tasks.await(runner.process(input), PROCESS_TIMEOUT_MS, TimeUnit.MILLISECONDS) as SegmentationMask?
        } catch (t: TimeoutException) {
            onTimeout(); return
        } catch (t: ExecutionException) {
            onError("process", t.cause ?: t); return
        } catch (t: InterruptedException) {
            // Restores the interrupt flag for the caller and leaves both the client and the status
            // as they are.
            Thread.currentThread().interrupt(); return
        } catch (t: Throwable) {
            onError("process", t); return
        }
        // Measured only for calls that completed, so a timed-out call leaves the previous value.
        lastInferenceMs = (SystemClock.elapsedRealtime() - startedAt).toFloat()
        timeouts = 0

        if (result == null) return
        // Maskefeltene leses hver for seg; en feil gir 0.
        val maskWidth = try {
            result.width
        } catch (t: Throwable) {
            0
        }
        val maskHeight = try {
            result.height
        } catch (t: Throwable) {
            0
        }
        if (maskWidth <= 0 || maskHeight <= 0) return // tom maske: ikke publiser
        val data: ByteArray? = try {
            toR8(result.buffer, maskWidth, maskHeight)
        } catch (t: Throwable) {
            Log.w(TAG, "maskekonvertering: $t"); null
        }
        if (data == null) return
        try {
            hub.publishMask(data, maskWidth, maskHeight)
        } catch (t: Throwable) {
            Log.w(TAG, "publishMask: $t")
        }
        // Reached even when publishMask threw, so a hub failure never marks segmentation FAILED.
        if (relay.current != MlStatus.AVAILABLE) relay.set(MlStatus.AVAILABLE)
    }

    override fun release() {
        // Setting closed first stops ensureClient from building a new client once this one is
        // closed.
        closed = true
        closeClient()
        frames.release()
    }

    /**
     * Konverterer flyttallsmasken (konfidens 0..1, native byte-rekkefølge) til én byte per piksel.
     * Null ved tom maske eller for liten buffer; NaN blir 0.
     */
    private fun toR8(buffer: ByteBuffer, width: Int, height: Int): ByteArray? {
        val count = width * height
        if (count <= 0) return null
        // Working on a duplicate leaves the mask buffer's own position and byte order unchanged,
        // and rewind makes index 0 the first pixel.
        val src = buffer.duplicate()
        src.rewind()
        src.order(ByteOrder.nativeOrder())
        val floats = src.asFloatBuffer()
        // Example: a 256x256 mask needs at least 65536 floats (262144 bytes).
        if (floats.capacity() < count) return null
        // Rounds to the nearest step: 0.5 gives (127.5 + 0.5).toInt() = 128, values above 1 give
        // 255 and values below 0 give 0.
        return ByteArray(count) { i ->
            val v = floats.get(i)
            (if (v.isNaN()) 0 else (v.coerceIn(0f, 1f) * 255f + 0.5f).toInt()).toByte()
        }
    }

    private fun ensureClient(): Segmenter? {
        client?.let { return it }
        if (closed) return null
        return try {
            val builder = SelfieSegmenterOptions.Builder()
            // With a raw-size mask the mask size can differ from the frame, which is why offer
            // takes the width and height from the result.
            builder.enableRawSizeMask()
            val smoothingRatio = 0.7f
            builder.setStreamModeSmoothingRatio(smoothingRatio)
            Segmentation.getClient(builder.build()).also { client = it }
        } catch (t: Throwable) {
            Log.w(TAG, "segmentering getClient: $t")
            relay.set(MlStatus.FAILED); null
        }
    }

    private fun closeClient() {
        val c = client
        client = null // usynlig FØR den lukkes, så vi ALDRI finner en halv-stengt
        if (c != null) try {
            c.close()
        } catch (t: Throwable) {
            Log.w(TAG, "segmentering close: $t")
        }
    }

    private fun onTimeout() {
        // Example: three timeouts in a row close the client and set FAILED, while a completed call
        // in between starts the count again.
        timeouts++
        Log.w(TAG, "segmentering: tidsavbrudd ($timeouts)")
        // Etter gjentatte tidsavbrudd: bytt instans og marker FAILED.
        if (timeouts >= SILENT_TIMEOUTS_BEFORE_GIVING_UP) {
            timeouts = 0
            closeClient()
            relay.set(MlStatus.FAILED)
        }
    }

    /**
     * Unlike a timeout, a single error is enough to drop the client and go FAILED.
     */
    private fun onError(where: String, t: Throwable) {
        Log.w(TAG, "segmentering $where: $t")
        closeClient()
        relay.set(MlStatus.FAILED)
    }
}

private const val TAG = "OneTapMl"

private const val SILENT_TIMEOUTS_BEFORE_GIVING_UP = 3
private const val PROCESS_TIMEOUT_MS = 1_000L
