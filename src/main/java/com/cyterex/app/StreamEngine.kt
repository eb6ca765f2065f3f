package com.cyterex.app

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.location.LocationManager
import android.os.PowerManager
import android.util.Log
import com.pedro.common.ConnectChecker
import com.pedro.common.VideoCodec
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import com.pedro.encoder.input.sources.audio.MicrophoneSource
import com.pedro.encoder.input.sources.video.Camera2Source
import com.pedro.library.multiple.MultiStream
import com.pedro.library.multiple.MultiType
import com.pedro.library.view.TakePhotoCallback
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Camera, encoder and output engine: one camera and microphone feed one encoder that streams to
 * every destination at once (the RTMP/RTMPS and SRT outputs of [stream]), the first SRT one
 * optionally through an SRTLA bonded uplink, and records locally.
 */
class StreamEngine(private val appContext: Context) {

    private val settings = SettingsStore(appContext)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val camera = Camera2Source(appContext)
    private val mic = MicrophoneSource()

    internal val _stats = MutableStateFlow(StreamStats())
    val stats: StateFlow<StreamStats> = _stats.asStateFlow()

    private val _recordEvents = MutableSharedFlow<RecordEvent>(extraBufferCapacity = 8)
    val recordEvents: SharedFlow<RecordEvent> = _recordEvents.asSharedFlow()

    var config: DeviceProfiler.StreamConfig = settings.effectiveConfig()
        private set

    val stream = MultiStream(
        appContext,
        Array(MAX_OUTPUTS) { SlotChecker(this, MultiType.RTMP, it) },
        Array(MAX_OUTPUTS) { SlotChecker(this, MultiType.SRT, it) },
        camera, mic,
    )

    var activeCodec = VideoCodec.H264
        private set
    var srtlaSender: SrtlaSender? = null
        private set
    private val networkKeeper = NetworkKeeper(appContext)

    @Volatile var streaming = false
        private set
    val isStreaming: Boolean get() = streaming
    /** Whether the camera's GL pipeline runs (from the engine's start), live or not. */
    var glRunning = false
        private set
    private var muted = false
    val isMuted: Boolean get() = muted
    val isFrontCamera: Boolean get() = camera.isFrontCamera()

    // Session bookkeeping, also read and bumped by the SRTLA link watchdog (StreamEngineGoLiveClosure11).
    @Volatile var connectGen = 0
    var connectAttempt = 0
    var reconnectCount = 0
    var lastDests: List<Pair<String, String>> = emptyList()
    var lastRecordLocally = false
    var lastCodecPref = "auto"
    private var lastBonding = false
    /** While armed, a destination whose connection fails is retried. */
    @Volatile private var guardArmed = false
    private var thermalCount = 0

    /** One output of the session: its label, output type, index within that type and URL. */
    private class Slot(val label: String, val type: MultiType, val index: Int, val url: String)
    @Volatile private var slots: List<Slot> = emptyList()
    private val sessionJobs = mutableListOf<Job>()

    private var recordGuard: RecordingGuard? = null
    private var recordFile: File? = null
    /** What the renderer draws over the program, by layer (bottom to top), each an image-object filter. */
    private val layers = arrayOfNulls<ImageObjectFilterRender>(LAYERS)
    private var overlayLogo: Bitmap? = null
    private val overlayTexts = arrayOfNulls<String>(3)
    private var overlayJob: Job? = null

    init {
        glRunning = prepareVideo(config.videoBitrateKbps)
    }

    /** Max simultaneous outputs per type (RTMP, SRT). */
    private companion object {
        const val MAX_OUTPUTS = 8
        const val RETRY_DELAY_MS = 5_000L
        // Layers over the program, bottom to top: the built-in overlays (in OverlayType order),
        // the web layers (StreamEngineKt.WEB_LAYER_*), the alert card, the replay veil and badge.
        const val LAYER_WEB = 4
        const val LAYER_ALERT = 7
        const val LAYER_VEIL = 8
        const val LAYER_BADGE = 9
        const val LAYERS = 10
    }

    // ── Going live ──────────────────────────────────────────────────────

