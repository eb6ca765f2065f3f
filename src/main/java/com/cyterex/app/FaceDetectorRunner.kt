package com.cyterex.app

import android.content.Context
import android.os.SystemClock
import android.util.Log
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

/**
 * Kjører ansiktsdeteksjon på innkommende bilder og publiserer sporede ansikter til huben.
 */
class FaceDetectorRunner(context: Context, private val hub: DetectorHub) : Detector {

    private val appContext: Context = context.applicationContext ?: context
    override val kind = DetectorKind.FACE

    private val relay = StatusRelay(kind, appContext, hub)
    private val frames = InputFrames()
    private val tracker = FaceTracker()
    @Volatile private var client: e3.c_2? = null
    @Volatile private var closed = false
    private var timeouts = 0
    @Volatile var lastInferenceMs = 0f
        private set

    override fun wanted(): Boolean {
        if (closed) return false
        return when (relay.current) {
            MlStatus.NO_PLAY_SERVICES, MlStatus.NEEDS_PLAY_UPDATE -> false
            MlStatus.FAILED -> MlAvailability.retryDue(kind)
            else -> true
        }
    }

    override fun offer(buf: ByteBuffer, width: Int, height: Int, timestampNs: Long) {
        if (closed) return
        if (relay.refresh() == MlStatus.FAILED) {
            if (!MlAvailability.retryDue(kind)) return
            relay.set(MlStatus.UNKNOWN)
        }

        val detector = ensureClient() ?: return
        val rotation = normalizedRotation(hub.contentRotationDeg)
        val bitmap = frames.next(width, height, buf) ?: return
        val input = try {
            c3.a_2.a(bitmap, rotation)
        } catch (t: Throwable) {
            onError("InputImage", t)
            return
        }
        val started = SystemClock.elapsedRealtime()
        val processedFaces = try {
            A2.E3_2.b((detector as f3.a_2).F(input))
        } catch (e: TimeoutException) {
            onTimeout()
            return
        } catch (e: ExecutionException) {
            onError("process", e.cause ?: e)
            return
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            return
        } catch (t: Throwable) {
            onError("process", t)
            return
        }
        lastInferenceMs = (SystemClock.elapsedRealtime() - started).toFloat()
        timeouts = 0

        val annotated = try {
            tracker.update(processedFaces ?: emptyList(), width, height, timestampNs, rotation)
        } catch (t: Throwable) {
            Log.w(TAG, "ansiktssporing: $t")
            emptyList()
        }
        try {
            hub.publish(DetectorKind.FACE, annotated, timestampNs)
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

    private fun ensureClient(): e3.c_2? {
        client?.let { return it }
        if (closed) return null
        MlAvailability.playBlock(appContext)?.let { relay.set(it); return null }
        return try {
            // Klienten bygges med fabrikken hentet fra ML-konteksten.
            val opts = e3.d_2(0.06f, true)
            val factory = S2.i.c().a(f3.c_2::class.java) as f3.c_2
            val c = f3.a_2(factory.a.c(opts) as f3.f_2, factory.b, opts)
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
        if (timeouts >= TIMEOUT_LIMIT) {
            timeouts = 0
            closeClient()
            relay.set(MlStatus.FAILED)
        }
    }

    private fun onError(what: String, t: Throwable) {
        val status = MlAvailability.classify(appContext, kind, t)
        Log.w(TAG, "ansikt $what → $status: $t")
        if (status != MlStatus.DOWNLOADING) closeClient()
        relay.set(status)
    }

    private fun closeClient() {
        val old = client
        client = null
        runCatching { (old as d3.b_2?)?.close() }.onFailure { Log.w(TAG, "ansikt close: $it") }
    }

    companion object {
        private const val TAG = "OneTapMl"
        private const val TIMEOUT_LIMIT = 3
    }
}
