package com.cyterex.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Moderator remote-control client.
 *
 * One telemetry-poll loop: every beat reports the stream's health snapshot plus the
 * status extension block (`ext`) and the pending command acks, and the reply carries
 * pending commands (executed here), an auth flag and a stop directive. While a stream
 * is active the poll runs every [LIVE_INTERVAL_MS]; while standing by it runs every
 * [IDLE_INTERVAL_MS] as long as remote start is possible, else the gate is rechecked
 * every [GATE_RECHECK_MS].
 *
 * State here ([StateFlow]) drives the control panel; this class holds no Android
 * UI of its own apart from a toast.
 */
class RemoteLink(
    context: Context,
    private val engine: StreamEngine,
    private val settings: SettingsStore,
    private val secrets: RemoteSecrets,
    internal val executor: RemoteCommandExecutor,
    private val status: RemoteStatusBuilder,
    private val memory: RemoteLinkMemory = RemoteLinkMemory(),
) {

    private val appContext = context.applicationContext
    private val cp = ControlPlane(appContext)
    private val main = Handler(Looper.getMainLooper())

    // Last error code of registration and of telemetry, tracked separately; the
    // published state prefers the registration error (see publishError).
    @Volatile
    private var registerError: String? = null
    @Volatile
    private var teleError: String? = null

    private val _state = MutableStateFlow(
        RemoteLinkState(registered = !registrationNeeded()),
    )
    val state: StateFlow<RemoteLinkState> = _state

    /**
     * Serialises registration attempts (register/rotate/revoke).
     */
    private val registerMutex = Mutex()

    /**
     * Main loop. [statsProvider] reads the engine's current stats, [contextProvider]
     * supplies the status extension inputs, [startCheck] gates idle polling and the
     * remote-start flag, and [onStop] runs when a reply asks to stop a running stream.
     */
    suspend fun run(
        statsProvider: () -> StreamStats,
        contextProvider: () -> StatusContext,
        startCheck: () -> Boolean,
        onStop: suspend () -> Unit,
    ) {
        var wasActive = false
        var lastTelemetryMs = 0L
        while (true) {
            val stats = try {
                statsProvider()
            } catch (e: Exception) {
                engine.stats.value
            }
            if (isActiveState(stats.state)) {
                wasActive = true
                tick(stats, contextProvider, startCheck, isIdle = false, onStop = onStop)
                delay(LIVE_INTERVAL_MS)
                continue
            }
            if (wasActive) {
                // First report after an active period: immediate, exactly once.
                wasActive = false
                tick(stats, contextProvider, startCheck, isIdle = false, onStop = onStop)
                lastTelemetryMs = System.currentTimeMillis()
                continue
            }
            // Standby: 20 s beat while remote start is possible, else recheck the gate.
            if (!idlePollingWanted(startCheck)) {
                awaitActiveOrTimeout(GATE_RECHECK_MS)
                continue
            }
            val ageMs = System.currentTimeMillis() - lastTelemetryMs
            val wait = IDLE_INTERVAL_MS - ageMs
            if (wait > 0) {
                awaitActiveOrTimeout(wait)
                continue
            }
            tick(stats, contextProvider, startCheck, isIdle = true, onStop = onStop)
            lastTelemetryMs = System.currentTimeMillis()
            // Wait out the idle interval, cutting over early if the engine goes active.
            awaitActiveOrTimeout(IDLE_INTERVAL_MS)
        }
    }

    private suspend fun tick(
        stats: StreamStats,
        contextProvider: () -> StatusContext,
        startCheck: () -> Boolean,
        isIdle: Boolean,
        onStop: suspend () -> Unit,
    ) {
        try {
            if (registrationNeeded()) ensureRegistered()

            val appKey = secrets.appKey()
            val requestBody = buildBody(stats, contextProvider, startCheck, isIdle)
            val attachedAckIds = attachAcks(requestBody)
            val (status, body) = cp.reportTelemetryEx(requestBody, appKey)
            val reply = parseTelemetryReply(status, body)

            handleReply(reply, attachedAckIds, onStop)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Network or parse failure: report offline; a registration error still
            // takes precedence in the published state.
            teleError = "offline"
            publishError()
        }
    }

    /**
     * Builds the telemetry body for this beat. Idle beats and inactive streams carry
     * zeroed stream fields; the `ext` status block is built on every beat, and a
     * failure in its inputs degrades to defaults instead of skipping the beat.
     */
    private fun buildBody(
        stats: StreamStats,
        contextProvider: () -> StatusContext,
        startCheck: () -> Boolean,
        isIdle: Boolean,
    ): JSONObject {
        val active = !isIdle && isActiveState(stats.state)
        val ret = JSONObject().apply {
            put("live", active && stats.state == StreamState.LIVE)
            put("health", if (active) stats.healthScore else 0)
            put("bitrateKbps", if (active) stats.currentBitrateKbps else 0)
            put("platforms", if (active) stats.slots.joinToString(", ") { it.label } else "")
            if (active) {
                put("liveCount", stats.liveCount)
                put("totalCount", stats.totalCount)
            } else {
                put("liveCount", 0)
                put("totalCount", 0)
            }
            // Stream start in epoch seconds, 0 while no stream is active.
            put("startedAt", if (active) stats.startedAtMs / 1000 else 0L)
            val thermal = try {
                engine.getThermalStatus()
            } catch (e: Exception) {
                0
            }
            put("thermal", thermal)
            put("idle", isIdle)
            put("appVersion", "2.11.4")
            // Status extension block, built on every beat; a throw from the provider
            // or the builder degrades to defaults.
            val ctx = try {
                contextProvider()
            } catch (e: Exception) {
                StatusContext(chatConnected = false, viewers = emptyMap(), obs = null)
            }
            val ext = try {
                status.build(ctx.chatConnected, ctx.viewers, ctx.obs, remoteStartPossible(startCheck))
            } catch (e: Exception) {
                JSONObject()
            }
            put("ext", ext)
        }
        return ret
    }

    /**
     * The status-extension inputs a beat carries.
     */
    data class StatusContext(
        val chatConnected: Boolean,
        val viewers: Map<String, Int>,
        val obs: ObsState?,
    )

    internal fun isActiveState(state: StreamState) =
        state == StreamState.LIVE ||
            state == StreamState.CONNECTING ||
            state == StreamState.RETRYING

    /**
     * Idle-poll gate: remote start enabled, a mod token present and [startCheck]
     * true. Gate faults default to NOT polling.
     */
    private fun idlePollingWanted(startCheck: () -> Boolean): Boolean = try {
        settings.remoteStartEnabled && secrets.modToken != null && startCheck()
    } catch (e: Exception) {
        false
    }

    /**
     * Coarse remote-start flag for the status block: remote start enabled, a mod
     * token present and [startCheck] true. Faults default to false.
     */
    private fun remoteStartPossible(startCheck: () -> Boolean): Boolean = try {
        settings.remoteStartEnabled && secrets.modToken != null && startCheck()
    } catch (e: Exception) {
        false
    }

    /** Waits up to [timeoutMs] (at least 250 ms), cutting over early if the engine
     *  goes active; if waiting fails, falls back to a plain bounded delay. */
    private suspend fun awaitActiveOrTimeout(timeoutMs: Long) {
        try {
            withTimeoutOrNull(timeoutMs.coerceAtLeast(250L)) {
                engine.stats.first(RemoteLinkAwaitActiveOrTimeoutClosure2x1(this@RemoteLink))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            delay(timeoutMs.coerceIn(250L, 5_000L))
        }
    }

    // ── acks ─────────────────────────────────────────────────────────────────

    /** Stores an ack for the next beat (replacing one with the same id), evicting
     *  the oldest entries first once [PENDING_CAP] is reached. */
    internal fun addPending(ack: RemoteAck) {
        synchronized(memory) {
            memory.pendingAcks.remove(ack.id)
            while (memory.pendingAcks.size >= PENDING_CAP) {
                val victim = memory.pendingAcks.keys.firstOrNull() ?: break
                memory.pendingAcks.remove(victim)
            }
            memory.pendingAcks[ack.id] = PendingAck(ack, System.currentTimeMillis())
        }
    }

    /**
     * Attaches the pending `acks` array and returns the ids attached THIS beat;
     * they are pruned only after a successful reply. A `jpegB64` payload older
     * than [JPEG_MAX_AGE_MS] is stripped from body AND store, and at most one
     * fresh payload rides a single beat.
     */
    private fun attachAcks(json: JSONObject): List<String> {
        val now = System.currentTimeMillis()
        val arr = JSONArray()
        val attached = ArrayList<String>()
        synchronized(memory) {
            var liveJpegId: String? = null
            for (entry in memory.pendingAcks.entries) {
                val pending = entry.value
                var ack = pending.ack
                var referenceOnly = false
                val result = ack.result
                if (result != null && result.has("jpegB64")) {
                    if (now - pending.createdAtMs > JPEG_MAX_AGE_MS) {
                        ack = stripJpeg(ack)
                        entry.setValue(PendingAck(ack, pending.createdAtMs))
                    } else if (liveJpegId == null) {
                        liveJpegId = ack.id
                    } else {
                        // Further fresh payloads only reference the first one on
                        // this beat; the stored copy keeps its payload.
                        ack = ack.copy(result = JSONObject().put("sameAs", liveJpegId))
                        referenceOnly = true
                    }
                }
                arr.put(ack.toJson())
                if (!referenceOnly) attached.add(entry.key)
            }
        }
        json.put("acks", arr)
        return attached
    }

    /** A copy of the ack whose result lacks the `jpegB64` payload. */
    private fun stripJpeg(ack: RemoteAck): RemoteAck {
        val result = ack.result ?: return ack
        val thin = JSONObject()
        try {
            for (key in result.keys()) {
                if (key != "jpegB64") thin.put(key, result.opt(key))
            }
        } catch (e: Exception) {
        }
        return ack.copy(result = thin)
    }

    private suspend fun handleReply(
        reply: TelemetryReply,
        attachedAckIds: List<String>,
        onStop: suspend () -> Unit,
    ) {
        val now = System.currentTimeMillis()
        if (!reply.ok) {
            when (reply.status) {
                401 -> {
                    // Token rejected: drop the auth flag and force a re-register.
                    teleError = "unauthorized"
                    _state.update { it.copy(authed = false) }
                    publishError()
                    ensureRegistered(force = true)
                    return
                }
                404 -> {
                    registerError = "server_outdated"
                }
                413 -> {
                    // Body too large: strip jpegB64 from the store so the next
                    // beat goes without it.
                    stripAllJpegs()
                    teleError = "http_413"
                }
                429 -> teleError = "rate_limited"
                0 -> teleError = "offline"
                else -> teleError = "http_${reply.status}"
            }
            publishError()
            return
        }

        // Delivered: the acks attached to this beat are done.
        synchronized(memory) {
            for (id in attachedAckIds) memory.pendingAcks.remove(id)
        }
        teleError = null
        if (reply.serverOutdated) {
            registerError = "server_outdated"
        } else if (registerError == "server_outdated") {
            registerError = null
        }
        _state.update {
            it.copy(
                authed = reply.authed,
                lastContactMs = now,
                lastError = registerError ?: teleError,
            )
        }

        if (!reply.authed && !reply.serverOutdated) {
            // Accepted but not authenticated: re-register.
            ensureRegistered(force = true)
        }

        for (cmd in reply.cmds) {
            handleCommand(cmd)
        }
        if (reply.stop && engine.isStreaming) {
            try {
                onStop()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
        }
    }

    // ── Command pickup/ack ───────────────────────────────────────────────────

    private fun handleCommand(cmd: RemoteCommand) {
        if (cmd.isExpired()) return
        synchronized(memory) {
            // An ack still queued means the command already ran; everything else
            // dedups on the in-flight ids.
            if (memory.pendingAcks.containsKey(cmd.id)) return
            if (!memory.inFlight.add(cmd.id)) return
        }
        memory.execScope.launch {
            try {
                withContext(Dispatchers.IO, RemoteLinkHandleCommandClosure1x1(this@RemoteLink, cmd))
            } finally {
                // Release the id however execution ends.
                synchronized(memory) { memory.inFlight.remove(cmd.id) }
            }
        }
    }

    // ── Registration ─────────────────────────────────────────────────────────

    private fun registrationNeeded(): Boolean {
        val stored = secrets.getRegisteredCode() ?: return true
        if (stored != cp.streamCode()) return true
        return secrets.registeredTokenHash != currentTokenHash()
    }

    /** SHA-256 of the current mod token, or null if there isn't one yet. */
    private fun currentTokenHash(): String? =
        secrets.modToken?.let { RemoteSecrets.sha256Hex(it) }

    /** Registers the stream code with [modToken], honouring the failure backoff
     *  unless [ignoreBackoff]. A stream code already in use is replaced by a new
     *  one and retried once; other failures are returned immediately. */
    private suspend fun registerWithRetry(
        modToken: String?,
        ignoreBackoff: Boolean,
    ): ApiResult<Unit> {
        val now = System.currentTimeMillis()
        val backoffUntil = synchronized(memory) { memory.backoffUntilMs }
        if (!ignoreBackoff && now < backoffUntil) {
            return ApiResult.Failed(
                reason = FailReason.RATE_LIMITED,
                detail = "backoff",
                retryAfterSec = ((backoffUntil - now) / 1000L).toInt().coerceIn(1, 300),
            )
        }
        val appKey = secrets.appKey()
        var streamCode = codeForRegister()
        var lastResult: ApiResult.Failed? = null
        for (attempt in 0 until 2) {
            val result = try {
                cp.registerRemote(code = streamCode, appKey = appKey, modToken = modToken)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResult.Failed(reason = FailReason.OFFLINE)
            }
            when (result) {
                is ApiResult.Ok -> {
                    onRegistered(streamCode, modToken)
                    return ApiResult.Ok(Unit)
                }
                is ApiResult.Failed -> {
                    lastResult = result
                    // Stream code taken: mint a fresh one and retry once.
                    val isCodeTakenInUse = result.reason == FailReason.FORBIDDEN ||
                        (result.reason == FailReason.HTTP && result.detail == "in_use")
                    if (isCodeTakenInUse && attempt == 0) {
                        streamCode = cp.regenerateStreamCode()
                        toast(appContext.getString(R.string.mod_code_renewed))
                        continue
                    }
                    onRegisterFailed(result)
                    return result
                }
            }
        }
        return lastResult ?: ApiResult.Failed(reason = FailReason.HTTP)
    }

    /** The stream code for a register call: a freshly minted one the first time
     *  nothing is registered yet (once per [memory]), else the current code. */
    private fun codeForRegister(): String {
        val noRegisteredCode = secrets.getRegisteredCode() == null
        val needsFreshCode = synchronized(memory) {
            if (noRegisteredCode && !memory.freshCodeMinted) {
                memory.freshCodeMinted = true
                true
            } else {
                false
            }
        }
        if (needsFreshCode) {
            return cp.regenerateStreamCode()
        }
        return cp.streamCode()
    }

    /** Records a failed registration: the backoff doubles from [BACKOFF_MIN_MS] up
     *  to [BACKOFF_MAX_MS] (the maximum at once for an unsupported server) and is
     *  never shorter than the server's retry-after; then publishes an error code. */
    private fun onRegisterFailed(result: ApiResult.Failed) {
        val now = System.currentTimeMillis()
        // Error code for the panel.
        val error = when (result.reason) {
            FailReason.UNSUPPORTED -> "server_outdated"
            FailReason.RATE_LIMITED -> "rate_limited"
            FailReason.OFFLINE -> "offline"
            FailReason.FORBIDDEN -> "bound"
            FailReason.HTTP -> when (result.detail) {
                "in_use", "full", "bad_request" -> result.detail
                else -> if (result.httpStatus > 0) "http_${result.httpStatus}" else "http"
            }
            else -> result.reason.name.lowercase(Locale.ROOT)
        }
        synchronized(memory) {
            val backoffMs = if (result.reason == FailReason.UNSUPPORTED) {
                BACKOFF_MAX_MS
            } else if (memory.registerBackoffMs <= 0L) {
                BACKOFF_MIN_MS
            } else {
                (memory.registerBackoffMs * 2).coerceAtMost(BACKOFF_MAX_MS)
            }
            val retryAfterMs = result.retryAfterSec.coerceAtLeast(0) * 1000L
            memory.registerBackoffMs = backoffMs
            memory.backoffUntilMs = now + maxOf(backoffMs, retryAfterMs)
        }
        registerError = error
        _state.update {
            it.copy(registered = false, lastError = error)
        }
    }

    private fun onRegistered(streamCode: String, modToken: String?) {
        val newHash = modToken?.let { RemoteSecrets.sha256Hex(it) }
        val unchanged = secrets.registeredTokenHash == newHash
        secrets.setRegisteredCode(streamCode)
        secrets.registeredTokenHash = newHash
        synchronized(memory) {
            // A changed token hash drops the queued acks.
            if (!unchanged) memory.pendingAcks.clear()
            memory.registerBackoffMs = 0L
            memory.backoffUntilMs = 0L
        }
        registerError = null
        _state.update {
            it.copy(registered = true, lastError = teleError)
        }
    }

    private fun publishError() {
        _state.update {
            it.copy(lastError = registerError ?: teleError)
        }
    }

    /**
     * The moderator URL for the current token, or null without one.
     */
    fun moderatorUrl(): String? = secrets.modToken?.let(cp::moderatorUrl)

    /**
     * Registers a fresh random token, bypassing the backoff, and stores it on
     * success.
     */
    suspend fun rotateToken(): ApiResult<String> = registerMutex.withLock {
        val newToken = RemoteSecrets.randomToken()
        when (val result = registerWithRetry(modToken = newToken, ignoreBackoff = true)) {
            is ApiResult.Ok -> {
                secrets.modToken = newToken
                ApiResult.Ok(newToken)
            }
            is ApiResult.Failed -> {
                result
            }
        }
    }

    /**
     * Revokes the current token: registers without one (bypassing the backoff),
     * then clears the token and the queued acks locally whatever the outcome.
     */
    suspend fun revokeToken(): ApiResult<Unit> = registerMutex.withLock {
        val result = registerWithRetry(modToken = null, ignoreBackoff = true)
        secrets.clearModToken()
        synchronized(memory) { memory.pendingAcks.clear() }
        result
    }

    /**
     * Registers if needed (also heals token drift); [force] registers anyway, at
     * most once per [FORCE_MIN_INTERVAL_MS]. Holds [registerMutex] for the whole
     * call, so it serialises with rotate/revoke.
     */
    suspend fun ensureRegistered(force: Boolean = false): ApiResult<Unit> {
        return registerMutex.withLock {
            val now = System.currentTimeMillis()
            if (!force && !registrationNeeded()) {
                _state.update {
                    it.copy(registered = true)
                }
                return ApiResult.Ok(Unit)
            }
            if (force) {
                val elapsed = now - synchronized(memory) { memory.lastForcedRegisterMs }
                if (elapsed < FORCE_MIN_INTERVAL_MS) {
                    return ApiResult.Failed(
                        reason = FailReason.RATE_LIMITED,
                        detail = "throttled",
                        retryAfterSec = ((FORCE_MIN_INTERVAL_MS - elapsed) / 1000L)
                            .toInt().coerceIn(1, 300),
                    )
                }
                synchronized(memory) { memory.lastForcedRegisterMs = now }
            }
            registerWithRetry(modToken = secrets.modToken, ignoreBackoff = false)
        }
    }

    private fun stripAllJpegs() {
        synchronized(memory) {
            for (entry in memory.pendingAcks.entries) {
                val pending = entry.value
                val result = pending.ack.result
                if (result != null && result.has("jpegB64")) {
                    entry.setValue(PendingAck(stripJpeg(pending.ack), pending.createdAtMs))
                }
            }
        }
    }

    private fun toast(message: String) {
        main.post {
            try {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        const val BACKOFF_MAX_MS = 600_000L
        const val BACKOFF_MIN_MS = 60_000L
        const val FORCE_MIN_INTERVAL_MS = 60_000L
        const val GATE_RECHECK_MS = 5_000L
        const val IDLE_INTERVAL_MS = 20_000L
        const val JPEG_MAX_AGE_MS = 60_000L
        const val LIVE_INTERVAL_MS = 3_000L
        const val PENDING_CAP = 32
    }
}
