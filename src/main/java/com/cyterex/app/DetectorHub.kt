package com.cyterex.app

import android.content.Context
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs the privacy detectors (faces, text, segmentation) on tapped frames on one worker thread
 * and merges what they publish into one [DetectionSnapshot]. Detection is paused while the
 * device is hot; detections older than [STALE_MS] make the snapshot stale, and with
 * [fallbackFullBlur] a stale or failed detector blurs the whole frame.
 */
class DetectorHub(
    context: Context,
    private val thermalStatus: () -> Int,
    /** Detection interval per detector, ms. */
    val intervalMs: () -> Int,
) {
    val appContext: Context = context.applicationContext ?: context

    /** Creates the detector of a kind; null when it can't be had. */
    @Volatile var installer: (DetectorKind) -> Detector? = { null }

    /** Blur the whole frame while wanted detection is stale or failed. */
    @Volatile var fallbackFullBlur = false

    /** Rotation of the frame content, degrees; the runners turn their input by it. */
    @Volatile var contentRotationDeg = 0

    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "OneTapDetect").apply { isDaemon = true } }
    private val detectors = ConcurrentHashMap<DetectorKind, Detector>()
    private val busy = ConcurrentHashMap<DetectorKind, AtomicBoolean>()
    private val results = ConcurrentHashMap<DetectorKind, List<Region>>()
    private val resultAtMs = ConcurrentHashMap<DetectorKind, Long>()
    private val statuses = ConcurrentHashMap<DetectorKind, MlStatus>()
    private val pendingMask = AtomicReference<MaskFrame?>(null)
    @Volatile private var wanted: Set<DetectorKind> = emptySet()
    @Volatile private var wantedSinceMs = 0L

    /** The kinds to run; detectors no longer wanted are released. */
    fun setWanted(kinds: Set<DetectorKind>) {
        if (kinds == wanted) return
        if (wanted.isEmpty()) wantedSinceMs = SystemClock.elapsedRealtime()
        wanted = kinds
        for (k in detectors.keys - kinds) detectors.remove(k)?.let { d -> worker.execute { runCatching { d.release() } } }
        for (k in DetectorKind.entries - kinds) { results.remove(k); resultAtMs.remove(k); statuses.remove(k) }
    }

    fun wants(kind: DetectorKind): Boolean = kind in wanted && !tooHot() && detector(kind)?.wanted() == true

    private fun tooHot(): Boolean =
        runCatching { thermalStatus() >= PowerManager.THERMAL_STATUS_SEVERE }.getOrDefault(false)

    private fun detector(kind: DetectorKind): Detector? {
        if (kind !in wanted) return null
        detectors[kind]?.let { return it }
        val d = runCatching { installer(kind) }.onFailure { Log.w(TAG, "detektor $kind: $it") }.getOrNull() ?: return null
        return detectors.putIfAbsent(kind, d) ?: d
    }

    /** Hands a tapped frame to the [kind] detector on the worker; dropped while it is still busy. */
    fun offer(kind: DetectorKind, buf: ByteBuffer, width: Int, height: Int, tsMs: Long) {
        val d = detector(kind) ?: return
        val flag = busy.getOrPut(kind) { AtomicBoolean(false) }
        if (!flag.compareAndSet(false, true)) return
        val copy = ByteBuffer.allocateDirect(buf.remaining()).also { it.put(buf.duplicate()); it.rewind() }
        worker.execute {
            try { d.offer(copy, width, height, tsMs) } catch (t: Throwable) { Log.w(TAG, "$kind: $t") }
            finally { flag.set(false) }
        }
    }

    /** Latest regions of [kind] (faces or text), taken at [tsMs]. */
    fun publish(kind: DetectorKind, regions: List<Region>, tsMs: Long) {
        results[kind] = regions
        resultAtMs[kind] = SystemClock.elapsedRealtime()
    }

    /** Latest segmentation mask, one byte per pixel. */
    fun publishMask(bytes: ByteArray, w: Int, h: Int) {
        pendingMask.set(MaskFrame(bytes, w, h))
        resultAtMs[DetectorKind.SEGMENTATION] = SystemClock.elapsedRealtime()
    }

    fun takePendingMask(): MaskFrame? = pendingMask.getAndSet(null)

    fun reportStatus(kind: DetectorKind, status: MlStatus) { statuses[kind] = status }

    /** The last status each wanted detector reported. */
    fun statuses(): Map<DetectorKind, MlStatus> = statuses.toMap()

    /** The merged detections: faces first, then by area; stale/full-blur reason from the detectors' state. */
    val snapshot: DetectionSnapshot get() {
        val now = SystemClock.elapsedRealtime()
        val kinds = wanted
        val regions = buildList {
            results[DetectorKind.FACE]?.let { addAll(it.sortedWith(DetectorHubRebuildLambdaInlinedSortedByDescendingClosure0x1<Region>())) }
            results[DetectorKind.TEXT]?.let { addAll(it.sortedWith(DetectorHubRebuildLambdaInlinedSortedByDescendingClosure0x2<Region>())) }
        }
        var reason: String? = null
        var stale = false
        for (k in kinds) {
            val code = when (statuses[k]) {
                MlStatus.DOWNLOADING -> DetectionReason.DOWNLOADING
                MlStatus.NO_PLAY_SERVICES -> DetectionReason.NO_PLAY
                MlStatus.NEEDS_PLAY_UPDATE -> DetectionReason.PLAY_UPDATE
                MlStatus.FAILED -> DetectionReason.FAILED
                else -> null
            }
            val last = resultAtMs[k] ?: wantedSinceMs
            if (now - last > STALE_MS) stale = true
            if (code != null) { reason = code; stale = true }
        }
        if (kinds.isNotEmpty() && tooHot()) { reason = DetectionReason.THERMAL; stale = true }
        if (stale && reason == null) reason = DetectionReason.STALE
        if (stale && fallbackFullBlur && reason != null) reason = DetectionReason.fullBlur(reason)
        return DetectionSnapshot.build(regions, MAX_FACES, MAX_TEXT, stale, now, reason)
    }

    fun shutdown() {
        wanted = emptySet()
        val all = detectors.values.toList()
        detectors.clear()
        worker.execute { all.forEach { runCatching { it.release() } } }
        worker.shutdown()
    }

    private companion object {
        const val TAG = "OneTapDetect"
        const val STALE_MS = 2_000L
        const val MAX_FACES = 12
        const val MAX_TEXT = 8
    }
}
