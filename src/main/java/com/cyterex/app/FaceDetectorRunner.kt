/*
 * Runs ML Kit face detection on frames handed to offer and publishes the tracked faces to the hub.
 * Each frame goes through InputFrames to get a bitmap, then a synchronous detector call with a
 * timeout, then FaceTracker, and finally hub.publish. StatusRelay holds the detector's
 * availability status: errors and repeated timeouts close the client and set a status, and wanted
 * and offer use that status to skip work until MlAvailability allows a retry. The client is built
 * lazily on the first frame and rebuilt after it is closed. release sets closed first, so any
 * later offer or poll returns at once.
 */
package com.cyterex.app

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.cyterex.app.MlDetectorsKt.normalizedRotation
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Kjører ansiktsdeteksjon på innkommende bilder og publiserer sporede ansikter til huben.
 */
class FaceDetectorRunner(context: Context, private val hub: DetectorHub) : Detector {

    /**
     * Keeps the application context where one exists instead of whatever context was passed in.
     */
    private val appContext: Context = context.applicationContext ?: context
    private val kind = DetectorKind.FACE
    override fun getKind() = kind

    private val relay = StatusRelay(kind, appContext, hub)
    private val frames = InputFrames()
    private val tracker = FaceTracker()
    @Volatile private var client: FaceDetector? = null
    @Volatile private var closed = false
    private var timeouts = 0
    /**
     * Milliseconds spent in the last successful detector call, including the wait in Tasks.await.
     */
    @Volatile var lastInferenceMs = 0f
        private set

    override fun wanted(): Boolean {
        if (closed) return false
        return when (relay.current) {
            MlStatus.NO_PLAY_SERVICES, MlStatus.NEEDS_PLAY_UPDATE -> false
            // After a failure, frames are wanted again only once MlAvailability reports that a
            // retry is due.
            MlStatus.FAILED -> MlAvailability.retryDue(kind)
            else -> true
        }
    }

    override fun offer(buf: ByteBuffer, width: Int, height: Int, timestampMs: Long) {
        if (closed) return
        if (relay.refresh() == MlStatus.FAILED) {
            if (!MlAvailability.retryDue(kind)) return
            // A due retry resets the status to UNKNOWN before the client is built again.
            relay.set(MlStatus.UNKNOWN)
        }

        val detector = ensureClient() ?: return
        val rotation = normalizedRotation(hub.contentRotationDeg)
        // A null bitmap drops the frame without changing the status.
        val bitmap = frames.next(width, height, buf) ?: return
        val input = try {
            InputImage.fromBitmap(bitmap, rotation)
        } catch (t: Throwable) {
            onError("InputImage", t)
            return
        }
        val started = SystemClock.elapsedRealtime()
        val processedFaces = try {
            // Tasks.await blocks the calling thread for up to PROCESS_TIMEOUT_MS; called on the
            // main thread it throws, and that lands in the generic catch.
            Tasks.await(detector.process(input), PROCESS_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            onTimeout()
            return
        } catch (e: ExecutionException) {
            // ExecutionException wraps the task's own failure, so the cause is what gets
            // classified.
            onError("process", e.cause ?: e)
            return
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so the caller's thread can still see the interruption.
            Thread.currentThread().interrupt()
            return
        } catch (t: Throwable) {
            onError("process", t)
            return
        }
        lastInferenceMs = (SystemClock.elapsedRealtime() - started).toFloat()
        // Only consecutive timeouts count toward TIMEOUT_LIMIT, so a success resets the count.
        timeouts = 0

        val annotated = try {
            // A tracking failure still publishes an empty list for this timestamp rather than
            // skipping the publish.
            tracker.update(processedFaces ?: emptyList(), width, height, timestampMs, rotation)
        } catch (t: Throwable) {
            Log.w(TAG, "ansiktssporing: $t")
            emptyList()
        }
        try {
            hub.publish(DetectorKind.FACE, annotated, timestampMs)
        } catch (t: Throwable) {
            Log.w(TAG, "publish ansikt: $t")
        }
        if (relay.current != MlStatus.AVAILABLE) relay.set(MlStatus.AVAILABLE)
    }

    override fun poll() {
        if (closed) return
        relay.refresh()
    }

    override fun release() {
        closed = true
        closeClient()
        frames.release()
        tracker.reset()
    }

    private fun ensureClient(): FaceDetector? {
        client?.let { return it }
        if (closed) return null
        // A non-null result from playBlock is the blocking status; it is recorded and no client is
        // built.
        MlAvailability.playBlock(appContext)?.let { relay.set(it); return null }
        return try {
            // Klienten bygges med fabrikken hentet fra ML-konteksten.
            val opts = FaceDetectorOptions.Builder().setMinFaceSize(0.06f).enableTracking().build()
            val c = FaceDetection.getClient(opts)
            // The client is stored before ensureModules runs; if that call throws, onError closes
            // the client again unless the error is classified as DOWNLOADING.
            client = c
            MlAvailability.ensureModules(appContext, setOf(DetectorKind.FACE))
            c
        } catch (t: Throwable) {
            onError("getClient", t)
            null
        }
    }

    private fun onTimeout() {
        timeouts++
        Log.w(TAG, "ansikt: tidsavbrudd ($timeouts)")
        // Three timeouts in a row close the client and set FAILED, so frames stop until a retry is
        // due.
        if (timeouts >= TIMEOUT_LIMIT) {
            timeouts = 0
            closeClient()
            relay.set(MlStatus.FAILED)
        }
    }

    private fun onError(what: String, t: Throwable) {
        val status = MlAvailability.classify(appContext, kind, t)
        Log.w(TAG, "ansikt $what → $status: $t")
        // While models are downloading, the client is kept so the next frame can reuse it.
        if (status != MlStatus.DOWNLOADING) closeClient()
        relay.set(status)
    }

    private fun closeClient() {
        // The field is cleared before close, so a later ensureClient builds a fresh client; a
        // failure during close is only logged.
        val old = client
        client = null
        runCatching { old?.close() }.onFailure { Log.w(TAG, "ansikt close: $it") }
    }

    companion object {
        private const val TAG = "OneTapMl"
        private const val TIMEOUT_LIMIT = 3
        private const val PROCESS_TIMEOUT_MS = 1_000L
    }
}