    /**
     * Starts streaming to [dests] (label, endpoint). [bonding] sends the first SRT destination
     * through SRTLA; [disarmGuard] starts without auto-reconnect of failed destinations.
     * Returns false when already streaming or nothing could be started.
     */
    fun goLive(
        dests: List<Pair<String, String>>,
        recordLocally: Boolean,
        bonding: Boolean = lastBonding,
        disarmGuard: Boolean = false,
        fromAuto: Boolean = false,
        codecPref: String = lastCodecPref,
    ): Boolean {
        if (streaming || dests.isEmpty()) return false
        val gen = ++connectGen
        lastDests = dests; lastRecordLocally = recordLocally; lastBonding = bonding; lastCodecPref = codecPref
        if (!fromAuto) connectAttempt = 0
        guardArmed = !disarmGuard
        config = settings.effectiveConfig()
        activeCodec = if (codecPref == "hevc" || codecPref == "h265") VideoCodec.H265 else VideoCodec.H264

        var rtmp = 0
        var srt = 0
        val built = dests.map { (label, url) ->
            if (url.startsWith("srt://", ignoreCase = true)) Slot(label, MultiType.SRT, srt++, url)
            else Slot(label, MultiType.RTMP, rtmp++, url)
        }
        if (rtmp > MAX_OUTPUTS || srt > MAX_OUTPUTS) return false
        stream.setVideoCodec(activeCodec)
        if (!prepareVideo(effectiveBitrateKbps()) ||
            !stream.prepareAudio(config.audioSampleRate, true, config.audioBitrateKbps * 1000)
        ) {
            _stats.update { it.copy(setupFailed = true) }
            return false
        }
        // Bonding: the first SRT output goes to SrtlaSender's local port, which spreads it over the links.
        if (bonding) networkKeeper.keepCellularWarm()
        slots = built.map { s ->
            if (!bonding || s.type != MultiType.SRT || srtlaSender != null) return@map s
            try {
                val uri = URI(s.url)
                val sender = SrtlaSender(appContext, uri.host, uri.port)
                val port = sender.start()
                srtlaSender = sender
                Slot(s.label, s.type, s.index, "srt://127.0.0.1:$port" + (uri.rawQuery?.let { "?$it" } ?: ""))
            } catch (e: Exception) {
                Log.w("OneTapEngine", "SRTLA: ${e.message}")
                s
            }
        }
        streaming = true
        glRunning = true
        _stats.value = StreamStats(
            state = StreamState.CONNECTING,
            totalCount = slots.size,
            targetBitrateKbps = effectiveBitrateKbps(),
            startedAtMs = System.currentTimeMillis(),
            slots = slots.map { SlotStatus(it.label, StreamState.CONNECTING) },
            recording = stats.value.recording,
            bitrateCapKbps = bitrateCap,
        )
        runCatching { appContext.startForegroundService(Intent(appContext, StreamService::class.java)) }
        replay?.let { if (!stats.value.recording) stream.setRecordController(it.wrapRecordController(RecordControllerFactory.create(RecordingOptions.from(settings).format))) }
        slots.forEach { stream.startStream(it.type, it.index, it.url) }
        replay?.onGoLive()
        val keyframeMs = RecordingOptions.from(settings).effectiveKeyframeSec * 1000L
        synchronized(sessionJobs) {
            sessionJobs += scope.launch { StreamEngineGoLiveClosure9(keyframeMs, this@StreamEngine).invoke(this) }
            sessionJobs += scope.launch { pollStats() }
        }
        // The link watchdog outlives stopLive (it calls it); connectGen retires it.
        if (srtlaSender != null) scope.launch { StreamEngineGoLiveClosure11(gen, this@StreamEngine).invoke(this) }
        if (recordLocally && !stats.value.recording) startRecording()
        return true
    }

    /**
     * Prepares the video at the stream's size and [bitrateKbps]; the recording gets its own size and
     * bitrate where RecordingOptions.recordVideoArgs gives them (own quality on, a second encoder free).
     */
    private fun prepareVideo(bitrateKbps: Int): Boolean {
        val rec = RecordingOptions.from(settings).recordVideoArgs(config.width, config.height, bitrateKbps, activeCodec == VideoCodec.H265)
        return stream.prepareVideo(
            config.width, config.height, bitrateKbps * 1000, config.fps, recordWidth = rec?.width ?: config.width,
            recordHeight = rec?.height ?: config.height, recordBitrate = rec?.bitrateBps ?: (bitrateKbps * 1000),
        )
    }

