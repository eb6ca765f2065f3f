/*
 * Connects to Kick chat for one chatroom over a Pusher websocket and turns incoming JSON frames
 * into unified chat messages, moderation controls and alert messages. It also offers two one-shot
 * HTTP lookups against Kick's public channel API. start launches a reconnect loop on the IO
 * dispatcher. Each pass opens a socket, subscribes to both chatroom channels, runs a heartbeat and
 * feeds every text frame to handleFrame until the socket closes or fails. The current socket is
 * shared in a volatile field so stop can close it from another thread and end the blocked read.
 */
package com.cyterex.app

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Kick-chat via Kicks offentlige Pusher-websocket (JSON-rammer over wss).
 *
 * Klienten sender pusher:subscribe for chatrooms.{id}.v2 og chatrooms.{id}; server sender
 * pusher:ping → vi svarer pusher:pong. Ved brudd kobles det til på nytt med økende ventetid
 * (2 s doblet, maks 60 s). Ingen bruker-token kreves.
 */
class KickChatSource(
    private val chatroomId: Long,
    /** Pusher-appnøkkel for Kick. */
    private val appKey: String = "YOUR_PUSHER_APP_KEY",
    private val cluster: String = "us2",
    /** Katalog som tolker Kicks inline-emotekoder ([emote:id:navn]). */
    private val emotes: EmoteCatalog? = null,
    /** Gir egen Kick-bruker-id, for å merke egne meldinger. */
    private val ownUserId: () -> String? = { null },
) : BaseChatSource(ChatPlatform.KICK) {

    // Holds the socket of the current loop pass. The loop writes it, and both the loop and stop
    // clear it; volatile so stop sees the latest socket.
    @Volatile private var ws: MiniWebSocket? = null

    // Rebuilt from cluster and appKey on every access, so each reconnect uses the same endpoint.
    private val url get() =
        "wss://ws-$cluster.pusher.com/app/$appKey?protocol=7&client=js&version=8.4.0-rc2&flash=false"

    // Frames that are not valid JSON are dropped. A ping is answered on w, the socket that
    // delivered it, not through the shared field.
    private fun handleFrame(frame: String, w: MiniWebSocket) {
        val env = try { JSONObject(frame) } catch (_: Exception) { return }
        val event = env.optString("event")
        if (event == "pusher:ping") { runCatching { w.send("{\"event\":\"pusher:pong\",\"data\":{}}") }; return }
        // data kan være en streng som er JSON → parse videre.
        val data = env.optJSONObject("data") ?: runCatching { JSONObject(env.optString("data")) }.getOrNull() ?: return

        // Events are matched by name suffix, so any prefix before the event class name is
        // accepted; frames whose data is neither an object nor a JSON string were already dropped
        // above.
        when {
            event.endsWith("ChatMessageEvent") || event.endsWith("ChatMessageSentEvent") -> {
                val content = data.optString("content")
                // A message with empty content is not published at all.
                if (content.isEmpty()) return
                val sender = data.optJSONObject("sender")
                var mod = false; var sub = false
                // moderator or broadcaster sets mod, and subscriber or founder sets sub, compared
                // case-insensitively. Entries without an object are skipped, and unknown types
                // change nothing; for example, [{"type":"Founder"}] gives sub=true and mod=false.
                sender?.optJSONObject("identity")?.optJSONArray("badges")?.let { b ->
                    for (i in 0 until b.length()) {
                        when (b.optJSONObject(i)?.optString("type")?.lowercase() ?: continue) {
                            "moderator", "broadcaster" -> mod = true
                            "subscriber", "founder" -> sub = true
                        }
                    }
                }
                // A missing, zero or negative id becomes null, so such a message can never be
                // flagged as the user's own.
                val sid = sender?.optLong("id", 0L)?.takeIf { it > 0 }?.toString()
                // A missing or empty username falls back to "Kick".
                val author = sender?.optString("username").orEmpty().ifEmpty { "Kick" }
                // Inline-emotekoder [emote:id:navn]: katalogen om den finnes, ellers bare navnet som tekst.
                val text = emotes?.learnKickInline(content)
                    ?: KICK_EMOTE.replace(content) { it.groupValues[1] }
                // Without a catalog, "hi [emote:123:wave]" becomes "hi wave" via KICK_EMOTE's
                // first group. ownUserId is read per message, so an id that appears later takes
                // effect without a restart.
                publish(
                    UnifiedMessage(
                        ChatPlatform.KICK, author, text, mod, sub,
                        messageId = data.optString("id").ifEmpty { null },
                        senderId = sid,
                        isOwn = sid != null && sid == ownUserId(),
                    )
                )
            }
            // Uses the nested message.id; a missing or empty id publishes nothing.
            event.endsWith("MessageDeletedEvent") -> {
                data.optJSONObject("message")?.optString("id")?.takeIf { it.isNotEmpty() }
                    ?.let { publishControl(ChatControl.DeleteMessage(ChatPlatform.KICK, it)) }
            }
            // A ban removes all of that user's messages by id as a string; an id of 0 or a missing
            // id is ignored.
            event.endsWith("UserBannedEvent") -> {
                data.optJSONObject("user")?.optLong("id", 0L)?.takeIf { it > 0 }
                    ?.let { publishControl(ChatControl.DeleteUser(ChatPlatform.KICK, it.toString())) }
            }
            // Chatten er tømt.
            event.endsWith("ChatroomClearEvent") -> {
                publishControl(ChatControl.ClearAll(ChatPlatform.KICK))
                return
            }
            // Sub/gift/host publiseres som varsler, ikke som vanlige chatmeldinger.
            else -> {
                // Each alert becomes kind, name and count. SUB counts months, GIFT counts entries
                // in gifted_usernames (three names give 3), and HOST counts viewers. Any other
                // event returns without publishing.
                val alert = when {
                    event.endsWith("SubscriptionEvent") ->
                        Triple(AlertKind.SUB, data.optString("username"), data.optInt("months", 0))
                    event.endsWith("GiftedSubscriptionsEvent") ->
                        Triple(AlertKind.GIFT, data.optString("gifter_username"),
                            data.optJSONArray("gifted_usernames")?.length() ?: 0)
                    event.endsWith("StreamHostEvent") ->
                        Triple(AlertKind.HOST, data.optString("host_username"), data.optInt("number_viewers", 0))
                    else -> return
                }
                val (kind, who, n) = alert
                // Alerts carry empty text, a blank name becomes "Kick", and only HOST alerts are
                // not flagged as subscriber.
                publish(
                    UnifiedMessage(
                        ChatPlatform.KICK,
                        who.ifBlank { "Kick" }, "",
                        isSub = kind != AlertKind.HOST,
                        event = kind, amount = n,
                    )
                )
            }
        }
    }

    // Builds the pusher:subscribe frame naming the channel; start sends one for each of the two
    // chatroom channel names.
    private fun subscribeFrame(channel: String) =
        JSONObject().put("event", "pusher:subscribe")
            .put("data", JSONObject().put("auth", "").put("channel", channel)).toString()

    // Does nothing for a non-positive chatroomId or while an earlier job is still active, so
    // repeated calls never open a second connection.
    override fun start(scope: CoroutineScope) {
        if (chatroomId <= 0) return
        if (job?.isActive == true) return
        job = scope.launch(Dispatchers.IO) {
            // Wait in seconds before the next attempt; reset to 2 once subscribing succeeds.
            var backoff = 2L
            while (isActive) {
                val w = MiniWebSocket(url, "https://kick.com")
                // Published before connect so stop can close a socket that is still connecting.
                ws = w
                try {
                    stateFlow.value = ChatSourceState.CONNECTING
                    w.connect()
                    w.send(subscribeFrame("chatrooms.$chatroomId.v2"))
                    w.send(subscribeFrame("chatrooms.$chatroomId"))
                    // CONNECTED is set only after both subscribe frames were sent without
                    // throwing.
                    stateFlow.value = ChatSourceState.CONNECTED; backoff = 2L
                    // A child coroutine pings every 60 s. Send errors are swallowed so that a dead
                    // socket shows up through readText instead.
                    val heartbeat = launch {
                        while (isActive) {
                            delay(60_000)
                            runCatching { w.send("{\"event\":\"pusher:ping\",\"data\":{}}") }
                        }
                    }
                    try {
                        // A null from readText ends reading like a normal close. Exceptions from
                        // connect, send or read are logged below, and both paths lead to a retry.
                        while (isActive) handleFrame(w.readText() ?: break, w)
                    } finally { heartbeat.cancel() }
                } catch (e: Exception) {
                    Log.w("OneTapChat", "kick-chat brutt: $e")
                } finally {
                    runCatching { w.close() }
                    // Clears the shared field only if it still points at this socket.
                    if (ws === w) ws = null
                    // CONNECTING means another attempt follows; IDLE means the coroutine was
                    // cancelled.
                    stateFlow.value = if (isActive) ChatSourceState.CONNECTING else ChatSourceState.IDLE
                }
                if (!isActive) break
                // Waits run 2, 4, 8, 16 and 32 s, then stay at 60 s because 64 is capped.
                delay(1000 * backoff); backoff = (backoff * 2).coerceAtMost(60L)
            }
        }
    }

    override fun stop() {
        // Closing the socket makes a blocked readText return so the loop can finish; the base
        // class handles the rest.
        runCatching { ws?.close() }; ws = null
        super.stop()
    }

    companion object {
        /** Kicks notasjon for emotes i chatmeldinger: [emote:<id>:<navn>]. */
        private val KICK_EMOTE = Regex("""\[emote:\d+:([^\]]*)]""")

        /** Henter seertallet for en kanal via Kicks offentlige API; null om kanalen ikke sender. */
        suspend fun fetchViewerCount(slug: String): Int? = withContext(Dispatchers.IO) {
            // " @StreamerName " normalizes to "streamername"; an empty result returns null without
            // a request.
            val c = slug.trim().lowercase().removePrefix("@").removePrefix("/")
            if (c.isEmpty()) return@withContext null
            try {
                val url = java.net.URL("https://kick.com/api/v2/channels/$c")
                val conn = (url.openConnection() as java.net.HttpURLConnection).apply {
                    connectTimeout = 8000; readTimeout = 8000
                    setRequestProperty("Accept", "application/json")
                    setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
                }
                try {
                    // A non-2xx status returns null with no retry.
                    if (conn.responseCode !in 200..299) return@withContext null
                    val text = conn.inputStream.bufferedReader().use { it.readText() }
                    // Mangler "livestream" eller seertallet, blir svaret null.
                    val ls = org.json.JSONObject(text).optJSONObject("livestream")
                    // A missing viewer_count maps to -1 and then null, while 0 stays 0.
                    ls?.optInt("viewer_count", -1)?.takeIf { it >= 0 }
                } finally { conn.disconnect() }
            } catch (_: Exception) { null }
        }

        /** Løser et kanalslug til numerisk chatroom-id via Kicks offentlige API. */
        suspend fun resolveChatroomId(slug: String): Long? = withContext(Dispatchers.IO) {
            val c = slug.trim().lowercase().removePrefix("@").removePrefix("/")
            if (c.isEmpty()) return@withContext null
            // v2 først, v1 som reserve.
            for (api in listOf("v2", "v1")) {
                try {
                    val url = java.net.URL("https://kick.com/api/$api/channels/$c")
                    val conn = (url.openConnection() as java.net.HttpURLConnection).apply {
                        connectTimeout = 8000; readTimeout = 8000
                        setRequestProperty("Accept", "application/json")
                        setRequestProperty("User-Agent",
                            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
                    }
                    try {
                        if (conn.responseCode !in 200..299) {
                            Log.w("OneTapChat", "kick chatroom-oppslag ($api) svarte ${conn.responseCode}")
                            continue
                        }
                        val text = conn.inputStream.bufferedReader().use { it.readText() }
                        // A missing chatroom object or id gives 0, which counts as not found.
                        val idn = org.json.JSONObject(text).optJSONObject("chatroom")?.optLong("id") ?: 0L
                        if (idn > 0L) return@withContext idn
                    } finally { conn.disconnect() }
                } catch (e: Exception) {
                    Log.w("OneTapChat", "kick chatroom-oppslag ($api) feilet: $e")
                }
            }
            // Reached only when both endpoints failed to yield a positive id.
            null
        }
    }
}
