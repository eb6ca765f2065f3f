/*
 * Polls the YouTube Data API for the signed-in user's active broadcast chat and turns each
 * returned chat item into either a control event (deletion or ban) or a UnifiedMessage published
 * through the base source. start runs one IO coroutine. It first finds a live chat id via
 * fetchLiveChatId, then pages through liveChat/messages with nextPageToken and waits at least
 * minPollMs between requests. Every request goes through authorizedGet, which retries once after a
 * 401 and a token refresh, and httpGet, which stores the HTTP status in the JSON as "_status". The
 * chat and video ids are exposed as StateFlows that are set on discovery and cleared when the
 * broadcast returns 404.
 */
package com.cyterex.app

import android.util.Log
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * YouTube-kilde: innlogget poll av `liveBroadcasts` -> `liveChat/messages` med bruker-token.
 * Venter minst [minPollMs] (eller YouTubes egen `pollingIntervalMillis` hvis den er lengre)
 * mellom kall, og tåler 403 (kvote) med lang backoff. Setter [liveChatId]/[videoId].
 */
class YouTubeChatSource(
    private val accessToken: suspend () -> String?,
    private val refreshAccessToken: suspend () -> Boolean = { false },
    private val minPollMs: Long = 8000L,
    /** Kanal-id for å merke egne kanal-meldinger. */
    private val ownChannelId: () -> String? = { null },
) : BaseChatSource(ChatPlatform.YOUTUBE) {

    // Written only by fetchLiveChatId (set) and the 404 branch of the poll loop (cleared);
    // observers see null while no broadcast is known.
    private val _liveChatId = MutableStateFlow<String?>(null)
    val liveChatId: StateFlow<String?> = _liveChatId
    private val _videoId = MutableStateFlow<String?>(null)
    val videoId: StateFlow<String?> = _videoId

    override fun start(scope: CoroutineScope) {
        // A second start while the previous job is still active is a no-op, so at most one polling
        // loop runs per source.
        if (job?.isActive == true) return
        job = scope.launch(Dispatchers.IO) {
            // Loop-local state: setting chatId back to null sends the next iteration into
            // broadcast discovery, and first marks the page right after a (re)connection.
            var chatId: String? = null
            var pageToken: String? = null
            var first = true
            while (isActive) {
                try {
                    if (chatId == null) {
                        stateFlow.value = ChatSourceState.CONNECTING
                        // No active broadcast, a failed request or missing fields all yield null,
                        // and discovery is retried after 30 s.
                        val found = fetchLiveChatId() ?: run {
                            delay(30_000); continue
                        }
                        chatId = found.first
                        // A new chat starts with no page token, and its first page is only used to
                        // obtain the next token, so earlier backlog is not republished.
                        pageToken = null
                        first = true
                    }
                    val id = chatId ?: continue
                    val url = StringBuilder(
                        "https://www.googleapis.com/youtube/v3/liveChat/messages" +
                            "?part=snippet,authorDetails&maxResults=200&liveChatId=" + URLEncoder.encode(id, "UTF-8")
                    )
                    if (pageToken != null) {
                        url.append("&pageToken=")
                        url.append(URLEncoder.encode(pageToken, "UTF-8"))
                    }
                    // Null here only means no access token could be obtained, even after a
                    // refresh.
                    val res = authorizedGet(url.toString())
                    if (res == null) {
                        stateFlow.value = ChatSourceState.ERROR; delay(30_000)
                        continue
                    }
                    // httpGet always adds _status, so the 0 default of optInt is not expected in
                    // practice.
                    val code = res.optInt("_status")
                    when {
                        code in 200..299 -> {
                            stateFlow.value = ChatSourceState.CONNECTED
                            pageToken = res.optString("nextPageToken").takeIf { it.isNotEmpty() }
                            val items = res.optJSONArray("items")
                            // Første side etter (ny) tilkobling publiseres ikke.
                            if (!first && items != null) {
                                for (i in 0 until items.length()) {
                                    val item = items.optJSONObject(i) ?: continue
                                    // Deletion and ban items are consumed as control events; other
                                    // items are parsed, and the ones parseItem rejects (null) are
                                    // dropped.
                                    if (!handleControlItem(item)) parseItem(item)?.let(::publish)
                                }
                            }
                            first = false
                            // The wait uses the larger of YouTube's interval and minPollMs: with
                            // the default 8000, a suggested 5000 waits 8000 and a suggested 12000
                            // waits 12000; a missing value falls back to minPollMs.
                            delay(maxOf(res.optLong("pollingIntervalMillis", minPollMs), minPollMs))
                        }
                        code == 403 -> { // kvote / API ikke aktivert / ikke live
                            Log.w("OneTapChat", "youtube-chat 403 (kvote/deaktivert)")
                            // chatId and pageToken are kept, so after the 5-minute backoff polling
                            // resumes where it stopped.
                            stateFlow.value = ChatSourceState.ERROR; delay(5 * 60_000)
                        }
                        code == 404 -> { // broadcast borte
                            // Clearing chatId makes the next iteration rediscover the broadcast,
                            // which also resets pageToken and first.
                            chatId = null; _liveChatId.value = null; _videoId.value = null
                            delay(30_000)
                        }
                        else -> {
                            Log.w("OneTapChat", "youtube-chat HTTP $code")
                            stateFlow.value = ChatSourceState.ERROR; delay(30_000)
                        }
                    }
                } catch (e: Exception) {
                    Log.w("OneTapChat", "youtube-chat feilet: $e")
                    // Any exception from the request or parsing leaves chatId and pageToken
                    // unchanged and retries after 15 s.
                    stateFlow.value = ChatSourceState.ERROR; delay(15_000)
                }
            }
        }
    }

    /** Henter aktiv liveBroadcast; setter liveChatId og videoId. */
    private suspend fun fetchLiveChatId(): Pair<String, String>? {
        // maxResults=1 means only the first active broadcast is considered.
        val res = authorizedGet(
            "https://www.googleapis.com/youtube/v3/liveBroadcasts" +
                "?part=snippet&broadcastStatus=active&broadcastType=all&maxResults=1"
        ) ?: return null
        if (res.optInt("_status") !in 200..299) return null
        val item = res.optJSONArray("items")?.optJSONObject(0) ?: return null
        val snippet = item.optJSONObject("snippet") ?: return null
        val id = snippet.optString("liveChatId").takeIf { it.isNotEmpty() } ?: return null
        val vid = item.optString("id")
        // An empty video id is exposed as null, while the returned pair keeps it as is; start only
        // reads the chat id.
        _liveChatId.value = id; _videoId.value = vid.takeIf { it.isNotEmpty() }
        return id to vid
    }

    /**
     * Håndterer slettede meldinger og utestengte brukere ved å publisere kontrollhendelser.
     * Returnerer true hvis elementet var en slik kontrollhendelse.
     */
    private fun handleControlItem(item: org.json.JSONObject): Boolean {
        val snippet = item.optJSONObject("snippet") ?: return false
        // Both event types return true even when their id field is missing, so they never reach
        // parseItem as chat text.
        when (snippet.optString("type")) {
            "messageDeletedEvent" -> {
                snippet.optJSONObject("messageDeletedDetails")?.optString("deletedMessageId")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { publishControl(ChatControl.DeleteMessage(ChatPlatform.YOUTUBE, it)) }
                return true
            }
            "userBannedEvent" -> {
                snippet.optJSONObject("userBannedDetails")?.optJSONObject("bannedUserDetails")
                    ?.optString("channelId")?.takeIf { it.isNotEmpty() }
                    ?.let { publishControl(ChatControl.DeleteUser(ChatPlatform.YOUTUBE, it)) }
                return true
            }
            else -> return false
        }
    }

    /**
     * Auth-GET med én 401-bevisst retry: token hentes → 401 → refresh → hent token på nytt →
     * forespørsel ett forsøk til. Null bare hvis ingen token lar seg skaffe.
     */
    private suspend fun authorizedGet(url: String): JSONObject? {
        val token = accessToken() ?: return null
        val res = httpGet(url, token)
        // Every non-401 result, including 403, 404 and other errors, goes straight to the caller
        // for handling by status.
        if (res.optInt("_status") != 401) return res
        // If the refresh fails, the original 401 response is returned and the poll loop takes its
        // generic-error branch.
        if (!refreshAccessToken()) return res
        val newToken = accessToken() ?: return null
        // The retried result is returned whatever its status, so a second 401 does not cause
        // another refresh.
        return httpGet(url, newToken)
    }

    /** GET som returnerer JSON-svaret med HTTP-statusen lagt inn som `_status`. */
    private fun httpGet(url: String, bearer: String): JSONObject {
        // The connection is blocking, which is why the poll loop runs on Dispatchers.IO.
        val conn = (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 15_000
            setRequestProperty("Authorization", "Bearer $bearer")
        }
        val code = conn.responseCode
        // Non-2xx bodies come from errorStream, which can be null; that case becomes an empty
        // text.
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
        // An empty or non-JSON body becomes an empty object, so callers can always read _status.
        val json = try { JSONObject(text.ifEmpty { "{}" }) } catch (_: Exception) { JSONObject() }
        return json.put("_status", code)
    }

    private fun parseItem(item: org.json.JSONObject): UnifiedMessage? {
        val snippet = item.optJSONObject("snippet") ?: return null
        val type = snippet.optString("type")
        if (type in SKIP_TYPES) return null
        val author = item.optJSONObject("authorDetails")
        val channelId = author?.optString("channelId")?.takeIf { it.isNotEmpty() }
        // Super Chat details take precedence over Super Sticker details; either one marks the
        // message as paid.
        val details = snippet.optJSONObject("superChatDetails")
            ?: snippet.optJSONObject("superStickerDetails")
        // For example, an amount of "$5.00" with the comment "great stream" gives "$5.00 · great
        // stream", and a sticker without a comment gives just the amount.
        val text = if (details != null) {
            listOf(details.optString("amountDisplayString"), details.optString("userComment"))
                .filter { it.isNotEmpty() }.joinToString(" · ")
        } else {
            snippet.optString("displayMessage")
                .ifEmpty { snippet.optJSONObject("textMessageDetails")?.optString("messageText").orEmpty() }
        }
        // Items with no displayable text are dropped, including membership events that carry no
        // message.
        if (text.isBlank()) return null
        val name = author?.optString("displayName").orEmpty().ifEmpty { "YouTube" }
        val isMod = author?.optBoolean("isChatModerator") == true || author?.optBoolean("isChatOwner") == true
        // Membership event types mark the sender as subscribed even when isChatSponsor is false.
        val isSub = author?.optBoolean("isChatSponsor") == true || type in MEMBER_TYPES
        val isPaid = details != null

        // Order matters: membershipGiftingEvent is also in MEMBER_TYPES, so it has to be checked
        // before that branch to yield GIFT instead of SUB.
        val eventKind = when {
            details != null -> com.cyterex.app.AlertKind.TIP            // Super Chat / sticker
            type == "membershipGiftingEvent" -> com.cyterex.app.AlertKind.GIFT
            type in MEMBER_TYPES -> com.cyterex.app.AlertKind.SUB       // nytt medlemskap/milepæl/gaveaksept
            else -> null
        }
        // amount carries only the gift count, and is 0 for other items; Super Chat money appears
        // only in text.
        val giftCount = snippet.optJSONObject("membershipGiftingDetails")?.optInt("giftMembershipsCount", 0) ?: 0

        // An empty item id becomes null, and isOwn calls ownChannelId() again for each message, so
        // the result follows any change to it.
        return UnifiedMessage(
            platform = ChatPlatform.YOUTUBE,
            user = name,
            text = text,
            isMod = isMod,
            isSub = isSub,
            isDonation = isPaid,
            event = eventKind,
            amount = giftCount,
            messageId = item.optString("id").ifEmpty { null },
            senderId = channelId,                             // for å merke egne kanal-meldinger
            isOwn = (channelId != null && channelId == ownChannelId()),
        )
    }

    // SKIP_TYPES are dropped before parsing, and MEMBER_TYPES drive both isSub and the SUB/GIFT
    // event kind.
    private companion object {
        // Hendelsestyper som ikke vises som meldinger.
        val SKIP_TYPES = setOf(
            "chatEndedEvent", "tombstone",
            "sponsorOnlyModeStartedEvent", "sponsorOnlyModeEndedEvent",
        )
        // Medlemskap-hendelser; avsenderen merkes som medlem og hendelsen som SUB/GIFT.
        val MEMBER_TYPES = setOf(
            "newSponsorEvent", "memberMilestoneChatEvent",
            "membershipGiftingEvent", "giftMembershipReceivedEvent",
        )
    }
}
