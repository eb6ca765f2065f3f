/*
 * Keeps one running summary of a live stream. It is fed by a once-per-second coroutine that reads
 * engine stats and counters, and by note* calls from other code, all under one shared lock.
 * onGoLive resets the summary and starts the sampler. On every 30th sample the sampler builds a
 * snapshot and, outside the lock, hands it to the store as a live checkpoint. onStopLive stops
 * sampling, then either finishes the session in the store or just clears the checkpoint, depending
 * on the history setting. release checkpoints a session still in flight and cancels the coroutine
 * scope, and construction first asks the store to recover a checkpoint left by an earlier process.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Records one aggregate [StreamSession] per live stream into [StreamHistoryStore].
 *
 * The aggregate is started in [onGoLive], sampled once per [SAMPLE_MS] from the
 * engine stats and counters, checkpointed every [CHECKPOINT_MS], finished in
 * [onStopLive] and checkpointed once more on [release]. Mutable state is guarded
 * by a private lock.
 */
class StreamHistoryRecorder(private val appContext: Context, private val engine: StreamEngine) {

    private val settings = SettingsStore(appContext)
    private val store = StreamHistoryStore(appContext)
    private val monitor = DeviceMonitor(appContext)
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, and the Default
     * dispatcher keeps sampling off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val lock = Any()

    init {
        // Finalize a live checkpoint left behind by an earlier process.
        try { store.recoverOnStart(null) } catch (_: Exception) {}
    }

    // Aggregate state, guarded by `lock`.
    private var active = false
    /**
     * Empty while idle and set in onGoLive.
     */
    private var id = ""
    private var startedAtMs = 0L
    private var width = 0
    private var height = 0
    private var fps = 0
    private var codec = ""
    private var configLocked = false
    private val platforms = LinkedHashSet<String>()
    private var sumBitrate = 0L
    private var sumBitrateCount = 0
    private var peakBitrate = 0
    /**
     * Int.MAX_VALUE marks that no bitrate sample has been taken yet, and buildLocked reports it as
     * 0.
     */
    private var minBitrate = Int.MAX_VALUE
    /**
     * Starts at 100 and only falls, and only on samples whose liveCount is above zero.
     */
    private var minHealth = 100
    private var congestionSec = 0
    private var maxThermal = 0
    private var reconnects = 0
    private var thermalEvents = 0
    private var totalBytes = 0L
    /**
     * Last raw reading of engine.sentBytes(). totalBytes accumulates the deltas from it, so a
     * counter restart does not lose or double count bytes.
     */
    private var lastRawBytes = 0L
    private var droppedFrames = 0L
    private var lastRawDropped = 0L
    /**
     * -1 means the battery level could not be read. Checkpoints also pass -1 as batteryEnd.
     */
    private var batteryStart = -1
    private var recorded = false
    private var chatMessages = 0
    private val alerts = LinkedHashMap<String, Int>()
    private val viewers = LinkedHashMap<String, Int>()
    private var replaysSaved = 0
    private var snapshots = 0

    private var sampleJob: Job? = null

    /**
     * Any failure reads as -1.
     */
    private fun batteryPct(): Int = try { monitor.snapshot().batteryPct } catch (_: Exception) { -1 }

    /**
     * Must be called with the lock held. It leaves active untouched, so the caller sets it.
     */
    private fun resetLocked() {
        id = ""; startedAtMs = 0L; width = 0; height = 0; fps = 0; codec = ""
        configLocked = false; platforms.clear()
        sumBitrate = 0L; sumBitrateCount = 0; peakBitrate = 0; minBitrate = Int.MAX_VALUE
        minHealth = 100; congestionSec = 0; maxThermal = 0; reconnects = 0; thermalEvents = 0
        totalBytes = 0L; lastRawBytes = 0L; droppedFrames = 0L; lastRawDropped = 0L
        batteryStart = -1; recorded = false; chatMessages = 0; alerts.clear(); viewers.clear()
        replaysSaved = 0; snapshots = 0
    }

    /** Captures the stream config (resolution, fps, codec) from the engine. */
    private fun captureConfigLocked() {
        // A failed config read keeps the previous width, height and fps, whereas a failed codec
        // read blanks codec.
        try { val config = engine.config; width = config.width; height = config.height; fps = config.fps } catch (_: Exception) {}
        try { codec = engine.activeCodec.name } catch (_: Exception) { codec = "" }
    }

