/*
 * Runs remote control commands against the streaming engine, settings, scene store and hook
 * interface, and answers each with an acknowledgement tied to the command id. execute takes one
 * mutex per command, checks the per-id result cache and the expiry, then runGuarded moves to the
 * main dispatcher and dispatch picks a handler by the type string. Each handler checks its
 * arguments and either returns a failure ack with one of the companion error codes or performs the
 * action, posts a toast and returns success. Acks are cached after any snapshot image is removed,
 * so a repeated id gets the earlier outcome with a dup flag and does not run again.
 */
package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.widget.Toast
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class RemoteCommandExecutor(
    private val context: Context,
    private val engine: StreamEngine,
    private val settings: SettingsStore,
    private val scenes: SceneStore,
    private val hooks: RemoteHooks
) {

    private val appContext = context.applicationContext
    /**
     * toast posts its work through this handler, so toasts are shown on the main thread whatever
     * thread the handler code runs on.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Held for the whole of each command, so only one command is checked, run and cached at a
     * time.
     */
    private val serial = Mutex()
    /**
     * Keyed by command id; every read and write goes through synchronized(executed) in addition to
     * the mutex.
     */
    private val executed = RemoteCommandExecutorExecutedClosure()

    suspend fun execute(cmd: RemoteCommand): RemoteAck = try {
        // NonCancellable stops a caller's cancellation from interrupting a command halfway, so the
        // cache write after runGuarded still happens once the action has run.
        withContext(NonCancellable) {
            serial.withLock {
                // The lookup runs under the mutex, so when the same id arrives twice at once, the
                // second call sees the ack the first one stored.
                val cached = synchronized(executed) { executed[cmd.id] }
                // A command id that was already handled is answered from the cache, marked as duplicate.
                if (cached != null) {
                    return@withLock duplicateOf(cached)
                }
                // An expired command is cached as well, so a retry with the same id gets the
                // expired ack back as a duplicate.
                if (cmd.isExpired()) {
                    val ack = RemoteAck(cmd.id, false, ERR_EXPIRED)
                    synchronized(executed) { executed[cmd.id] = stripForCache(ack) }
                    return@withLock ack
                }
                val ack = runGuarded(cmd)
                synchronized(executed) { executed[cmd.id] = stripForCache(ack) }
                ack
            }
        }
    } catch (e: Exception) {
        // Exceptions caught here, including any from the cache or the expiry check, produce an
        // unsupported ack that is not cached.
        RemoteAck(cmd.id, false, ERR_UNSUPPORTED)
    }

    private suspend fun runGuarded(cmd: RemoteCommand): RemoteAck = try {
        // Main.immediate runs without a redispatch when the caller is already on the main thread;
        // every handler touches the engine and hooks from there.
        withContext(Dispatchers.Main.immediate) { dispatch(cmd) }
    } catch (e: Exception) {
        RemoteAck(cmd.id, false, ERR_UNSUPPORTED)
    }

    /**
     * Matching is exact and case-sensitive; an unknown type gives unknown_type, which is cached
     * like any other ack.
     */
    private suspend fun dispatch(cmd: RemoteCommand): RemoteAck = when (cmd.type) {
        "obs_scene" -> obsScene(cmd)
        "snapshot" -> snapshot(cmd)
        "mute" -> mute(cmd)
        "torch" -> torch(cmd)
        "zoom" -> zoom(cmd)
        "bitrate_cap" -> bitrateCap(cmd)
        "reconnect" -> reconnect(cmd)
        "record" -> record(cmd)
        "set_scene" -> setScene(cmd)
        "reload_overlay" -> reloadOverlay(cmd)
        "chat" -> chat(cmd)
        "start" -> start(cmd)
        "stop" -> stop(cmd)
        else -> RemoteAck(cmd.id, false, ERR_UNKNOWN_TYPE)
    }

    private suspend fun obsScene(cmd: RemoteCommand): RemoteAck {
        val name = cmd.args.optString("name", "").trim()
        // The name must be 1 to 128 characters after trimming.
        if (name.isEmpty() || name.length > 128) return fail(cmd, ERR_BAD_ARGS)
        val obs = hooks.obs() ?: return fail(cmd, ERR_OBS_OFFLINE)
        // A missing hook, an unconfigured client or a disconnected state all give obs_offline.
        if (!obs.isConfigured || !obs.state.value.connected) {
            return fail(cmd, ERR_OBS_OFFLINE)
        }
        return when (val r = obs.setScene(name)) {
            is ApiResult.Ok -> {
                toastCmd(name, R.string.obs_title)
                ok(cmd)
            }
            is ApiResult.Failed -> when (r.reason) {
                FailReason.HTTP -> fail(cmd, ERR_UNKNOWN_SCENE)
                FailReason.OFFLINE, FailReason.UNAUTHORIZED -> fail(cmd, ERR_OBS_OFFLINE)
                else -> fail(cmd, ERR_UNSUPPORTED)
            }
        }
    }

    private suspend fun snapshot(cmd: RemoteCommand): RemoteAck {
        val source = engine.snapshots ?: return fail(cmd, ERR_UNSUPPORTED)
        // The wait is capped at SNAPSHOT_TIMEOUT_MS (5000 ms); a timeout or a null result gives
        // unsupported.
        val bitmap = withTimeoutOrNull(SNAPSHOT_TIMEOUT_MS, RemoteCommandExecutorSnapshotBmpClosure(source))
            ?: return fail(cmd, ERR_UNSUPPORTED)
        // Encoding runs on the Default dispatcher, off the main thread; a null result means no
        // JPEG within SNAPSHOT_MAX_BYTES was produced, reported as too_large.
        val b64 = withContext(Dispatchers.Default) { encodeSnapshot(bitmap) }
            ?: return fail(cmd, ERR_TOO_LARGE)
        return ok(cmd, JSONObject().put("jpegB64", b64))
    }

    // Tries a larger, better JPEG first and falls back to a smaller one if it exceeds the size limit.
    private fun encodeSnapshot(bitmap: Bitmap): String? = try {
        var jpeg = compress(bitmap, 640, 60)
        // For example, a 640-wide quality-60 JPEG of 250,000 bytes is over the 200,000 limit, so a
        // 480-wide quality-35 version is tried.
        if (jpeg == null || jpeg.size > SNAPSHOT_MAX_BYTES) {
            jpeg = compress(bitmap, 480, 35)
            if (jpeg == null || jpeg.size > SNAPSHOT_MAX_BYTES) jpeg = null
        }
        jpeg?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
    } catch (e: Exception) {
        null
    } catch (e: OutOfMemoryError) {
        null
    } finally {
        // The source bitmap is recycled in every outcome, so it must not be used after
        // encodeSnapshot returns.
        try {
            bitmap.recycle()
        } catch (ignored: Exception) {
        }
    }

    private fun compress(bitmap: Bitmap, width: Int, quality: Int): ByteArray? {
        if (bitmap.width <= 0 || bitmap.height <= 0) return null
        val scaled = if (bitmap.width > width) {
            // Long arithmetic keeps the product from overflowing; 1920x1080 scaled to width 640
            // gives 1080*640/1920 = 360, and extremely wide images are held to a height of at
            // least 1.
            val h = ((bitmap.height.toLong() * width) / bitmap.width).toInt()
            Bitmap.createScaledBitmap(bitmap, width, if (h < 1) 1 else h, true)
        } else bitmap
        return try {
            val out = ByteArrayOutputStream()
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)) null
            else out.toByteArray()
        } finally {
            // Only the scaled copy is recycled here; the original is left to the finally in
            // encodeSnapshot.
            if (scaled !== bitmap) {
                try {
                    scaled.recycle()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    private fun mute(cmd: RemoteCommand): RemoteAck {
        val on = boolArg(cmd, "on") ?: return fail(cmd, ERR_BAD_ARGS)
        engine.setMuted(on)
        val value = if (on) appContext.getString(R.string.mic_muted) else onOff(false)
        toastCmd(value, R.string.mic)
        return ok(cmd)
    }

    private fun torch(cmd: RemoteCommand): RemoteAck {
        val on = boolArg(cmd, "on") ?: return fail(cmd, ERR_BAD_ARGS)
        engine.setTorch(on)
        toastCmd(onOff(on), R.string.torch)
        return ok(cmd)
    }

    private fun zoom(cmd: RemoteCommand): RemoteAck {
        val level = numArg(cmd, "level") ?: return fail(cmd, ERR_BAD_ARGS)
        // Levels from 0.1 to 30.0 pass and are then clamped to the engine range, given in either
        // order; level 10 with range (1, 8) sets 8.
        if (level < 0.1 || level > 30.0) return fail(cmd, ERR_BAD_ARGS)
        val range = engine.zoomRange()
        val low = minOf(range.first, range.second)
        val high = maxOf(range.first, range.second)
        engine.setZoom(level.toFloat().coerceIn(low, high))
        return ok(cmd)
    }

    private fun bitrateCap(cmd: RemoteCommand): RemoteAck {
        // toInt truncates, so 2500.9 becomes 2500 before the range check.
        val kbps = numArg(cmd, "kbps")?.toInt() ?: return fail(cmd, ERR_BAD_ARGS)
        // 0 means automatic bitrate.
        if (kbps != 0 && kbps !in 300..20000) return fail(cmd, ERR_BAD_ARGS)
        engine.setBitrateCap(kbps)
        val value = if (kbps == 0) appContext.getString(R.string.auto) else "$kbps kbps"
        toastCmd(value, R.string.bitrate)
        return ok(cmd)
    }

    private fun reconnect(cmd: RemoteCommand): RemoteAck {
        val label = cmd.args.optString("label", "").trim()
        // The label must be 1 to 40 characters after trimming; a false return from
        // reconnectDestination gives unknown_label.
        if (label.isEmpty() || label.length > 40) return fail(cmd, ERR_BAD_ARGS)
        if (!engine.isStreaming) return fail(cmd, ERR_NOT_LIVE)
        if (!engine.reconnectDestination(label)) return fail(cmd, ERR_UNKNOWN_LABEL)
        toastCmd("reconnect $label")
        return ok(cmd)
    }

    private fun record(cmd: RemoteCommand): RemoteAck {
        val on = boolArg(cmd, "on") ?: return fail(cmd, ERR_BAD_ARGS)
        if (!engine.isStreaming) return fail(cmd, ERR_NOT_LIVE)
        // Only starting can be refused by the engine; stopping while live is always reported as
        // ok.
        if (on) {
            if (!engine.startRecording()) return fail(cmd, ERR_ENGINE_REFUSED)
        } else {
            engine.stopRecording()
        }
        toastCmd(appContext.getString(if (on) R.string.obs_start_record else R.string.obs_stop_record))
        return ok(cmd)
    }

    private fun setScene(cmd: RemoteCommand): RemoteAck {
        val id = cmd.args.optString("id", "").trim()
        if (id.isEmpty() || id.length > 64) return fail(cmd, ERR_BAD_ARGS)
        val scene = scenes.find(id) ?: return fail(cmd, ERR_UNKNOWN_SCENE)
        // A scene that is found but has no name counts as unknown, as does a false return from
        // applySceneById.
        if (scene.name == null) return fail(cmd, ERR_UNKNOWN_SCENE)
        val applied = applySceneById(id, engine, settings, appContext, scenes)
        if (!applied) return fail(cmd, ERR_UNKNOWN_SCENE)
        toastCmd(scene.name)
        return ok(cmd)
    }

    private fun reloadOverlay(cmd: RemoteCommand): RemoteAck {
        hooks.reloadOverlay()
        toastCmd(appContext.getString(R.string.ov_web_reload))
        return ok(cmd)
    }

    private suspend fun chat(cmd: RemoteCommand): RemoteAck {
        // The setting is checked before the text is read, so a disabled chat never reports
        // bad_args.
        if (!settings.remoteChatAllowed) return fail(cmd, ERR_CHAT_OFF)
        val text = sanitizeChat(cmd.args.optString("text", ""))
        if (text.isEmpty()) return fail(cmd, ERR_BAD_ARGS)
        if (!hooks.sendChat(text)) return fail(cmd, ERR_CHAT_FAILED)
        toast(appContext.getString(R.string.remote_chat_sent, text))
        return ok(cmd)
    }

    // Flattens line breaks and limits the message to 500 characters.
    private fun sanitizeChat(raw: String): String {
        val step = raw.replace('\r', ' ').replace('\n', ' ').trim()
        // A 600-character message keeps its first 500 characters and is trimmed again to drop a
        // space at the cut; text of only whitespace or line breaks becomes empty and is rejected.
        return if (step.length > 500) step.substring(0, 500).trim() else step
    }

    private suspend fun start(cmd: RemoteCommand): RemoteAck {
        if (!hooks.remoteStartAllowed()) return fail(cmd, ERR_REMOTE_START_OFF)
        if (engine.isStreaming) return fail(cmd, ERR_ALREADY_LIVE)
        if (!hooks.isForeground()) return fail(cmd, ERR_APP_BACKGROUND)
        if (!hooks.confirmRemoteStart()) return fail(cmd, ERR_CANCELLED)
        // Checked again because confirmRemoteStart suspends and a stream may have started while it
        // was pending.
        if (engine.isStreaming) return fail(cmd, ERR_ALREADY_LIVE)
        // This when has no else branch, so it must cover every GoLiveOutcome value and fails to
        // compile if one is added without a branch here.
        return when (hooks.startStream()) {
            GoLiveOutcome.Started -> {
                toast(appContext.getString(R.string.remote_started_by_mod))
                ok(cmd)
            }
            GoLiveOutcome.NoAccess -> fail(cmd, ERR_NO_ACCESS)
            GoLiveOutcome.NoDestinations -> fail(cmd, ERR_NO_DESTINATIONS)
            GoLiveOutcome.AlreadyLive -> fail(cmd, ERR_ALREADY_LIVE)
            GoLiveOutcome.EngineRefused -> fail(cmd, ERR_ENGINE_REFUSED)
        }
    }

    private fun stop(cmd: RemoteCommand): RemoteAck {
        if (!engine.isStreaming) return fail(cmd, ERR_NOT_LIVE)
        hooks.stopStream()
        toastCmd(appContext.getString(R.string.end_stream))
        return ok(cmd)
    }

    private fun numArg(cmd: RemoteCommand, name: String): Double? {
        // A missing key or JSON null gives null; optDouble falls back to NaN for non-numeric
        // values, which are rejected along with infinities.
        if (!cmd.args.has(name) || cmd.args.isNull(name)) return null
        val d = cmd.args.optDouble(name, Double.NaN)
        return if (d.isNaN() || d.isInfinite()) null else d
    }

    private fun boolArg(cmd: RemoteCommand, name: String): Boolean? {
        if (!cmd.args.has(name) || cmd.args.isNull(name)) return null
        val v = cmd.args.opt(name)
        // Only real booleans or the strings true and false in any case are accepted; numbers such
        // as 1 give null.
        return when (v) {
            is Boolean -> v
            is String -> when {
                v.equals("true", true) -> true
                v.equals("false", true) -> false
                else -> null
            }
            else -> null
        }
    }

    private fun fail(cmd: RemoteCommand, error: String): RemoteAck =
        RemoteAck(cmd.id, false, error)

    private fun ok(cmd: RemoteCommand, result: JSONObject? = null): RemoteAck =
        RemoteAck(cmd.id, true, null, result)

    private fun duplicateOf(ack: RemoteAck): RemoteAck {
        // A new object is built, so the cached result is not changed when dup is added; an ack
        // without a result gets a result holding only dup=true.
        val result = JSONObject()
        try {
            ack.result?.let { src ->
                val it = src.keys()
                while (it.hasNext()) {
                    val key = it.next() as String
                    result.put(key, src.opt(key))
                }
            }
            result.put("dup", true)
        } catch (ignored: Exception) {
        }
        // The original ok flag and error are kept, so a duplicate of a failure is still a failure.
        return RemoteAck(ack.id, ack.ok, ack.error, result)
    }

    // Drops the snapshot image from acks kept in the dedup cache.
    private fun stripForCache(ack: RemoteAck): RemoteAck {
        val src = ack.result
        // Acks without an image are stored as they are; a repeated snapshot id therefore returns
        // success with dup set but no jpegB64.
        if (src == null || !src.has("jpegB64")) return ack
        val stripped = JSONObject()
        try {
            val it = src.keys()
            while (it.hasNext()) {
                val key = it.next() as String
                if (key != "jpegB64") stripped.put(key, src.opt(key))
            }
        } catch (ignored: Exception) {
        }
        return ack.copy(result = stripped)
    }

    private fun onOff(on: Boolean): String =
        if (on) "on" else "off"

    private fun toastCmd(what: String, labelRes: Int? = null) {
        // With a label resource the text becomes the label, a colon and a space, followed by the
        // value; without one, only the value.
        val label = labelRes?.let { "${appContext.getString(it)}: " } ?: ""
        toast(appContext.getString(R.string.remote_cmd_toast, label + what))
    }

    private fun toast(text: String) {
        // Exceptions from Toast are caught inside the posted runnable, so a failing toast cannot
        // change an ack that has already been returned.
        main.post {
            try {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
            } catch (ignored: Exception) {
            }
        }
    }

    companion object {
        const val SNAPSHOT_MAX_BYTES = 200_000

        const val SNAPSHOT_TIMEOUT_MS = 5_000L

        const val DEDUP_CAPACITY = 200

        /**
         * These codes are the error strings carried by failing acks.
         */
        const val ERR_UNKNOWN_TYPE = "unknown_type"

        const val ERR_BAD_ARGS = "bad_args"

        const val ERR_UNSUPPORTED = "unsupported"

        const val ERR_TOO_LARGE = "too_large"

        const val ERR_EXPIRED = "expired"

        const val ERR_NOT_LIVE = "not_live"

        const val ERR_ALREADY_LIVE = "already_live"

        const val ERR_OBS_OFFLINE = "obs_offline"

        const val ERR_UNKNOWN_SCENE = "unknown_scene"

        const val ERR_UNKNOWN_LABEL = "unknown_label"

        const val ERR_ENGINE_REFUSED = "engine_refused"

        const val ERR_CHAT_OFF = "chat_off"

        const val ERR_CHAT_FAILED = "chat_failed"

        const val ERR_REMOTE_START_OFF = "remote_start_off"

        const val ERR_APP_BACKGROUND = "app_background"

        const val ERR_CANCELLED = "cancelled"

        const val ERR_NO_ACCESS = "no_access"

        const val ERR_NO_DESTINATIONS = "no_destinations"
    }
}