    /** Stops every output; [disarmGuard] also ends auto-reconnect. */
    fun stopLive(disarmGuard: Boolean = true) {
        connectGen++
        if (disarmGuard) guardArmed = false
        synchronized(sessionJobs) { sessionJobs.forEach { it.cancel() }; sessionJobs.clear() }
        val was = slots
        streaming = false
        if (stats.value.recording && RecordingOptions.from(settings).autoStop) stopRecording()
        runBlocking {
            StreamEngineFinishTeardownAsyncStopAllClosure1x2(
                was.count { it.type == MultiType.RTMP }, was.count { it.type == MultiType.SRT }, this@StreamEngine,
            ).invoke(this)
        }
        replay?.onStopLive()
        srtlaSender?.stop()
        srtlaSender = null
        networkKeeper.release()
        runCatching { appContext.stopService(Intent(appContext, StreamService::class.java)) }
        _stats.update {
            it.copy(
                state = StreamState.IDLE, liveCount = 0, currentBitrateKbps = 0, congestion = false,
                slots = it.slots.map(SlotChecker::markIdle), bondingLinks = emptyList(),
            )
        }
    }

    /** Reconnects the output labelled [label]; false when not live or no such output. */
    fun reconnectDestination(label: String): Boolean {
        if (!streaming) return false
        val i = slots.indexOfFirst { it.label == label }
        if (i < 0) return false
        val s = slots[i]
        reconnectCount++
        stream.stopStream(s.type, s.index)
        stream.startStream(s.type, s.index, s.url)
        return true
    }

    private fun slotIndex(type: MultiType, index: Int): Int =
        slots.indexOfFirst { it.type == type && it.index == index }

    private fun updateSlot(i: Int, f: (SlotStatus) -> SlotStatus) {
        _stats.update { s ->
            if (i !in s.slots.indices) return@update s
            val list = s.slots.toMutableList().also { it[i] = f(it[i]) }
            val live = list.count { it.state == StreamState.LIVE }
            val state = when {
                live > 0 -> StreamState.LIVE
                list.any { it.state == StreamState.CONNECTING } -> StreamState.CONNECTING
                list.any { it.state == StreamState.RETRYING } -> StreamState.RETRYING
                list.all { it.state == StreamState.FAILED } -> StreamState.FAILED
                else -> s.state
            }
            s.copy(slots = list, liveCount = live, state = state)
        }
    }

    private fun onSlotFailed(type: MultiType, index: Int, reason: String) {
        val i = slotIndex(type, index)
        if (!streaming || i < 0) return
        if (!guardArmed) {
            updateSlot(i) { SlotChecker.markFailed(reason, it) }
            return
        }
        updateSlot(i) { SlotChecker.markRetrying(reason, it) }
        val gen = connectGen
        val s = slots[i]
        scope.launch {
            delay(RETRY_DELAY_MS)
            if (gen != connectGen || !streaming) return@launch
            reconnectCount++
            stream.startStream(s.type, s.index, s.url)
        }
    }

    /** Once a second while live: sent bitrate, bonding links and congestion, thermal events. */
    private suspend fun pollStats() {
        var hot = false
        while (scope.isActive) {
            delay(1000)
            val thermal = getThermalStatus()
            if (thermal >= PowerManager.THERMAL_STATUS_SEVERE && !hot) thermalCount++
            hot = thermal >= PowerManager.THERMAL_STATUS_SEVERE
            val sender = srtlaSender
            _stats.update {
                it.copy(
                    currentBitrateKbps = if (it.liveCount > 0) stream.bitrate / 1000 else 0,
                    congestion = sender?.congested() == true,
                    bondingLinks = sender?.linkStats()?.map { l -> BondLink(l.label, l.active) } ?: emptyList(),
                    thermalThrottle = hot,
                )
            }
        }
    }

