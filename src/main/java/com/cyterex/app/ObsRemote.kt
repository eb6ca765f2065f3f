/*
 * Keeps one websocket to OBS, started when first needed, and mirrors its scenes, outputs, audio
 * inputs, media sources and sync offset into a StateFlow that the panel reads. After each connect
 * a loop re-reads everything every STATUS_POLL_MS. Pushed events patch the same state between
 * polls, and volume-meter events are throttled. Commands go through call(), which starts the
 * socket when OBS is configured and otherwise fails as OFFLINE; a successful command updates the
 * state at once. Going live auto-starts OBS outputs and runs a SceneSwitcher that checks the
 * engine's health each second, and stop() ends every loop and drops the socket so the next use
 * builds a new one.
 */
package com.cyterex.app

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.log10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

private const val TAG = "ObsRemote"

/**
 * Interval of the full refresh loop that starts on each connect.
 */
private const val STATUS_POLL_MS = 10_000L

private const val PANEL_SHOT_MS = 1_000L

private const val SWITCHER_TICK_MS = 1_000L

private const val SWITCH_RETRY_MS = 5_000L

/**
 * A non-idle stream whose healthScore is below this counts as broken: 29 is broken, 30 is not.
 */
private const val BROKEN_HEALTH = 30

/**
 * How long health must stay broken before the switcher moves to the BRB scene.
 */
private const val BROKEN_HOLD_MS = 15_000L

/**
 * In direct mode, how long health must stay broken before the destinations that are not live get
 * restarted, once per broken spell.
 */
private const val DIRECT_GRACE_MS = 5_000L

/**
 * In direct mode, how long health must stay good before the switcher leaves BRB; outside direct
 * mode it leaves on the first healthy tick.
 */
private const val DIRECT_MAIN_WINDOW_MS = 10_000L

/** Minimum gap between accepted audio-level ticks. */
private const val METER_MIN_INTERVAL_MS = 80L

/** OBSWebSocket close code 4009 = authentication failed. */
private const val OBS_CLOSE_AUTH_FAILED = 4009

/** User-facing text for a failed OBS request — prefer the backend's explicit detail, else map the
 *  machine [FailReason] to localized text. */
internal fun obsFailText(context: Context, r: ApiResult.Failed): String {
    val d = r.detail
    // A non-blank detail from the backend always wins over the generic text for the reason.
    if (!d.isNullOrBlank()) return d
    val app = context.applicationContext
    // This is a when expression with no else, so adding a FailReason value will not compile until
    // it gets a branch here.
    return when (r.reason) {
        FailReason.OFFLINE -> app.getString(R.string.chat_err_offline)
        FailReason.NOT_LOGGED_IN -> app.getString(R.string.chat_err_not_logged_in)
        FailReason.MISSING_SCOPE -> app.getString(R.string.chat_err_missing_scope)
        FailReason.UNAUTHORIZED -> app.getString(R.string.chat_err_unauthorized)
        FailReason.FORBIDDEN -> app.getString(R.string.chat_err_forbidden)
        FailReason.RATE_LIMITED -> app.getString(
            R.string.chat_err_rate_limited,
            r.retryAfterSec,
        )
        FailReason.NOT_LIVE -> app.getString(R.string.chat_err_not_live, "OBS")
        FailReason.UNSUPPORTED -> app.getString(R.string.chat_err_unsupported, "OBS")
        FailReason.TOO_LONG -> app.getString(R.string.chat_err_too_long, 0)
        FailReason.HTTP -> app.getString(R.string.chat_err_http, "OBS", r.httpStatus)
    }
}

/** The OBS remote under the name [RemoteHooks] gives it. */
typealias ObsConfig = ObsRemote

/**
 * The OBS websocket remote: keeps one [ObsWebSocket] to the configured OBS, mirrors its scenes,
 * outputs and inputs into [state], and runs the auto start/stop and the BRB [SceneSwitcher]
 * around the phone's stream.
 */
