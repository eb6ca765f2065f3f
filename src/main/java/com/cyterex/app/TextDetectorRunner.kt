/*
 * Runs ML Kit Latin text recognition on each offered frame: the buffer becomes a bitmap, the
 * recognizer is awaited with a one-second limit, and the result goes through a tracker before the
 * boxes are published to the hub. The recognizer client is created lazily on the first usable
 * offer and then reused. Errors and repeated timeouts close it and report a status through the
 * relay. Once release sets the closed flag, offer, poll and wanted return early and no new client
 * is built.
 */
package com.cyterex.app

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.cyterex.app.MlDetectorsKt.normalizedRotation
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Tekstgjenkjenning (ML Kit) per bilde, med status og on-demand-nedlasting via
 * `StatusRelay` (`DOWNLOADING` → etterspør moduler → `AVAILABLE`).
 */
class TextDetectorRunner(
    context: Context,
    private val hub: DetectorHub,
) : Detector {

    private val appContext = context.applicationContext ?: context
    private val relay = StatusRelay(DetectorKind.TEXT, appContext, hub)
    private val frames = InputFrames()
    private val tracker = TextTracker()

    @Volatile private var client: TextRecognizer? = null
    @Volatile private var closed = false
    private var timeouts = 0

    /** Siste inferenstid i ms. */
    @Volatile
    var lastInferenceMs = 0f
        private set

    /**
     * Returns the cached client, or builds one unless closed or blocked by the Play Services
     * check. A block is reported through the relay and yields null, so offer skips the frame.
     */
    private fun ensureClient(): TextRecognizer? {
        client?.let { return it }
        if (closed) return null
        val blocked = MlAvailability.playBlock(appContext)
        if (blocked != null) return relay.set(blocked).let { null }
        return try {
            TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS).also {
                client = it
                // Be om at tekstmodulen hentes.
                MlAvailability.ensureModules(appContext, setOf(DetectorKind.TEXT))
            }
        } catch (t: Throwable) {
            onError("getClient", t); null
        }
    }

    /**
     * Maps the throwable to a status. While DOWNLOADING the client is kept so later frames reuse
     * it; any other status closes it, so the next offer builds a fresh one.
     */
    private fun onError(context: String, t: Throwable) {
        val status = MlAvailability.classify(appContext, DetectorKind.TEXT, t)
        Log.w(TAG, "tekst $context → $status: $t")
        // Under nedlasting beholdes klienten; ellers lukkes den.
        if (status != MlStatus.DOWNLOADING) {
            closeClient()
        }
        relay.set(status)
    }

    /**
     * The counter is zeroed after every successful process call, so it counts consecutive
     * timeouts. For example, timeout, timeout, success, timeout leaves it at 1.
     */
    private fun onTimeout() {
        timeouts += 1
        Log.w(TAG, "tekst: tidsavbrudd ($timeouts)")
        // Etter tre tidsavbrudd på rad lukkes klienten og status settes til FAILED.
        if (timeouts >= 3) {
            timeouts = 0
            closeClient()
            relay.set(MlStatus.FAILED)
        }
    }

    /**
     * Clears the field before closing, so ensureClient creates a new client next time. Close
     * failures are only logged.
     */
    private fun closeClient() {
        val c = client
        client = null
        try {
            c?.close()
        } catch (t: Throwable) {
            Log.w(TAG, "tekst close: $t")
        }
    }

    /**
     * Play Services problems disable the detector outright. FAILED re-enables it only when a retry
     * is due.
     */
    override fun wanted(): Boolean {
        if (closed) return false
        return when (relay.current) {
            MlStatus.NO_PLAY_SERVICES -> false
            MlStatus.NEEDS_PLAY_UPDATE -> false
            MlStatus.FAILED -> MlAvailability.retryDue(DetectorKind.TEXT)
            else -> true
        }
    }

    override fun offer(buffer: ByteBuffer, width: Int, height: Int, tsMs: Long) {
        if (closed) return
        // In FAILED state the frame is dropped unless a retry is due. Resetting to UNKNOWN lets
        // ensureClient try again.
        if (relay.refresh() == MlStatus.FAILED) {
            if (MlAvailability.retryDue(DetectorKind.TEXT)) relay.set(MlStatus.UNKNOWN) else return
        }
        val c = ensureClient() ?: return
        val rotation = normalizedRotation(hub.contentRotationDeg)
        // A null bitmap means no frame is available, and the offer is skipped.
        val bitmap = frames.next(width, height, buffer) ?: return
        val input = try {
            InputImage.fromBitmap(bitmap, rotation)
        } catch (t: Throwable) {
            onError("InputImage", t); return
        }

        val start = SystemClock.elapsedRealtime()
        // Blocks the calling thread for at most PROCESS_TIMEOUT_MS.
        val result = try {
            Tasks.await(c.process(input), PROCESS_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            onTimeout(); return
        } catch (e: ExecutionException) {
            // Unwraps the task failure so classification sees the real cause.
            onError("process", e.cause ?: e); return
        } catch (e: InterruptedException) {
            // Restores the interrupt flag and skips the frame without touching status.
            Thread.currentThread().interrupt(); return
        } catch (t: Throwable) {
            onError("process", t); return
        }
        lastInferenceMs = (SystemClock.elapsedRealtime() - start).toFloat()
        timeouts = 0

        // A tracking failure still publishes an empty list, so stale boxes are replaced.
        val boxes = try {
            tracker.update(result, width, height, tsMs, rotation)
        } catch (t: Throwable) {
            Log.w(TAG, "tekstsporing: $t"); emptyList()
        }
        try {
            hub.publish(DetectorKind.TEXT, boxes, tsMs)
        } catch (t: Throwable) {
            Log.w(TAG, "publish tekst: $t")
        }
        // Any processed frame marks the detector AVAILABLE, set only on change.
        if (relay.current != MlStatus.AVAILABLE) relay.set(MlStatus.AVAILABLE)
    }

    override fun poll() {
        if (!closed) relay.refresh()
    }

    override fun release() {
        closed = true
        closeClient()
        frames.release()
        tracker.reset()
    }

    override fun getKind() = DetectorKind.TEXT

    private companion object {
        const val TAG = "OneTapMl"
        const val PROCESS_TIMEOUT_MS = 1_000L
    }
}
