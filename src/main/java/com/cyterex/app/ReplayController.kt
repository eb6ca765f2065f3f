/*
 * Buffers encoded live output in a ring and, on request, replays its last seconds into the live
 * stream, or saves the last clip as mp4. Lifecycle callbacks (onGoLive, onStopLive,
 * settingsChanged, onConfigChanged, release) arm or release the ring and bump abortEpoch, which a
 * running trigger polls so it can give up. trigger counts down, freezes the ring, snapshots a
 * clip, hands it to the engine as a ReplayVideoSource and waits for finishPlayback to complete the
 * Playback deferred, with a timeout. Every status change goes through update on one StateFlow, a
 * one-second ticker refreshes span, size and readiness, and busy keeps trigger to one run at a
 * time.
 */
package com.cyterex.app

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.compose.ui.graphics.toArgb
import com.pedro.library.base.recording.RecordController
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Spiller av siste klipp fra den kodede ringen inn i live-strommen, og kan lagre det som mp4.
 */
class ReplayController(
    private val appContext: Context,
    private val engine: StreamEngine,
    private val settings: SettingsStore,
) : ReplayHook {

    /**
     * Starts at the same size that releaseRing shrinks it back to; armRing resizes it from the
     * bitrates and the window.
     */
    val ring = EncodedRing(0)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Written only through update, so concurrent writers from the ticker, trigger and callbacks do
     * not lose each other's fields.
     */
    private val _status = MutableStateFlow(ReplayStatus())
    val status: StateFlow<ReplayStatus> = _status

    /** Siste klipp. Byttes bare etter et komplett uttak. */
    @Volatile private var lastClip: EncodedClip? = null

    /**
     * Turns false when scheduleClipRelease's timer fires, when live stops, on release, or when the
     * config or replay setting changes.
     */
    val hasClip: Boolean get() = lastClip != null

    /**
     * Set by the one trigger call that wins compareAndSet and cleared in its finally block; other
     * calls return false at once.
     */
    private val busy = AtomicBoolean(false)

    /** Innstillinger som endret seg under et replay; ringen rigges nar replayet er ferdig. */
    @Volatile private var rearmPending = false

    /** Okes ved hvert avbrudd; [trigger] gir opp nar verdien har endret seg underveis. */
    private val abortEpoch = AtomicInteger(0)

    /**
     * Guarded by teardownLock: trigger stores it and finishPlayback swaps it to null, so only one
     * caller ever tears a given playback down.
     */
    private var playback: Playback? = null
    private var tickerJob: Job? = null
    private var clipReleaseJob: Job? = null

    /**
     * Kept so that onGoLive, settingsChanged, onStopLive and release can flip its armed flag after
     * wrapRecordController built it.
     */
    @Volatile private var tee: ReplayTeeRecordController? = null

    private val teardownLock = Any()

    /**
     * Lazy, so the replay store is only built on the first save.
     */
    private val store: ReplayStore by lazy {
        ReplayStore(appContext)
    }

    /**
     * Pairs the running source with the deferred that finishPlayback completes with the end reason
     * trigger waits for.
     */
    class Playback(val src: ReplayVideoSource, val done: CompletableDeferred<String?>)

    // ─── livssyklus ──────────────────────────────────────────────────────────────

    /** Live startes: ringen rigges nar replay er slatt pa, ellers slippes den. */
    override fun onGoLive() {
        /**
         * Any trigger started in an earlier session sees the new epoch and returns false.
         */
        abortEpoch.incrementAndGet()
        val armed = settings.replayEnabled
        tee?.armed = armed
        if (!armed) {
            releaseRing()
            update { ReplayStatus(state = ReplayState.IDLE) }
            return
        }
        armRing()
        startTicker()
    }

    /** Live stoppes: avspilling avbrytes, ringen og siste klipp slippes. */
    override fun onStopLive() {
        // finishPlayback runs before the ring is released, so the source stops reading from the
        // clip before the ring is cleared.
        abortEpoch.incrementAndGet()
        finishPlayback("aborted")
        tee?.armed = false
        tee = null
        releaseRing()
        lastClip = null
        stopTicker()
        update { ReplayStatus(state = ReplayState.IDLE) }
    }

    override fun release() {
        abortEpoch.incrementAndGet()
        finishPlayback("aborted")
        tee?.armed = false
        tee = null
        stopTicker()
        releaseRing()
        lastClip = null
        // Cancelling the scope comes after the teardown steps; a ticker or clip-release coroutine
        // launched later would start already cancelled.
        scope.cancel()
        update { ReplayStatus(state = ReplayState.IDLE) }
    }

    /** Innstillingene endret seg. Er replay slatt av, avbrytes alt og ringen slippes. */
    fun settingsChanged() {
        val armed = settings.replayEnabled
        tee?.armed = armed
        if (!armed) {
            // Only the off path aborts; turning replay on or changing other settings leaves a
            // running replay alone.
            abortEpoch.incrementAndGet()
            finishPlayback("aborted")
            lastClip = null
            releaseRing()
            stopTicker()
            update { ReplayStatus(state = ReplayState.IDLE) }
            return
        }
        if (engine.isStreaming) {
            // armRing clears the ring, which trigger keeps frozen during extraction and playback,
            // so while busy the rearm waits for trigger's finally block.
            if (busy.get()) rearmPending = true else armRing()
            startTicker()
        }
        refresh()
    }

    // ─── ringen ──────────────────────────────────────────────────────────────────

    private fun armRing() {
        val cfg = engine.config
        // Example: replayWindowSec 60 on a 1080p 60 fps config gives available windows [10, 15,
        // 30], so the window is clamped to 30; a value of 1 is raised to MIN_CLIP_SEC 2.
        val windowSec = settings.replayWindowSec.coerceIn(MIN_CLIP_SEC, availableWindowSec().maxOrNull() ?: 30)
        try {
            ring.clear()
            ring.windowUs = windowSec * 1_000_000L
            // Falls back to 2 seconds when the recording options cannot be read from the settings.
            ring.keyframeSec = runCatching {
                RecordingOptions.from(settings).effectiveKeyframeSec
            }.getOrDefault(2)
            // Ringen dimensjoneres etter konfigurert bitrate og vindu.
            ring.resize(
                EncodedRing.capacityFor(
                    videoBitrateKbps = cfg.videoBitrateKbps,
                    audioBitrateKbps = cfg.audioBitrateKbps,
                    windowSec = windowSec,
                ),
            )
        } catch (e: Throwable) {
            // A failure is only logged; the status below still becomes armed.
            Log.e("OneTapReplay", "kunne ikke rigge ringen: ${e.message}")
        }
        update { it.copy(state = armedState(), spanSec = 0, bytesUsed = 0) }
    }

    private fun releaseRing() {
        runCatching {
            // Frysingen slippes for ringen tommes.
            ring.frozen = false
            ring.clear()
            ring.resize(0)
        }.onFailure { Log.w("OneTapReplay", "kunne ikke frigi ringen: ${it.message}") }
    }

    private fun armedState(): ReplayState =
        if (settings.replayEnabled && engine.isStreaming) ReplayState.ARMED else ReplayState.IDLE

    /**
     * Checks run in order and the first failing one gives the reason; 0 means a replay can start.
     */
    private fun blockedReason(): Int = when {
        !settings.replayEnabled -> R.string.cap_rep_off
        !engine.isStreaming -> R.string.cap_rep_not_live
        engine.dualCamMode || engine.goProMode -> R.string.cap_rep_source_busy
        !ring.hasKeyFrame -> R.string.cap_rep_empty
        else -> 0
    }

    /** Eget opptaksformat: bredden skaleres etter hoyden og rundes opp til partall. */
    private fun clipDimensions(): Pair<Int, Int> {
        val cfg = engine.config
        val recordHeight = settings.recordHeight
        if (settings.recordSeparateQuality && recordHeight > 0 && recordHeight != cfg.height && cfg.height > 0) {
            // Example: a 1280x720 config with recordHeight 480 gives 480*1280/720 = 853, rounded
            // up to 854. The Long product keeps large sizes from overflowing Int.
            val width = (recordHeight.toLong() * cfg.width / cfg.height).toInt()
            return Pair(if (width % 2 != 0) width + 1 else width, recordHeight)
        }
        // Without a separate record height, or when it equals the live height, the clip uses the
        // live size.
        return Pair(cfg.width, cfg.height)
    }

    private fun refresh() {
        // Ring reads are wrapped so a failing ring only reports zero span and size.
        val span = runCatching { ring.spanUs }.getOrDefault(0L)
        val bytes = runCatching { ring.bytesUsed }.getOrDefault(0)
        val blocked = blockedReason()
        update {
            it.copy(
                spanSec = (span / 1_000_000L).toInt(),
                bytesUsed = bytes,
                ready = blocked == 0,
                blockedReason = if (it.state == ReplayState.PLAYING ||
                    it.state == ReplayState.COUNTDOWN
                ) it.blockedReason else blocked,
            )
        }
    }

    private fun startTicker() {
        // Called from several paths, so a running ticker is reused rather than doubled.
        if (tickerJob?.isActive == true) return
        tickerJob = scope.launch {
            while (true) {
                refresh()
                delay(1_000L)
            }
        }
    }

    private fun stopTicker() {
        tickerJob?.cancel()
        tickerJob = null
    }

    /**
     * transform may run more than once when another thread wins compareAndSet, so it must only
     * compute from its argument.
     */
    private fun update(transform: (ReplayStatus) -> ReplayStatus) {
        while (true) {
            val current = _status.value
            if (_status.compareAndSet(current, transform(current))) return
        }
    }

    /**
     * Read by the engine side; set true just before the source begins and false in finishPlayback.
     */
    override fun isActive(): Boolean = activeFlag
    @Volatile private var activeFlag = false

    /** 60 s-vinduet faller bort ved 1080p og minst 60 fps. */
    fun availableWindowSec(): List<Int> {
        val cfg = engine.config
        // Example: 1920x1080 at 60 fps gives [10, 15, 30]; 1280x720 at 60 fps keeps all four.
        val fullSeconds = cfg.height >= 1080 && cfg.fps >= 60
        return if (fullSeconds) WINDOW_SEC.filter { it < 60 } else WINDOW_SEC
    }

    override fun onConfigChanged() {
        // Drops the current playback and clip, then sizes the ring again for the new config or
        // releases it.
        abortEpoch.incrementAndGet()
        finishPlayback("aborted")
        lastClip = null
        if (settings.replayEnabled && engine.isStreaming) armRing() else releaseRing()
        refresh()
    }

    override fun reapplyFilters() {
        // Only redraws the badge while a replay source is active.
        if (!activeFlag) return
        showBadge()
    }

    /**
     * Teller ned, tar et uttak fra ringen og spiller klippet inn i strommen.
     * Returnerer true bare nar avspillingen meldte en vanlig slutt.
     */
    suspend fun trigger(replaySec: Int, speed: Float): Boolean {
        // blockedReason and the state are read before busy is taken, so a blocked call never
        // touches busy.
        val blocked = blockedReason()
        val st = _status.value.state
        Log.i("OneTapReplay", "trigger: blocked=$blocked state=$st busy=${busy.get()} sec=$replaySec")

        if (blocked != 0) {
            update { it.copy(blockedReason = blocked, message = blocked) }
            return false
        }
        if (!busy.compareAndSet(false, true)) {
            // Bare en pagaende avspilling gir en egen melding.
            val playing = _status.value.state == ReplayState.PLAYING
            // When busy but not yet playing, the message is cleared instead.
            update { it.copy(message = if (playing) R.string.cap_rep_busy else 0) }
            return false
        }

        update { it.copy(message = 0) }
        // The epoch captured here is compared after each countdown second, after the snapshot, so
        // any abort in between ends the run.
        val epoch = abortEpoch.get()
        var completed = false
        return try {
            // Example: replayDelaySec 3 shows 3, 2, 1 for one second each; a negative value skips
            // the countdown.
            var delaySec = settings.replayDelaySec.coerceIn(0, 10)
            while (delaySec > 0) {
                if (abortEpoch.get() != epoch) return false
                update { it.copy(state = ReplayState.COUNTDOWN, countdownSec = delaySec) }
                delay(1_000L)
                delaySec--
            }
            if (abortEpoch.get() != epoch) return false

            update { it.copy(state = ReplayState.EXTRACTING, countdownSec = 0) }

            // Example: replaySec 20 with replayWindowSec 15 gives 15; replayWindowSec 0 makes the
            // upper bound 2, so the clip is 2 seconds.
            val windowSec = replaySec.coerceIn(MIN_CLIP_SEC, maxOf(MIN_CLIP_SEC, settings.replayWindowSec))
            val dims = clipDimensions()
            val clip = try {
                // Ringen fryses mens uttaket tas.
                ring.frozen = true
                ring.snapshot(
                    windowSec * 1_000_000L,
                    dims.first,
                    dims.second,
                    CLIP_ROTATION_DEG,
                )
            } catch (e: Throwable) {
                Log.w("OneTapReplay", "uthenting feilet: ${e.message}")
                null
            }
            // A missing clip or one shorter than MIN_CLIP_MS (2000 ms) ends the run; thawRing
            // clears the ring as well as unfreezing it.
            if (clip == null || clip.durationMs() < MIN_CLIP_MS) {
                thawRing()
                update { it.copy(state = armedState(), message = R.string.cap_rep_empty) }
                return false
            }
            if (abortEpoch.get() != epoch) { thawRing(); return false }

            // A newer clip replaces the old one, and the pending release timer is cancelled so it
            // cannot drop this clip early.
            lastClip = clip
            clipReleaseJob?.cancel()

            // Ugyldig fart gir normal fart.
            val speed = speed.takeIf { it.isFinite() && it >= MIN_SPEED && it <= MAX_SPEED } ?: 1f
            val done = CompletableDeferred<String?>()
            val source =
                ReplayVideoSource(
                    clip,
                    speed,
                    { sec -> update { it.copy(bufferedSec = sec) } },
                    { reason -> finishPlayback(reason ?: OK) },
                )
            // Stored under the lock before the engine can start the source, so an early end
            // callback finds this playback to tear down.
            synchronized(teardownLock) { playback = Playback(source, done) }
            activeFlag = true

            // Med overgang dekker et slor bildet mens kilden byttes.
            val transition = settings.replayTransition
            val fade = transition != TRANSITION_NONE
            if (fade) {
                runCatching { engine.showReplayVeil(ReplayBadge.veil(OneTapStreamScrim.toArgb())) }
            }
            // A throw is treated like false: the playback is torn down and the source is reported
            // busy.
            val begun = runCatching { engine.beginReplaySource(source) }
                .onFailure { Log.e("OneTapReplay", "kildebytte kastet: ${it.message}") }
                .getOrDefault(false)
            if (!begun) {
                finishPlayback("aborted")
                update { it.copy(state = armedState(), message = R.string.cap_rep_source_busy) }
                return false
            }
            if (fade) runCatching { engine.showReplayVeil(null) }
            showBadge()
            // Example: a 10,000 ms clip at 0.5 plays 20,000 ms; a 9,500 ms clip at 2 plays 4,750
            // ms, shown as 5 buffered seconds.
            val playMs = (clip.durationMs() / speed).toLong().coerceAtLeast(MIN_CLIP_MS)
            update {
                it.copy(
                    state = ReplayState.PLAYING,
                    countdownSec = 0,
                    bufferedSec = ((playMs + 999) / 1000).toInt(),
                )
            }

            // Null fra tidsavbruddet betyr at avspillingen aldri meldte slutt.
            val endReason =
                when (val result = withTimeoutOrNull(playMs + PLAY_SLACK_MS, ReplayControllerTriggerResClosure(done))) {
                    null -> "watchdog"
                    // OK maps to null, the only case counted as completed; ABORTED and other
                    // reasons stay as they are.
                    OK -> null
                    ABORTED -> ABORTED
                    else -> result
                }
            completed = endReason == null
            // An abort is expected and is neither logged nor shown as a decoder failure.
            if (endReason != null && endReason != ABORTED) {
                Log.w("OneTapReplay", "replay avsluttet: $endReason")
            }
            update {
                it.copy(
                    state = armedState(),
                    bufferedSec = 0,
                    message = if (!completed && endReason != ABORTED) R.string.cap_rep_decoder_failed else 0,
                )
            }
            completed
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine ends; the finally block still
            // tears down.
            throw e
        } catch (e: Throwable) {
            Log.e("OneTapReplay", "replay feilet: ${e.message}")
            update {
                it.copy(
                    state = armedState(),
                    message = R.string.cap_rep_decoder_failed,
                )
            }
            false
        } finally {
            // NonCancellable lets this suspend call run even when trigger is being cancelled;
            // after a normal end playback is already null and this does nothing.
            withContext(NonCancellable) { finishPlayback("aborted") }
            if (ring.frozen) thawRing()
            busy.set(false)
            // Applies a settings change that arrived while busy, only if replay is still on and
            // live.
            if (rearmPending) { rearmPending = false; if (armedState() == ReplayState.ARMED) armRing() }
            // Any state trigger set is put back to armed or idle; SAVING and other states are left
            // untouched.
            update {
                if (it.state == ReplayState.COUNTDOWN || it.state == ReplayState.EXTRACTING ||
                    it.state == ReplayState.PLAYING
                ) {
                    it.copy(state = armedState(), countdownSec = 0, bufferedSec = 0)
                } else {
                    it
                }
            }
            refresh()
        }
    }

    override fun abort() {
        // Epoken okes forst, slik at en ventende trigger() ser avbruddet.
        abortEpoch.incrementAndGet()
        // Completing the deferred with ABORTED wakes a waiting trigger, which then ends without a
        // failure message.
        finishPlayback(ABORTED)
        refresh()
    }

    private fun showBadge() {
        if (!settings.replayBadge) return
        runCatching {
            val cfg = engine.config
            val w = cfg.width
            val h = cfg.height
            val text = appContext.getString(R.string.cap_rep_badge_text)
            val bitmap = ReplayBadge.render(w, h, text, OneTapBrandRed.toArgb(), Color.WHITE)
                ?: return
            engine.showReplayBadge(
                bitmap,
                xPct = ReplayBadge.xPct(w, h, bitmap.width),
                yPct = ReplayBadge.yPct(w, h),
                widthPct = ReplayBadge.widthPct(w, bitmap.width),
                heightPct = ReplayBadge.heightPct(h, bitmap.height),
            )
        }
    }

    private fun thawRing() {
        runCatching {
            ring.clear()
            ring.frozen = false
        }
    }

    private fun finishPlayback(reason: String) {
        // Swapping playback to null under the lock makes repeated calls from the callback, abort,
        // timeout and finally block return here after the first.
        val pb = synchronized(teardownLock) { playback.also { playback = null } } ?: return
        runCatching { pb.src.abort() }
        runCatching { engine.clearReplayFilters() }
        runCatching { engine.endReplaySource() }
        activeFlag = false
        thawRing()
        // Completed after the engine has ended the source, so trigger resumes with the source
        // already gone.
        pb.done.complete(reason)
        // Each finished playback starts the CLIP_HOLD_MS timer for the last clip.
        scheduleClipRelease()
    }

    /** Slipper siste klipp etter [CLIP_HOLD_MS]. */
    private fun scheduleClipRelease() {
        clipReleaseJob?.cancel()
        // Without a clip there is nothing to release, so the timer is not started.
        if (lastClip == null) return
        clipReleaseJob =
            scope.launch {
                delay(CLIP_HOLD_MS)
                lastClip = null
                refresh()
            }
    }

    /**
     * Lagrer siste klipp som mp4 i replay-arkivet. Returnerer filen, eller null ved feil.
     */
    fun saveLastClip(): File? {
        // Runs on the calling thread and blocks until ReplayMuxer.write returns.
        val clip = lastClip ?: run {
            update { it.copy(message = R.string.cap_rep_empty) }
            return null
        }
        // Tilstanden for lagringen settes tilbake etterpa.
        val before = _status.value.state
        update { it.copy(state = ReplayState.SAVING, message = 0) }
        var file: File? = null
        return try {
            val dir = store.dir()
            // Krever plass til tre ganger klippet pluss minste ledige plass fra innstillingene.
            val threshold =
                clip.sizeBytes() * 3L +
                    settings.recordMinFreeMb.coerceAtLeast(0) * 1_048_576L
            // usableSpace kan kaste; da regnes det som ingen ledig plass.
            val free = try { dir.usableSpace } catch (e: Exception) { 0L }
            if (free < threshold) {
                update {
                    it.copy(
                        state = before,
                        message = R.string.cap_rep_save_failed,
                    )
                }
                return null
            }
            val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
            val out = File(dir, "replay-$stamp.mp4").also { file = it }
            // The store entry is added only after write reports success, with the size taken from
            // the written file.
            if (ReplayMuxer.write(clip, out, wantAudio = true)) {
                store.add(
                    SavedReplay(
                        id = out.name,
                        fileName = out.name,
                        createdAtMs = System.currentTimeMillis(),
                        durationMs = clip.durationMs(),
                        sizeBytes = out.length(),
                        width = clip.width,
                        height = clip.height,
                        hasAudio = clip.audioFrames().isNotEmpty(),
                    ),
                )
                update { it.copy(state = before, message = 0) }
                out
            } else {
                // Halvskrevet fil slettes.
            runCatching { file?.delete() }
            update { it.copy(state = before, message = R.string.cap_rep_save_failed) }
                null
            }
        } catch (e: Throwable) {
            Log.e("OneTapReplay", "lagring feilet: ${e.message}")
            // Delvis skrevet fil slettes.
            runCatching { file?.delete() }
            update { it.copy(state = before, message = R.string.cap_rep_save_failed) }
            null
        }
    }

    override fun wrapRecordController(delegate: RecordController): RecordController {
        // The tee's armed flag starts from the replay setting and is then kept in step by the
        // lifecycle callbacks.
        val controller = ReplayTeeRecordController(delegate, ring)
        controller.armed = settings.replayEnabled
        tee = controller
        return controller
    }

    companion object {
        /**
         * Passed to finishPlayback for an abort; trigger recognises it and shows no failure
         * message.
         */
        private const val ABORTED = "aborted"

        /**
         * finishPlayback's reason for a normal end; trigger maps it to a completed run.
         */
        private const val OK = ""

        const val MIN_CLIP_SEC = 2

        private const val CLIP_ROTATION_DEG = 0

        const val MIN_CLIP_MS = MIN_CLIP_SEC * 1000L

        private const val MIN_SPEED = 0.25f

        private const val MAX_SPEED = 2f

        /** Ekstra tid utover klippets avspillingstid for avspillingen regnes som hengt. */
        private const val PLAY_SLACK_MS = 5_000L

        /** Hvor lenge siste klipp holdes etter avspilling. */
        const val CLIP_HOLD_MS = 120_000L

        private const val TRANSITION_NONE = "none"

        /**
         * availableWindowSec drops 60 from this list at 1080p and 60 fps or more.
         */
        val WINDOW_SEC = listOf(10, 15, 30, 60)
        val CLIP_SEC = listOf(3, 5, 10, 15, 20, 30)
        val DELAY_SEC = listOf(0, 2, 3, 4, 5)
    }
}