    /** Updates one output's slot from the output's connection callbacks. */
    class SlotChecker(
        private val engine: StreamEngine,
        private val type: MultiType,
        private val index: Int,
    ) : ConnectChecker {
        private fun update(f: (SlotStatus) -> SlotStatus) {
            val i = engine.slotIndex(type, index)
            if (engine.streaming && i >= 0) engine.updateSlot(i, f)
        }

        override fun onConnectionStarted(url: String) = update(::markConnecting)
        override fun onConnectionSuccess() = update(::markLive)
        override fun onConnectionFailed(reason: String) = engine.onSlotFailed(type, index, reason)
        override fun onDisconnect() = update(::markIdle)
        override fun onAuthError() = update(::markAuthFailed)

        companion object {
            @JvmStatic fun markConnecting(s: SlotStatus) = s.copy(state = StreamState.CONNECTING, reason = "")
            @JvmStatic fun markLive(s: SlotStatus) = s.copy(state = StreamState.LIVE, reason = "")
            @JvmStatic fun markIdle(s: SlotStatus) = s.copy(state = StreamState.IDLE)
            @JvmStatic fun markAuthFailed(s: SlotStatus) = s.copy(state = StreamState.FAILED, reason = "auth")
            @JvmStatic fun markRetrying(key: String, s: SlotStatus) = s.copy(state = StreamState.RETRYING, reason = key)
            @JvmStatic fun markFailed(key: String, s: SlotStatus) = s.copy(state = StreamState.FAILED, reason = key)
        }
    }

    // ── Camera, microphone, bitrate ─────────────────────────────────────

    /** Mutes or unmutes the microphone; true once applied. */
    fun setMuted(on: Boolean): Boolean {
        if (on) mic.mute() else mic.unMute()
        muted = mic.isMuted()
        return muted == on
    }

    fun toggleMute() { setMuted(!muted) }
    fun setTorch(on: Boolean) = if (on) camera.enableLantern() else camera.disableLantern()
    fun toggleTorch() = setTorch(!isTorchOn())
    fun isTorchOn(): Boolean = camera.isLanternEnabled()
    fun setZoom(f: Float) = camera.setZoom(f)
    fun zoomRange(): Pair<Float, Float> = camera.getZoomRange().let { it.lower to it.upper }
    fun currentZoom(): Float = camera.getZoom()
    fun currentCameraId(): String? = camera.getCurrentCameraId()
    fun switchCamera() = camera.switchCamera()
    fun openCamera(id: String) = camera.openCameraId(id)

    /** One lens the device offers, by its camera id. */
    data class CameraInfo(val id: String)

    val cameras: List<CameraInfo> get() = camera.camerasAvailable().map(::CameraInfo)

    /** Live bitrate cap in kbps; 0 = none (the configured bitrate). */
    @set:JvmName("assignBitrateCap")
    var bitrateCap: Int = 0
        set(v) {
            field = v.coerceAtLeast(0)
            val target = effectiveBitrateKbps()
            stream.setVideoBitrateOnFly(target * 1000)
            _stats.update { it.copy(targetBitrateKbps = target, bitrateCapKbps = field) }
        }

    fun setBitrateCap(kbps: Int) { bitrateCap = kbps }
    fun bitrateCapKbps(): Int = bitrateCap

    private fun effectiveBitrateKbps(): Int =
        if (bitrateCap > 0) minOf(bitrateCap, config.videoBitrateKbps) else config.videoBitrateKbps

    fun getThermalStatus(): Int =
        (appContext.getSystemService(Context.POWER_SERVICE) as PowerManager).currentThermalStatus

    fun reconnects(): Int = reconnectCount
    fun thermalEvents(): Int = thermalCount
    /** Bytes the session's outputs have sent and video frames they dropped, from their stream clients. */
    fun sentBytes(): Long = slots.sumOf { stream.getStreamClient(it.type, it.index).getBytesSend() }
    fun droppedFrames(): Long = slots.sumOf { stream.getStreamClient(it.type, it.index).getDroppedVideoFrames() }

    /**
     * Puts [bitmap] on layer [i] at ([xPct], [yPct]) with a [wPct] x [hPct] size, all in percent of the
     * frame; null takes the layer off the renderer. A layer already shown only gets the new values.
     */
    @Synchronized
    private fun showLayer(i: Int, bitmap: Bitmap?, xPct: Float = 0f, yPct: Float = 0f, wPct: Float = 100f, hPct: Float = 100f) {
        val old = layers[i]
        if (bitmap == null) {
            layers[i] = null
            old?.let { stream.glInterface.removeFilter(it) }
            return
        }
        val f = old ?: ImageObjectFilterRender()
        f.setImage(bitmap)
        f.setScale(wPct, hPct)
        f.setPosition(xPct, yPct)
        if (old != null) return
        layers[i] = f
        // After the effect chain and the layers below this one.
        stream.glInterface.addFilter((if (effectChain != null) 1 else 0) + (0 until i).count { layers[it] != null }, f)
    }

