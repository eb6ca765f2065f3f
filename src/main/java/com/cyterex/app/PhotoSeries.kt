package com.cyterex.app

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Interval photo series — captures a frame every [SettingsStore.photoSeriesIntervalSec]
 * seconds until the count is reached, it is stopped, the disk is full, capture fails,
 * or replay takes precedence.
 */
class PhotoSeries(
    private val appContext: Context,
    private val engine: StreamEngine,
    private val snapshots: SnapshotService,
    private val settings: SettingsStore,
) {
    private val _running = MutableStateFlow(false)
    val running: StateFlow<Boolean> = _running

    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count

    // Whether the backoff is currently engaged.
    private val _throttled = MutableStateFlow(false)
    val throttled: StateFlow<Boolean> = _throttled

    // String resource explaining why a series stopped itself or could not start;
    // null if it ran to its limit or was stopped by the user.
    private val _stopReason = MutableStateFlow<Int?>(null)
    val stopReason: StateFlow<Int?> = _stopReason

    private var job: Job? = null

    fun start(scope: CoroutineScope): Boolean {
        if (_running.value) return true
        if (engine.replay?.isActive() == true) { _stopReason.value = R.string.cap_ps_blocked; return false }
        if (!engine.glRunning) { _stopReason.value = R.string.cap_snap_failed; return false }
        if (freeBytes() < minFreeBytes()) { _stopReason.value = R.string.cap_ps_stopped_disk; return false }
        _stopReason.value = null
        _count.value = 0
        _throttled.value = false
        _running.value = true
        snapshots.attachSeries(this)
        job = scope.launch(Dispatchers.Default) { loop() }
        return true
    }

    fun stop() {
        job?.cancel()
        job = null
        finish(null)
    }

    private fun finish(reason: Int?) {
        if (reason != null) _stopReason.value = reason
        _running.value = false
        _throttled.value = false
        snapshots.detachSeries(this)
    }

    private suspend fun loop() {
        var since = 0L
        // Current number of interval doublings (throttled mode).
        var slow = 0
        try {
            while (kotlin.coroutines.coroutineContext.isActive) {
                if (engine.replay?.isActive() == true) { finish(R.string.cap_ps_blocked); return }
                if (!engine.glRunning) { finish(R.string.cap_snap_failed); return }
                if (freeBytes() < minFreeBytes()) { finish(R.string.cap_ps_stopped_disk); return }

                val interval = effectiveIntervalSec() * 1000L
                since = SystemClock.elapsedRealtime()
                // A shot skipped for tight memory counts as failed; a rejected request does not.
                var failed = true
                if (!memoryTight()) {
                    val done = CompletableDeferred<SnapshotOutcome>()
                    if (snapshots.request(SnapshotRequest(SnapshotSource.PHOTO_SERIES, null, 0, false, false, false)) { outcome -> done.complete(outcome) }) {
                        val out = withTimeoutOrNull(WAIT_MS, PhotoSeriesLoopResClosure(done))
                        if (out == null) failed = true
                        else if (out.error == SnapshotError.DISK) { finish(R.string.cap_ps_stopped_disk); return }
                        else { failed = !out.ok; if (out.ok) _count.value = _count.value + 1 }
                    } else failed = false
                }

                val max = settings.photoSeriesMax
                if (max > 0 && _count.value >= max) { finish(null); return }

                // Throttled mode: each slow or failed shot adds a doubling of the
                // wait, up to 3 doublings; each fast successful shot removes one.
                val elapsed = SystemClock.elapsedRealtime() - since
                slow = if (failed || elapsed > SLOW_MS) (slow + 1).coerceAtMost(MAX_DOUBLINGS) else (slow - 1).coerceAtLeast(0)
                _throttled.value = slow > 0
                delay(((interval shl slow) - elapsed).coerceAtLeast(MIN_GAP_MS))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            finish(null)
        } finally {
            // Any exit path that did not already finish clears the running state.
            if (_running.value && job === kotlin.coroutines.coroutineContext[Job]) finish(null)
        }
    }

    /** True when the system reports low memory or the heap is nearly exhausted. */
    private fun memoryTight(): Boolean = try {
        val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val mi = ActivityManager.MemoryInfo().also { am?.getMemoryInfo(it) }
        mi.lowMemory || Runtime.getRuntime().let { it.totalMemory() - it.freeMemory() > it.maxMemory() * HEAP_LIMIT }
    } catch (e: Exception) { false }

    private fun minFreeBytes(): Long = settings.recordMinFreeMb.coerceAtLeast(0) * (1024L * 1024L)

    // Shared floor --------------------------------------------------------

    /** Lowest series interval for the current capture height. */
    fun minIntervalSec(): Int = minIntervalSec(engine.config.height)

    /** The persisted interval clamped between the floor for the live config and [MAX_INTERVAL_SEC]. */
    fun effectiveIntervalSec(): Int =
        settings.photoSeriesIntervalSec.coerceIn(minIntervalSec(), MAX_INTERVAL_SEC)

    companion object {
        val INTERVAL_SEC = listOf(1, 2, 5, 10, 30)
        val MAX_COUNT = listOf(0, 10, 25, 50, 100) // 0 = unlimited
        const val MAX_INTERVAL_SEC = 30
        const val HD_HEIGHT = 1080
        const val MIN_INTERVAL_HD_SEC = 2
        private const val WAIT_MS = 8_000L
        private const val MIN_GAP_MS = 250L

        /** Slow-shot threshold and engaged-doubling cap. */
        const val SLOW_MS = 250L
        private const val MAX_DOUBLINGS = 3
        private const val HEAP_LIMIT = 0.8

        /** Lowest series interval allowed at a given capture height. */
        fun minIntervalSec(encodeHeight: Int): Int =
            if (encodeHeight >= HD_HEIGHT) MIN_INTERVAL_HD_SEC else 1
    }

    private fun freeBytes(): Long = try {
        val sp = android.os.StatFs(snapshots.dir().path)
        sp.availableBytes
    } catch (e: Exception) { Long.MAX_VALUE }
}
