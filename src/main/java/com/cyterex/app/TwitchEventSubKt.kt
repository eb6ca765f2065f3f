/*
 * Connects to Twitch EventSub over a websocket, subscribes the session through Helix and
 * republishes each notification as an AlertEvent. start launches an IO coroutine that loops: it
 * checks login and scopes, opens a MiniWebSocket, and feeds each frame to handle, which calls
 * subscribe on session_welcome. subscribe posts one Helix subscription per entry of
 * EVENTSUB_TYPES. Progress is published on status and alerts on the alerts SharedFlow. stop
 * cancels the loop and closes the socket, and start does nothing while the persisted enabled flag
 * is false.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

private const val ES_URL = "wss://eventsub.wss.twitch.tv/ws"
private const val ES_SUBS = "https://api.twitch.tv/helix/eventsub/subscriptions"
private const val ES_TAG = "OneTapEventSub"

// EventSub subscription types, each paired with its version string.
val EVENTSUB_TYPES: List<Pair<String, String>> = listOf(
    "channel.channel_points_custom_reward_redemption.add" to "1", // custom channel-point reward redeemed
    "channel.poll.begin" to "1",
    "channel.poll.end" to "1",
    "channel.prediction.begin" to "1",
    "channel.prediction.end" to "1",
    "channel.hype_train.begin" to "2",
    "channel.hype_train.end" to "2",
)

/** Map one EventSub notification to an AlertEvent, or null for an unknown type or a blank sender. */
fun eventSubToAlert(type: String, e: JSONObject): AlertEvent? {
    // The second AlertEvent argument is the who slot; for polls and predictions it holds the
    // title, so an untitled poll or prediction is dropped by the blank check at the end.
    val out: AlertEvent? = when (type) {
        "channel.channel_points_custom_reward_redemption.add" -> {
            val reward = e.optJSONObject("reward")?.optString("title").orEmpty().trim()
            val input = e.optTrimmed("user_input")
            // Falls back to the login name when the display name is empty.
            val who = e.optTrimmed("user_name").ifEmpty { e.optTrimmed("user_login") }
            // Empty parts are dropped: reward "Hydrate" with input "now" gives "Hydrate: now", and
            // with no input just "Hydrate".
            AlertEvent(AlertKind.REDEEM, who, listOf(reward, input).filter { it.isNotEmpty() }.joinToString(": "), ChatPlatform.TWITCH)
        }
        "channel.poll.begin" -> {
            val title = e.optTrimmed("title")
            val choices = titles(e, "choices")
            AlertEvent(AlertKind.POLL, title, choices, ChatPlatform.TWITCH)
        }
        "channel.poll.end" -> {
            val title = e.optTrimmed("title")
            val choices = e.optJSONArray("choices")
            // maxByOrNull keeps the first of tied choices; the result is null when the array is
            // absent or holds no objects.
            val top = choices?.let { arr ->
                (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                    .maxByOrNull { it.optInt("votes", 0) }
            }
            // A top choice "Yes" with 12 votes gives "Yes (12)"; with 0 votes, or no top choice,
            // the summary is empty.
            val summary = top?.let { "${it.optString("title")} (${it.optInt("votes")})".takeIf { _ -> top.optInt("votes", 0) > 0 }.orEmpty() }.orEmpty()
            AlertEvent(AlertKind.POLL, title, summary, ChatPlatform.TWITCH)
        }
        "channel.prediction.begin" -> {
            val title = e.optTrimmed("title")
            val outcomes = titles(e, "outcomes")
            AlertEvent(AlertKind.PREDICTION, title, outcomes, ChatPlatform.TWITCH)
        }
        "channel.prediction.end" -> {
            val title = e.optTrimmed("title")
            // Empty when absent; then only an outcome whose id is also missing or empty would
            // match below.
            val winnerId = e.optTrimmed("winning_outcome_id")
            val outcomes = e.optJSONArray("outcomes")
            // The first outcome whose id equals the winner supplies the title; no match gives an
            // empty summary.
            val summary = outcomes?.let { arr ->
                (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                    .firstOrNull { it.optString("id") == winnerId }?.optString("title")
            }.orEmpty()
            AlertEvent(AlertKind.PREDICTION, title, summary, ChatPlatform.TWITCH)
        }
        "channel.hype_train.begin" -> {
            // Level defaults to 1 when the field is absent.
            val level = e.optInt("level", 1)
            AlertEvent(AlertKind.HYPE, "Hype train", "$level", ChatPlatform.TWITCH)
        }
        "channel.hype_train.end" -> AlertEvent(AlertKind.HYPE, "Hype train", e.optInt("level", 1).toString(), ChatPlatform.TWITCH)
        else -> null
    }
    // Drops events with a blank who, e.g. a redemption carrying neither user_name nor user_login.
    return out?.takeIf { it.who.isNotBlank() }
}

/**
 * optString gives "" for a missing key, so callers never see null.
 */
private fun JSONObject.optTrimmed(key: String): String = optString(key).trim()

private fun titles(e: JSONObject, key: String): String {
    val arr = e.optJSONArray(key) ?: return ""
    // Non-object entries and blank titles are skipped before take(4), so up to four usable titles
    // are kept even when earlier entries are blank.
    return (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.optString("title")?.takeIf { t -> t.isNotBlank() } }
        .take(4).joinToString(" / ")
}

/**
 * Twitch EventSub over its websocket: on session_welcome it subscribes the session to
 * [EVENTSUB_TYPES] through Helix, then turns each notification into an alert ([eventSubToAlert]).
 * Opt-in ([enabled]); reconnects with a growing wait while it runs.
 */
class TwitchEventSub(context: Context, private val auth: TwitchAuth) {
    /**
     * Within this class the file stores only the enabled flag.
     */
    private val prefs = context.applicationContext.getSharedPreferences("twitch_eventsub", Context.MODE_PRIVATE)
    private val http = JsonHttp({ accessToken() }, { auth.refreshForApi() }, mapOf("Client-Id" to "YOUR_TWITCH_CLIENT_ID"))
    /**
     * The running read loop; start checks isActive on it so a second call while running returns at
     * once.
     */
    private var job: Job? = null
    @Volatile private var ws: MiniWebSocket? = null

    private val _status = MutableStateFlow(EventSubStatus.OFF)
    val status: StateFlow<EventSubStatus> = _status

    /**
     * The buffer lets tryEmit succeed without suspending while up to 16 alerts wait for slow
     * collectors; with no collector, alerts are discarded.
     */
    private val _alerts = MutableSharedFlow<AlertEvent>(extraBufferCapacity = 16)
    val alerts: SharedFlow<AlertEvent> = _alerts

    /**
     * Read from preferences on every access, so it reflects the last toggle.
     */
    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(v) = prefs.edit { putBoolean("enabled", v) }

    /** The card's switch: keeps its state and the setting in step and tells observers. */
    fun onEnabledToggled(state: MutableState<Boolean>, on: Boolean) {
        // Order matters: UI state, then the stored flag, then bump, so anything reacting to the
        // counter reads the new value.
        state.value = on
        enabled = on
        TwitchEventsHolder.bump()
    }

    internal fun accessToken(): String? = auth.accessTokenForApi()

    fun start(scope: CoroutineScope) {
        if (job?.isActive == true || !enabled) return
        job = scope.launch(Dispatchers.IO) {
            // Retry wait in seconds: 2, 4, 8, 16, 32, then capped at 60.
            var backoff = 2L
            while (isActive) {
                // Ends the loop for good rather than retrying; a later start call is needed once
                // login or scopes are fixed.
                if (!auth.isLoggedIn() || auth.missingEventScopes.isNotEmpty()) { _status.value = EventSubStatus.NEEDS_LOGIN; break }
                val w = MiniWebSocket(ES_URL)
                // Published so stop can close the socket from outside the loop.
                ws = w
                try {
                    _status.value = EventSubStatus.CONNECTING
                    w.connect()
                    while (isActive) {
                        // Sampled before handling the frame, so the welcome frame that first sets
                        // CONNECTED does not reset the backoff; only a later frame on a working
                        // connection does.
                        val healthy = _status.value == EventSubStatus.CONNECTED
                        // A null read ends this connection, as does handle returning false.
                        if (!handle(w.readText() ?: break)) break
                        if (healthy) backoff = 2L
                    }
                } catch (e: Exception) {
                    // Cancellation is an Exception too: it is logged here, and the isActive check
                    // below then ends the loop.
                    Log.w(ES_TAG, "eventsub: $e")
                } finally {
                    runCatching { w.close() }
                    // The identity check leaves ws alone if it was replaced or cleared meanwhile.
                    if (ws === w) ws = null
                }
                // NEEDS_LOGIN set by subscribe ends the loop without a retry.
                if (!isActive || _status.value == EventSubStatus.NEEDS_LOGIN) break
                // ERROR is shown during the wait even after a clean close.
                _status.value = EventSubStatus.ERROR
                delay(1000 * backoff); backoff = (backoff * 2).coerceAtMost(60L)
            }
        }
    }

    fun stop() {
        // Status is forced to OFF; the cancelled loop breaks on its isActive check and does not
        // overwrite it.
        job?.cancel(); job = null
        runCatching { ws?.close() }; ws = null
        _status.value = EventSubStatus.OFF
    }

    // One websocket message; false ends this connection.
    private suspend fun handle(frame: String): Boolean {
        // Unparseable frames are ignored and the connection is kept.
        val msg = try { JSONObject(frame) } catch (_: Exception) { return true }
        val payload = msg.optJSONObject("payload") ?: return true
        // Any other message_type falls through and keeps the connection.
        when (msg.optJSONObject("metadata")?.optString("message_type")) {
            "session_welcome" -> return subscribe(payload.optJSONObject("session")?.optString("id").orEmpty())
            "notification" -> {
                // A missing type becomes "", which eventSubToAlert maps to null.
                val type = payload.optJSONObject("subscription")?.optString("type").orEmpty()
                // tryEmit never suspends; an alert is lost if the buffer is full.
                payload.optJSONObject("event")?.let { eventSubToAlert(type, it) }?.let { _alerts.tryEmit(it) }
            }
        }
        return true
    }

    // Subscribes the session to every type; a refused token or scope asks for a new login.
    private suspend fun subscribe(session: String): Boolean {
        // Stops at the first failure, and later types are not attempted.
        for ((type, version) in EVENTSUB_TYPES) {
            // The condition uses auth.userId, so only the logged-in user's own channel is
            // subscribed.
            val body = JSONObject().put("type", type).put("version", version)
                .put("condition", JSONObject().put("broadcaster_user_id", auth.userId))
                .put("transport", JSONObject().put("method", "websocket").put("session_id", session))
            val r = http.post(ES_SUBS, body)
            if (r is ApiResult.Failed) {
                // Only these three reasons count as login problems; any other failure gives ERROR
                // and a retry after the backoff.
                val login = r.reason == FailReason.UNAUTHORIZED || r.reason == FailReason.MISSING_SCOPE || r.reason == FailReason.NOT_LOGGED_IN
                _status.value = if (login) EventSubStatus.NEEDS_LOGIN else EventSubStatus.ERROR
                return false
            }
        }
        // Set only after all seven subscriptions succeed.
        _status.value = EventSubStatus.CONNECTED
        return true
    }
}