    private fun buildLocked(now: Long, batteryEnd: Int, reconnectPausedMs: Long, ended: Boolean): StreamSession {
        // Whole seconds, truncated: a start of 10000 and now of 75900 give 65. It is 0 when the
        // start is unknown or the clock has not passed it.
        val dur = if (startedAtMs > 0L && now > startedAtMs) (now - startedAtMs) / 1000L else 0L
        // Integer mean of the nonzero LIVE bitrate samples: 2500, 3000 and 3100 give 8600 / 3 =
        // 2866.
        val avgB = if (sumBitrateCount > 0) (sumBitrate / sumBitrateCount).toInt() else 0
        val minB = if (minBitrate == Int.MAX_VALUE) 0 else minBitrate
        // The platform list and both maps are copied, so later note* calls do not alter the
        // returned session.
        return StreamSession(
            id, startedAtMs, now,
            dur, platforms.toList(), width, height,
            fps, codec, avgB, peakBitrate,
            minB, totalBytes, droppedFrames,
            minHealth, reconnects, congestionSec,
            maxThermal, thermalEvents,
            batteryStart, batteryEnd, chatMessages,
            LinkedHashMap(alerts), LinkedHashMap(viewers),
            recorded, reconnectPausedMs,
            replaysSaved, snapshots, ended, true
        )
    }

    /** One sample from the engine stats plus its polled counters. */
    private fun sampleLocked() {
        // If stats cannot be read, the whole sample is skipped, including the counters below.
        val s = try { engine.stats.value } catch (_: Exception) { return }
        val live = s.state == StreamState.LIVE
        if (live && s.currentBitrateKbps > 0) {
            sumBitrate += s.currentBitrateKbps; sumBitrateCount++
            if (s.currentBitrateKbps > peakBitrate) peakBitrate = s.currentBitrateKbps
            if (s.currentBitrateKbps < minBitrate) minBitrate = s.currentBitrateKbps
        }
        if (s.liveCount > 0 && s.healthScore < minHealth) minHealth = s.healthScore
        if (s.congestion) congestionSec++
        if (s.recording) recorded = true
        for (slot in s.slots) StreamSession.sanitizePlatform(slot.label)?.let { platforms.add(it) }
        // The config is captured again once, on the first LIVE sample, replacing whatever onGoLive
        // read.
        if (!configLocked && live) { captureConfigLocked(); configLocked = true }

        val thermal = try { engine.getThermalStatus() } catch (_: Exception) { 0 }
        if (thermal > maxThermal) maxThermal = thermal
        // Reconnects and thermal events are engine totals copied as they are. On failure the
        // previous value stays.
        reconnects = try { engine.reconnects() } catch (_: Exception) { reconnects }
        thermalEvents = try { engine.thermalEvents() } catch (_: Exception) { thermalEvents }
        val sent = try { engine.sentBytes() } catch (_: Exception) { lastRawBytes }
        // A reading lower than the last one is taken as a counter restart, so the whole value is
        // added. For example, last 5000 and now 1200 adds 1200, while last 5000 and now 6500 adds
        // 1500.
        totalBytes += if (sent >= lastRawBytes) sent - lastRawBytes else sent
        lastRawBytes = sent
        val drops = try { engine.droppedFrames() } catch (_: Exception) { lastRawDropped }
        // Same restart rule as the byte counter.
        droppedFrames += if (drops >= lastRawDropped) drops - lastRawDropped else drops
        lastRawDropped = drops
    }

    private fun startSampling() {
        // Cancels any earlier sampler so that only one loop runs.
        stopSampling()
        sampleJob = scope.launch {
            var sinceCheckpointMs = 0L
            while (isActive) {
                delay(SAMPLE_MS)
                // Build the checkpoint under the lock, persist it after releasing the lock.
                val session = synchronized(lock) {
                    // Ends the loop once onStopLive or release has cleared active, even if the
                    // cancellation has not landed yet.
                    if (!active) return@launch
                    sampleLocked()
                    sinceCheckpointMs += SAMPLE_MS
                    // With 1000 ms samples and a 30000 ms interval, every 30th sample yields a
                    // checkpoint.
                    if (sinceCheckpointMs >= CHECKPOINT_MS) {
                        sinceCheckpointMs = 0L
                        // Checkpoints carry batteryEnd -1, no pause time and ended false.
                        buildLocked(System.currentTimeMillis(), -1, 0L, false)
                    } else {
                        null
                    }
                }
                // Stored outside the lock, so store writes do not block note* callers.
                if (session != null) store.checkpointLive(session)
            }
        }
    }