    /** Shows [bitmap] (null clears it) on web layer [layer] (StreamEngineKt.WEB_LAYER_*), over the whole frame. */
    fun showWebOverlay(bitmap: Bitmap?, layer: Int = StreamEngineKt.WEB_LAYER_OVERLAY) = showLayer(LAYER_WEB + layer, bitmap)

    /** The alert card drawn over the program while an alert shows (null: none), centred near the top as on screen. */
    @Volatile var alertCard: Bitmap? = null
        set(v) {
            field = v
            val w = v?.let { it.width * 100f / config.width } ?: 0f
            showLayer(LAYER_ALERT, v, (100f - w) / 2f, 5f, w, v?.let { it.height * 100f / config.height } ?: 0f)
        }

    /** Where the renderer draws each built-in overlay: the saved layout with the flags of [applyOverlays]. */
    var overlayPlacements: List<OverlayPlacement> = emptyList()
        private set

    /** Built-in overlays the renderer draws over the program: clock, status, speed and a logo (null: none). */
    fun applyOverlays(clock: Boolean, status: Boolean, speed: Boolean, logo: Bitmap?) {
        overlayLogo = logo
        overlayPlacements = OverlayLayoutStore(appContext).load(clock, status, speed, logo != null).items.map {
            OverlayPlacement(it.type, it.enabled, it.x * 100f, it.y * 100f, it.scale)
        }
        overlayJob?.cancel()
        drawOverlays(all = true)
        // The text overlays are redrawn each second while any shows.
        overlayJob = if (!clock && !status && !speed) null else scope.launch { while (isActive) { delay(1000); drawOverlays() } }
    }

    /** Puts each built-in overlay on its layer at its placement; unless [all], only a text one whose text changed. */
    @Synchronized
    private fun drawOverlays(all: Boolean = false) {
        val w = config.width.toFloat()
        val h = config.height.toFloat()
        for (p in overlayPlacements) {
            val i = p.type.ordinal
            if (p.type == OverlayType.LOGO) {
                if (!all) continue
                val logo = overlayLogo.takeIf { p.enabled }
                val lw = p.logoWidthPercent()
                showLayer(i, logo, p.xPercent, p.yPercent, lw, logo?.let { lw * it.height / it.width * w / h } ?: 0f)
                continue
            }
            val text = if (p.enabled) overlayText(p.type) else null
            if (!all && text == overlayTexts[i]) continue
            overlayTexts[i] = text
            val bmp = text?.let { textBitmap(it, p.textSizePx() * h / 1080f) }
            showLayer(i, bmp, p.xPercent, p.yPercent, (bmp?.width ?: 0) * 100f / w, (bmp?.height ?: 0) * 100f / h)
        }
    }

    /** The clock, the sent bitrate or the last known GPS speed. */
    private fun overlayText(type: OverlayType): String = when (type) {
        OverlayType.CLOCK -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        OverlayType.STATUS -> "${stats.value.currentBitrateKbps} kbps"
        else -> {
            val fix = runCatching { appContext.getSystemService(LocationManager::class.java)?.getLastKnownLocation(LocationManager.GPS_PROVIDER) }.getOrNull()
            "${((fix?.speed ?: 0f) * 3.6f).toInt()} km/h"
        }
    }