class ObsRemote(
    val appContext: Context,
    private val settings: SettingsStore,
    private val secrets: RemoteSecrets,
    val engine: StreamEngine,
) {
    /**
     * With SupervisorJob, a failing poll, switcher or command coroutine does not cancel its
     * siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Toasts are posted to this handler because they must be shown from the main looper.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * configured is read once here; socket() rewrites it on every later call.
     */
    private val _state = MutableStateFlow(ObsState(configured = isConfigured))
    val state: StateFlow<ObsState> = _state

    /**
     * Written only under this object's lock, in socket() and stop(); refresh() and stopPanel()
     * read it without the lock so they never open a connection.
     */
    @Volatile private var ws: ObsWebSocket? = null
    @Volatile private var pollJob: Job? = null
    @Volatile private var panelJob: Job? = null
    @Volatile private var switcherJob: Job? = null
    @Volatile private var lastMeterMs = 0L

    /** OBS is enabled and has an address. */
    val isConfigured: Boolean get() = settings.obsEnabled && settings.obsUrl.isNotBlank()

    private val listener = object : ObsWebSocket.Listener {
        override fun onConnected() {
            _state.update { it.copy(connected = true, error = "") }
            // Cancels any earlier loop so repeated reconnects do not stack several refresh loops.
            pollJob?.cancel()
            pollJob = scope.launch {
                while (isActive) {
                    // A failed refresh is only logged by exception class, and the loop keeps
                    // running.
                    runCatching { refresh() }.onFailure { Log.w(TAG, "refresh: ${it.javaClass.simpleName}") }
                    delay(STATUS_POLL_MS)
                }
            }
        }

        override fun onDisconnected(reason: String, code: Int) {
            pollJob?.cancel()
            // Close code 4009 is shown as the wrong-password text; any other close shows the
            // socket's own reason.
            val error = if (code == OBS_CLOSE_AUTH_FAILED) appContext.getString(R.string.obs_wrong_password) else reason
            _state.update { it.copy(connected = false, error = error) }
        }

        override fun onEvent(eventType: String, eventData: JSONObject) {
            when (eventType) {
                "CurrentProgramSceneChanged" -> _state.update { it.copy(currentScene = eventData.optString("sceneName")) }
                "SceneListChanged" -> _state.update { it.copy(scenes = sceneNames(eventData.optJSONArray("scenes"))) }
                "StreamStateChanged" -> _state.update { it.copy(stream = output(eventData.optString("outputState"))) }
                "RecordStateChanged" -> _state.update { it.copy(record = output(eventData.optString("outputState"))) }
                "InputMuteStateChanged" -> {
                    val name = eventData.optString("inputName")
                    val muted = eventData.optBoolean("inputMuted")
                    // Only inputs already listed by refresh() are patched; an unknown name changes
                    // nothing.
                    _state.update { s -> s.copy(audioInputs = s.audioInputs.map { if (it.name == name) it.copy(muted = muted) else it }) }
                }
                "InputVolumeMeters" -> onMeters(eventData.optJSONArray("inputs") ?: JSONArray())
            }
        }
    }

    init {
        socket()
    }

    /** The running socket, started on first use while OBS is configured; null when it isn't. */
    @Synchronized
    private fun socket(): ObsWebSocket? {
        // This check runs on every call, so once OBS is disabled or its address is cleared, every
        // command fails here without reaching the socket.
        if (!isConfigured) {
            _state.update { it.copy(configured = false) }
            return null
        }
        ws?.let { return it }
        // The URL and password are read only when the socket is built, so new values take effect
        // only after stop() clears ws.
        val socket = ObsWebSocket(ObsWebSocket.cleanUrl(settings.obsUrl), secrets.getObsPassword(), listener)
        ws = socket
        _state.update { it.copy(configured = true) }
        socket.start()
        return socket
    }

    private suspend fun call(type: String, data: JSONObject? = null): ApiResult<JSONObject> {
        // The not-configured detail is non-blank, so obsFailText shows it instead of the offline
        // text.
        val socket = socket() ?: return ApiResult.Failed(FailReason.OFFLINE, detail = appContext.getString(R.string.obs_not_configured))
        return socket.request(type, data)
    }

    /** Reads scenes, outputs, inputs and the source's audio sync from OBS into [state]. */
    private suspend fun refresh() {
        val socket = ws ?: return
        // Results come back in request order: 0 is the scene list, 1 stream status, 2 record
        // status, 3 input list. If the whole batch fails, the refresh is skipped.
        val first = socket.batch(
            listOf("GetSceneList" to null, "GetStreamStatus" to null, "GetRecordStatus" to null, "GetInputList" to null),
        ).orNull ?: return
        val inputs = first[3].orNull?.optJSONArray("inputs") ?: JSONArray()
        val names = (0 until inputs.length()).mapNotNull { inputs.optJSONObject(it) }
        // Inputs answering GetInputMute carry audio; ffmpeg sources are the media sources.
        val mutes = socket.batch(names.map { "GetInputMute" to JSONObject().put("inputName", it.optString("inputName")) }).orNull.orEmpty()
        val media = names.filter { it.optString("inputKind") == "ffmpeg_source" }.map { it.optString("inputName") }
        val mediaSettings = socket.batch(media.map { "GetInputSettings" to JSONObject().put("inputName", it) }).orNull.orEmpty()
        val source = settings.obsSourceName
        // The sync offset is fetched only when a phone source name is set.
        val sync = if (source.isBlank()) null
        else socket.request("GetInputAudioSyncOffset", JSONObject().put("inputName", source)).orNull
        _state.update { s ->
            var n = s
            // Each of the first three results is applied only when its own request succeeded;
            // otherwise the old value stays.
            first[0].orNull?.let { n = n.copy(currentScene = it.optString("currentProgramSceneName"), scenes = sceneNames(it.optJSONArray("scenes"))) }
            first[1].orNull?.let { n = n.copy(stream = if (it.optBoolean("outputActive")) ObsOutput.STARTED else ObsOutput.STOPPED) }
            first[2].orNull?.let { n = n.copy(record = if (it.optBoolean("outputActive")) ObsOutput.STARTED else ObsOutput.STOPPED) }
            n.copy(
                audioInputs = names.indices.mapNotNull { i ->
                    val r = mutes.getOrNull(i)?.orNull ?: return@mapNotNull null
                    val name = names[i].optString("inputName")
                    // The previous level readings for the same name are carried over, so a poll
                    // does not blank the meters.
                    ObsAudioInput(name, r.optBoolean("inputMuted"), s.audioInputs.firstOrNull { it.name == name }?.levelsDb.orEmpty())
                },
                mediaSources = media.indices.map { i ->
                    ObsMediaSource(media[i], mediaSettings.getOrNull(i)?.orNull?.optJSONObject("inputSettings")?.optString("input").orEmpty())
                },
                audioSyncMs = sync?.optInt("inputAudioSyncOffset") ?: n.audioSyncMs,
            )
        }
    }

    // Peak per channel in dB, at most one update per METER_MIN_INTERVAL_MS.
    private fun onMeters(inputs: JSONArray) {
        val now = System.currentTimeMillis()
        // With events at 0, 50 and 90 ms, the one at 50 is dropped (50 < 80) and the one at 90 is
        // accepted.
        if (now - lastMeterMs < METER_MIN_INTERVAL_MS) return
        lastMeterMs = now
        val levels = HashMap<String, List<Float>>()
        for (i in 0 until inputs.length()) {
            val o = inputs.optJSONObject(i) ?: continue
            val ch = o.optJSONArray("inputLevelsMul") ?: JSONArray()
            levels[o.optString("inputName")] = (0 until ch.length()).map {
                // Index 1 of each channel's array is taken as the peak; a missing value counts as
                // 0.
                val peak = ch.optJSONArray(it)?.optDouble(1, 0.0) ?: 0.0
                // Linear to dB: 1.0 gives 0 dB and 0.5 gives about -6.02 dB. Zero or less maps to
                // -100 because log10(0) would be negative infinity.
                if (peak > 0) (20 * log10(peak)).toFloat() else -100f
            }
        }
        // Inputs missing from this event keep their old levels, and names not in audioInputs are
        // ignored.
        _state.update { s -> s.copy(audioInputs = s.audioInputs.map { levels[it.name]?.let { l -> it.copy(levelsDb = l) } ?: it }) }
    }

    suspend fun setScene(name: String): ApiResult<JSONObject> =
        call("SetCurrentProgramScene", JSONObject().put("sceneName", name)).also {
            // The scene is set from the successful reply, before OBS's change event arrives.
            if (it is ApiResult.Ok) _state.update { s -> s.copy(currentScene = name) }
        }

    /** Restarts the phone's media source in OBS. */
    suspend fun fixSource(): ApiResult<JSONObject> {
        val source = settings.obsSourceName
        // Without a source name, this returns an UNSUPPORTED failure and sends nothing.
        if (source.isBlank()) return noSource()
        _state.update { it.copy(fixOngoing = true) }
        try {
            return call(
                "TriggerMediaInputAction",
                JSONObject().put("inputName", source).put("mediaAction", "OBS_WEBSOCKET_MEDIA_INPUT_ACTION_RESTART"),
            )
        } finally {
            // Cleared in finally, so the flag drops even when the call throws or the coroutine is
            // cancelled.
            _state.update { it.copy(fixOngoing = false) }
        }
    }

    suspend fun startStream() = call("StartStream")

    suspend fun stopStream() = call("StopStream")

    suspend fun startRecord() = call("StartRecord")

    suspend fun stopRecord() = call("StopRecord")

    suspend fun setInputMute(name: String, on: Boolean): ApiResult<JSONObject> =
        call("SetInputMute", JSONObject().put("inputName", name).put("inputMuted", on)).also {
            if (it is ApiResult.Ok) {
                _state.update { s -> s.copy(audioInputs = s.audioInputs.map { a -> if (a.name == name) a.copy(muted = on) else a }) }
            }
        }

    /** Points a media source at another input (URL). */
    suspend fun setMediaInput(name: String, input: String): ApiResult<JSONObject> =
        call("SetInputSettings", JSONObject().put("inputName", name).put("inputSettings", JSONObject().put("input", input.trim())))

    /** Sets the phone source's audio-sync offset, kept within OBS's limits. */
    suspend fun setAudioSync(ms: Int): ApiResult<JSONObject> {
        val source = settings.obsSourceName
        if (source.isBlank()) return noSource()
        // Out-of-range values are clamped to the limits, and the clamped value is the one sent and
        // stored.
        val v = ms.coerceIn(ObsWebSocket.MIN_AUDIO_DELAY, ObsWebSocket.MAX_AUDIO_DELAY)
        return call("SetInputAudioSyncOffset", JSONObject().put("inputName", source).put("inputAudioSyncOffset", v)).also {
            if (it is ApiResult.Ok) _state.update { s -> s.copy(audioSyncMs = v) }
        }
    }

    private fun noSource() = ApiResult.Failed(FailReason.UNSUPPORTED, detail = appContext.getString(R.string.obs_no_source))

    /** The phone went live: auto-start OBS outputs and run the scene switcher. */
    fun onGoLive() {
        // Besides checking the settings, socket() starts the connection if none exists yet.
        if (socket() == null) return
        scope.launch {
            // Waits at most 10 s for the connection; if it does not come, the auto-start is
            // skipped.
            withTimeoutOrNull(10_000L) { state.first { it.connected } } ?: return@launch
            // Each output is started only if the last known state says it is not already running.
            if (settings.obsAutoStartStream && !state.value.streaming) startStream()
            if (settings.obsAutoStartRecord && !state.value.recording) startRecord()
        }
        // The switcher starts without waiting for the connection, because its ticks do nothing
        // while disconnected. The old job is cancelled first so two switchers never run.
        if (settings.obsSwitcherAllowed()) {
            switcherJob?.cancel()
            switcherJob = scope.launch { SceneSwitcher().run() }
        }
    }

    /** The user stops the phone's stream: auto-stop OBS outputs; unless [quiet], tell which stay on. */
    suspend fun onStopRequested(quiet: Boolean) {
        // The switcher is cancelled even when OBS is not connected.
        switcherJob?.cancel()
        if (!state.value.connected) return
        if (settings.obsAutoStopStream && state.value.streaming) stopStream()
        if (settings.obsAutoStopRecord && state.value.recording) stopRecord()
        val s = state.value
        // The else branch returns when nothing stays on, so no toast is shown.
        val left = when {
            s.streaming && s.recording -> R.string.obs_leave_both
            s.streaming -> R.string.obs_leave_streaming
            s.recording -> R.string.obs_leave_recording
            else -> return
        }
        if (!quiet) toast(appContext.getString(left))
    }

    /** Closes the OBS link and every loop. */
    fun stop() {
        // All loops are cancelled before the socket is closed.
        switcherJob?.cancel()
        stopPanel()
        pollJob?.cancel()
        // Clears ws under the same lock as socket(), so a concurrent socket() call sees either the
        // old socket or none.
        synchronized(this) {
            ws?.stop()
            ws = null
        }
        _state.update { it.copy(connected = false) }
    }

    /** While the panel shows: VU meters on and a screenshot every [PANEL_SHOT_MS]. */
    fun panelDisposableEffect(scope: CoroutineScope, effect: DisposableEffectScope): DisposableEffectResult {
        // Turns on the InputVolumeMeters events that onMeters handles; socket() may open the
        // connection here.
        socket()?.setVolumeMeters(true)
        panelJob?.cancel()
        // Runs in the caller's scope, so the loop also ends when that scope ends.
        panelJob = scope.launch {
            while (isActive) {
                screenshot()
                delay(PANEL_SHOT_MS)
            }
        }
        return ObsPanelObsPanelLambdaInlinedOnDisposeClosure1x0x1(this)
    }

    fun stopPanel() {
        panelJob?.cancel()
        // Uses ws rather than socket(), so closing the panel never opens a connection.
        ws?.setVolumeMeters(false)
    }

    private suspend fun screenshot() {
        val scene = state.value.currentScene
        // Nothing is requested while disconnected or while no program scene is known.
        if (!state.value.connected || scene.isEmpty()) return
        val data = call(
            "GetSourceScreenshot",
            JSONObject().put("sourceName", scene).put("imageFormat", "jpg").put("imageWidth", 480),
        ).orNull?.optString("imageData") ?: return
        // Drops everything up to the first comma, such as a data-URI prefix; with no comma the
        // whole string is decoded. A decode failure keeps the previous screenshot.
        val bytes = runCatching { Base64.decode(data.substringAfter(","), Base64.DEFAULT) }.getOrNull() ?: return
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { bmp -> _state.update { it.copy(screenshot = bmp) } }
    }

    fun toast(msg: String) {
        // A failure to show the toast is swallowed.
        main.post { runCatching { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() } }
    }

    /**
     * Any unrecognised state, STOPPED included, maps to STOPPED.
     */
    private fun output(s: String) = when (s) {
        "OBS_WEBSOCKET_OUTPUT_STARTING" -> ObsOutput.STARTING
        "OBS_WEBSOCKET_OUTPUT_STARTED" -> ObsOutput.STARTED
        "OBS_WEBSOCKET_OUTPUT_STOPPING" -> ObsOutput.STOPPING
        else -> ObsOutput.STOPPED
    }

    // OBS lists scenes bottom-up; the panel shows them top-down.
    private fun sceneNames(arr: JSONArray?): List<String> =
        (0 until (arr?.length() ?: 0)).mapNotNull { arr?.optJSONObject(it)?.optString("sceneName") }.reversed()

    /**
     * Goes to the BRB scene once the phone's health stays below [BROKEN_HEALTH] for
     * [BROKEN_HOLD_MS], and back to main on recovery. In direct mode the broken destinations are
     * reconnected after [DIRECT_GRACE_MS], and main returns after [DIRECT_MAIN_WINDOW_MS] of health.
     */
    inner class SceneSwitcher {
        // Set with compareAndSet before a switch or restart is launched; every tick is skipped
        // while it is set.
        val busy = AtomicBoolean(false)
        // Zero means no broken spell is running; the same rule holds for healthySinceMs.
        private var brokenSinceMs = 0L
        private var healthySinceMs = 0L
        private var lastSwitchMs = 0L
        // Ensures the direct restart fires at most once per broken spell; it resets on the first
        // healthy tick.
        private var restarted = false

        suspend fun run() {
            // Runs until switcherJob is cancelled, which takes effect at the delay.
            while (true) {
                tick(System.currentTimeMillis())
                delay(SWITCHER_TICK_MS)
            }
        }

        private fun tick(now: Long) {
            val obs = state.value
            if (!obs.connected || busy.get()) return
            val stats = engine.stats.value
            // An idle engine never counts as broken, whatever its score.
            val broken = stats.state != StreamState.IDLE && stats.healthScore < BROKEN_HEALTH
            val brb = settings.obsBrbScene
            val mainScene = settings.obsMainScene
            if (broken) {
                healthySinceMs = 0L
                // If health breaks at t=1000, held reaches 5000 at t=6000 (direct restart) and
                // 15000 at t=16000 (BRB switch).
                if (brokenSinceMs == 0L) brokenSinceMs = now
                val held = now - brokenSinceMs
                if (settings.obsDirect && !restarted && held >= DIRECT_GRACE_MS) {
                    restarted = true
                    val labels = stats.slots.filter { it.state != StreamState.LIVE }.map { it.label }
                    // With no labels, restarted still stays true and the tick goes on to the BRB
                    // check.
                    if (labels.isNotEmpty() && busy.compareAndSet(false, true)) {
                        toast(appContext.getString(R.string.obs_restart_direct))
                        scope.launch(block = ObsRemoteSceneSwitcherRestartDirectClosure(labels, this, this@ObsRemote))
                        // A restart was launched, so the BRB check waits until a later tick.
                        return
                    }
                }
                if (held >= BROKEN_HOLD_MS && obs.currentScene != brb) switchTo(brb, now)
            } else {
                brokenSinceMs = 0L
                restarted = false
                if (healthySinceMs == 0L) healthySinceMs = now
                val window = if (settings.obsDirect) DIRECT_MAIN_WINDOW_MS else 0L
                // It only leaves BRB, so a scene the user picked by hand is not overridden.
                if (obs.currentScene == brb && now - healthySinceMs >= window) switchTo(mainScene, now)
            }
        }

        private fun switchTo(target: String, now: Long) {
            // Switches are at least 5 s apart: after a switch at 16000, an attempt at 19000 is
            // refused. lastSwitchMs moves only when a switch is actually launched.
            if (now - lastSwitchMs < SWITCH_RETRY_MS || !busy.compareAndSet(false, true)) return
            lastSwitchMs = now
            scope.launch(block = ObsRemoteSceneSwitcherSwitchToClosure(this@ObsRemote, target, this))
        }
    }
}