    private fun stopSampling() {
        sampleJob?.cancel()
        sampleJob = null
    }

    /** Whether history recording is enabled in the settings. */
    val enabled: Boolean
        get() = try { settings.historyEnabled } catch (_: Exception) { false }

    /** Starts a new aggregate and the sampler. No-op when history is disabled. */
    fun onGoLive(isStart: Boolean) {
        if (isStart || !enabled) return
        // The battery is read before taking the lock.
        val bat = batteryPct()
        synchronized(lock) {
            resetLocked()
            active = true
            // An engine start of 12345 gives the id live-12345 and that start time. Without one, a
            // fresh id and the current time are used.
            val engineStart = try { engine.stats.value.startedAtMs } catch (_: Exception) { 0L }
            startedAtMs = if (engineStart > 0L) engineStart else System.currentTimeMillis()
            id = if (engineStart > 0L) "$SESSION_ID_PREFIX$engineStart" else StreamSession.newId()
            batteryStart = bat
            captureConfigLocked()
        }
        // Sampling starts only after the lock is released.
        startSampling()
    }

    /** LIVE is ending: stop sampling and persist the final aggregate / clear the checkpoint; returns that aggregate. */
    fun onStopLive(isStart: Boolean, reconnectPausedMs: Long): StreamSession? {
        if (isStart) return null
        // The sampler is cancelled before the final build. Clearing active below also makes a loop
        // that is still running exit at its next check.
        stopSampling()
        val bat = batteryPct()
        val session: StreamSession?
        val shouldFinish = enabled
        synchronized(lock) {
            if (!active) { session = null } else {
                active = false
                // Negative pause times are clamped to 0.
                session = buildLocked(System.currentTimeMillis(), bat, reconnectPausedMs.coerceAtLeast(0L), true)
            }
        }
        val s = session ?: return null
        if (shouldFinish) store.finish(s) else store.clearLive()
        return s
    }

    fun noteAlert(kind: AlertKind) {
        // Counts alerts per kind name and ignores them while no stream is active.
        synchronized(lock) { if (active) alerts[kind.name] = (alerts[kind.name] ?: 0) + 1 }
    }

    fun noteChatMessage() { synchronized(lock) { if (active) chatMessages++ } }

    fun noteViewers(byPlatform: Map<String, Int>) {
        synchronized(lock) {
            if (!active) return
            for ((label, n) in byPlatform) {
                // Negative counts are skipped, and per platform only the highest count seen is
                // kept.
                if (n < 0) continue
                // Labels that sanitizePlatform rejects are dropped.
                val key = StreamSession.sanitizePlatform(label) ?: continue
                val cur = viewers[key]
                if (cur == null || n > cur) viewers[key] = n
            }
        }
    }

    fun noteReplaySaved() { synchronized(lock) { if (active) replaysSaved++ } }

    fun noteSnapshot() { synchronized(lock) { if (active) snapshots++ } }

    /** The underlying history store. */
    fun historyStore(): StreamHistoryStore = store

    /**
     * Stops sampling, checkpoints a session still in flight when history is
     * enabled, and cancels the sampler scope.
     */
    fun release() {
        stopSampling()
        synchronized(lock) {
            if (active) {
                val session = buildLocked(System.currentTimeMillis(), -1, 0L, false)
                // Unlike the sampler, this writes the checkpoint while holding the lock. With
                // history disabled, the in-flight aggregate is discarded without touching the
                // store.
                if (enabled) store.checkpointLive(session)
                active = false
            }
        }
        // After this, a later onGoLive launches into a cancelled scope and gets no sampling.
        try { scope.cancel() } catch (_: Exception) {}
    }

    companion object {
        /**
         * 30 samples per checkpoint at SAMPLE_MS.
         */
        const val CHECKPOINT_MS = 30000L
        const val SAMPLE_MS = 1000L
        /**
         * Prefixes ids built from the engine's start time.
         */
        const val SESSION_ID_PREFIX = "live-"
    }
}