    /** [text] in white on the overlays' dark background, as the overlay editor shows it. */
    private fun textBitmap(text: String, sizePx: Float): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.WHITE; textSize = sizePx }
        val pad = sizePx * 0.3f
        val fm = paint.fontMetrics
        val bmp = Bitmap.createBitmap((paint.measureText(text) + 2 * pad).toInt().coerceAtLeast(1), (fm.descent - fm.ascent + 2 * pad).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply { drawColor(OverlayDefaults.TEXT_BG_ARGB); drawText(text, pad, pad - fm.ascent, paint) }
        return bmp
    }

    // ── Recording ───────────────────────────────────────────────────────

    /** A recording event for a toast: [msgRes], with [reasonRes] as its argument when not 0. */
    data class RecordEvent(val msgRes: Int, val reasonRes: Int = 0)

    /** Starts a local recording; false when already recording, not allowed or short of disk. */
    fun startRecording(): Boolean {
        if (stats.value.recording) return false
        val opts = RecordingOptions.from(settings)
        if (!streaming && !opts.allowWithoutStream) return false
        val guard = RecordingGuard(appContext, minFreeMb = { opts.minFreeMb }, onLow = { stopRecordOnLowDisk() })
        if (!guard.hasRoomToStart()) {
            _recordEvents.tryEmit(RecordEvent(R.string.cap_rec_failed, RecordingGuard.LOW_DISK_REASON_RES))
            return false
        }
        val file = opts.newFile(appContext)
        return try {
            val rc = RecordControllerFactory.create(opts.format)
            stream.setRecordController(replay?.wrapRecordController(rc) ?: rc)
            stream.startRecord(file.path, RecordingOptions.statusListener(onError = { e -> onRecordFailed(e) }), opts.tracks)
            recordFile = file
            recordGuard = guard
            guard.start(scope)
            _stats.update { it.copy(recording = true) }
            _recordEvents.tryEmit(RecordEvent(R.string.cap_rec_started))
            true
        } catch (e: Exception) {
            _recordEvents.tryEmit(RecordEvent(R.string.cap_rec_failed, RecordingOptions.errorReasonRes(e)))
            false
        }
    }

    fun stopRecording() {
        if (!endRecording()) return
        _recordEvents.tryEmit(RecordEvent(R.string.cap_rec_saved))
    }

    fun recordingFile(): File? = recordFile

    private fun endRecording(): Boolean {
        recordGuard?.stop()
        recordGuard = null
        if (!stats.value.recording) return false
        runCatching { stream.stopRecord() }
        _stats.update { it.copy(recording = false) }
        return true
    }

    private fun stopRecordOnLowDisk() {
        if (endRecording()) _recordEvents.tryEmit(RecordEvent(R.string.cap_rec_error_stopped, RecordingGuard.LOW_DISK_REASON_RES))
    }

    private fun onRecordFailed(e: Exception?) {
        if (endRecording()) _recordEvents.tryEmit(RecordEvent(R.string.cap_rec_failed, RecordingOptions.errorReasonRes(e)))
    }

    // ── Snapshots ───────────────────────────────────────────────────────

    /** One pending frame grab; the first of the frame and the timeout to [claim] it finishes it. */
    class SnapshotJob(val onBitmap: (Bitmap?) -> Unit) {
        private val done = AtomicBoolean(false)
        fun claim(): Boolean = done.compareAndSet(false, true)
    }

    fun finishSnapshot(job: SnapshotJob, bitmap: Bitmap?) = job.onBitmap(bitmap)

    /** Grabs the program's next frame for [onBitmap]; null when none comes within [timeoutMs]. */
    fun dispatchSnapshot(timeoutMs: Long, onBitmap: (Bitmap?) -> Unit) {
        val job = SnapshotJob(onBitmap)
        scope.launch { StreamEngineDispatchSnapshotClosure(timeoutMs, job, this@StreamEngine).invoke(this) }
        stream.takePhoto(object : TakePhotoCallback {
            override fun onTakePhoto(bitmap: Bitmap) { if (job.claim()) finishSnapshot(job, bitmap) }
        })
    }

    // ── Replay, snapshots, dual camera, USB camera ──────────────────────

    /** Instant replay, attached by EngineHolder. */
    var replay: ReplayController? = null
    var snapshots: SnapshotService? = null

    /** The USB camera; once it opens it feeds the program, and the camera takes over again when it closes. */
    val uvc: UvcInput by lazy { UvcInput(appContext).also { u -> scope.launch { u.state.collect { onUvcState(it) } } } }

    private fun onUvcState(state: UvcState) {
        if (state != UvcState.READY) {
            if (stream.videoSource is UvcVideoSource) stream.changeVideoSource(camera)
        } else if (!dualCamMode && !goProMode && replay?.isActive() != true) {
            runCatching { stream.changeVideoSource(UvcVideoSource(uvc)) }
        }
    }
    var goProMode = false
        private set
    private var goPro: ActionCameraPipeline? = null
    /** Clips (Blerp, TTS) mixed into the outgoing audio; in GoPro mode into the camera's sound. */
    val mixer = AudioMixer()

    init { mic.setAudioEffect(mixer.effect) }

    private var dual: DualCameraSource? = null
    val dualCamMode: Boolean get() = dual != null
    private var pip = Triple(0.62f, -0.55f, 0.32f)
    private var pipShape = 0

    /** Plays [source] instead of the camera; false when another source is in use or not live. */
    fun beginReplaySource(source: ReplayVideoSource): Boolean {
        if (!streaming || dualCamMode || goProMode) return false
        stream.changeVideoSource(source)
        return true
    }

    /** Gives the program back to the camera after a replay. */
    fun endReplaySource() {
        if (stream.videoSource is ReplayVideoSource) stream.changeVideoSource(camera)
    }

    /** Covers the program with [veil] while the source is swapped; null removes it. */
    fun showReplayVeil(veil: Bitmap?) = showLayer(LAYER_VEIL, veil)

    fun showReplayBadge(bitmap: Bitmap, xPct: Float, yPct: Float, widthPct: Float, heightPct: Float) =
        showLayer(LAYER_BADGE, bitmap, xPct, yPct, widthPct, heightPct)

    fun clearReplayFilters() {
        showLayer(LAYER_VEIL, null)
        showLayer(LAYER_BADGE, null)
    }

    /** Front and back cameras at once, the front one as a picture-in-picture; false when unsupported. */
    fun enableDualCamera(): Boolean {
        if (dualCamMode) return true
        if (replay?.isActive() == true || goProMode) return false
        val src = DualCameraSource(appContext, config.width, config.height)
        src.setPipRect(pip.first, pip.second, pip.third)
        src.pipShape = pipShape
        try {
            stream.changeVideoSource(src)
        } catch (e: IllegalArgumentException) {
            return false
        }
        dual = src
        return true
    }

    fun disableDualCamera() {
        dual ?: return
        dual = null
        stream.changeVideoSource(camera)
    }

    fun dualShape(): Int = pipShape

    fun cycleDualShape(): Int {
        pipShape = dual?.cycleShape() ?: ((pipShape + 1) % 3)
        return pipShape
    }

    /** PiP centre (-1..1) and scale. */
    fun pipRect(): Triple<Float, Float, Float> = pip

    fun setPipRect(x: Float, y: Float, scale: Float) {
        pip = Triple(x.coerceIn(-1f, 1f), y.coerceIn(-1f, 1f), scale.coerceIn(0.12f, 0.6f))
        dual?.setPipRect(x, y, scale)
    }

    /**
     * Takes video and sound from a camera that pushes RTMP to this phone on [port] (GoPro and
     * others) instead of the phone's camera and microphone; false when another source is in use.
     */
    fun enableGoProMode(port: Int = 1935, onStatus: (String) -> Unit = {}): Boolean {
        if (goProMode) return true
        if (dualCamMode || replay?.isActive() == true) return false
        val audio = GoProAudioSource().apply { tap = StreamEngineEnableGoProModeClosure(mixer) }
        val pipeline = ActionCameraPipeline(port, audio::pushPcm, onStatus)
        stream.changeVideoSource(GoProVideoSource(config.width, config.height) { pipeline.attachVideoSurface(it) })
        stream.changeAudioSource(audio)
        pipeline.start()
        goPro = pipeline
        goProMode = true
        return true
    }

    fun disableGoProMode() {
        val pipeline = goPro ?: return
        goPro = null
        goProMode = false
        pipeline.stop()
        stream.changeVideoSource(camera)
        stream.changeAudioSource(mic)
    }

    // ── Effect chain ────────────────────────────────────────────────────

    @Volatile private var effectChain: EffectChain? = null

    fun getEffectChain(): EffectChain? = effectChain

    /** Sets the effect chain whose filter the renderer draws (null: none) and attaches it. */
    fun setEffectChain(chain: EffectChain?) {
        effectChain = chain
        reattachAllFilters()
    }

    /** Puts the effect chain's filter and the layers over it back on the renderer, e.g. after the GL surface was rebuilt. */
    @Synchronized
    fun reattachAllFilters() {
        stream.glInterface.clearFilters()
        effectChain?.let { stream.glInterface.addFilter(it.filter) }
        layers.forEach { it?.let(stream.glInterface::addFilter) }
        replay?.reapplyFilters()
    }

    fun release() {
        overlayJob?.cancel()
        glRunning = false
        stopLive()
        stopRecording()
        disableGoProMode()
        replay?.release()
        snapshots?.stop()
        stream.release()
        scope.cancel()
    }
}
