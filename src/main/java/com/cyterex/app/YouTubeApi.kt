package com.cyterex.app

import com.cyterex.app.ApiResult.Failed
import com.cyterex.app.ApiResult.Ok
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * YouTube Data API calls. Every call made while logged in is charged to a shared daily
 * quota tally. Failures come back as typed results — [guarded] additionally turns any
 * unexpected throw into a Failed, so callers above never crash on YouTube.
 */
class YouTubeApi(private val auth: YouTubeAuth) {
    private val http = JsonHttp({ auth.accessTokenForChat() }, { auth.refreshForApi() })

    /** Best-effort tally of today's quota spend (units). */
    val quotaUsedToday: StateFlow<Int> = quotaFlow.asStateFlow()

    /** The active broadcast's current video id + chat id. 1 unit. */
    suspend fun resolveActiveBroadcast(): ApiResult<ActiveBroadcast> = guarded {
        val r = get("$BASE/liveBroadcasts?part=snippet&broadcastStatus=active" +
            "&broadcastType=all&maxResults=1", quotaCost = QUOTA_LIST)
        val ok = (r as? ApiResult.Ok)?.value
            ?: return@guarded r as Failed
        val item = ok.optJSONArray("items")?.optJSONObject(0)
        val videoId = item?.optString("id").orEmpty()
        val chatId = item?.optJSONObject("snippet")?.optString("liveChatId").orEmpty()
        if (videoId.isEmpty() || chatId.isEmpty()) Failed(FailReason.NOT_LIVE) else Ok(ActiveBroadcast(videoId, chatId))
    }

    /** Current title + category id (1 unit). Fails with NOT_LIVE when the video has no snippet. */
    suspend fun getVideoInfo(videoId: String): ApiResult<StreamInfo> = guarded {
        when (val r = fetchSnippet(videoId)) {
            is Failed -> r
            is Ok -> {
                val snip = r.value
                val catId = snip.optString("categoryId").takeIf { it.isNotEmpty() }
                // Category *names* live in a region-scoped endpoint (1 unit, cached per region),
                // so resolve via it when we have an id.
                val catName = catId?.let { (listCategories() as? Ok)?.value?.firstOrNull { c -> c.id == it }?.name }
                Ok(StreamInfo(title = snip.optString("title"), categoryId = catId, categoryName = catName))
            }
        }
    }

    /**
     * Assignable categories for [region]. `videoCategories.list` is region-scoped, so it takes a
     * `regionCode`; by default the device's country. Cached per region once a non-empty list came
     * back. ≈1 unit. Categories with `assignable == false` are filtered out.
     */
    suspend fun listCategories(region: String = Locale.getDefault().country.ifBlank { "US" }): ApiResult<List<CategoryHit>> = guarded {
        val regionCode = region.uppercase().ifBlank { "US" }
        categoryCache[regionCode]?.let { return@guarded Ok(it) }
        val url = "$BASE/videoCategories?part=snippet&regionCode=${enc(regionCode)}"
        var r = get(url, quotaCost = QUOTA_LIST)
        // On a 400 for a non-US region, fall back to US once.
        if (r is Failed && r.httpStatus == 400 && regionCode != "US") {
            categoryCache["US"]?.let { return@guarded Ok(it) }
            r = get("$BASE/videoCategories?part=snippet&regionCode=US", quotaCost = QUOTA_LIST)
        }
        when (r) {
            is Failed -> r
            is Ok -> {
                val list = parseCategories(r.value.optJSONArray("items"))
                if (list.isNotEmpty()) categoryCache[regionCode] = list
                Ok(list)
            }
        }
    }

    /**
     * Send a live-chat message as the signed-in user. Text longer than [MAX_MESSAGE_CHARS]
     * after trimming fails with TOO_LONG.
     * Returns the new message id. liveChatMessages.insert = 50 units.
     */
    suspend fun sendMessage(liveChatId: String, text: String): ApiResult<String> = guarded {
        val clean = text.trim()
        if (clean.length > MAX_MESSAGE_CHARS) Failed(FailReason.TOO_LONG, detail = "$MAX_MESSAGE_CHARS")
        else {
            val body = JSONObject().put("snippet", JSONObject()
                .put("liveChatId", liveChatId).put("type", "textMessageEvent")
                .put("textMessageDetails", JSONObject().put("messageText", clean)))
            val r = post("$BASE/liveChat/messages?part=snippet", body, quotaCost = QUOTA_WRITE)
            when (r) {
                is Failed -> r
                is Ok -> {
                    val id = r.value.optString("id").orEmpty()
                    if (id.isEmpty()) Failed(FailReason.HTTP, detail = "no message id in response") else Ok(id)
                }
            }
        }
    }

    /**
     * Timeout (duration != null) or permanently ban (null) [channelId] from the stream's chat.
     * liveChatBans.insert = 50 units. durationSeconds is raised to at least 1; permanent is
     * type "permanent" with no duration.
     */
    suspend fun banUser(liveChatId: String, channelId: String, durationSeconds: Int? = null): ApiResult<Unit> = guarded {
        val details = JSONObject()
            .put("liveChatId", liveChatId)
            .put("type", if (durationSeconds == null) "permanent" else "temporary")
            .put("bannedUserDetails", JSONObject().put("channelId", channelId))
        if (durationSeconds != null) details.put("banDurationSeconds", durationSeconds.coerceAtLeast(1))
        when (val r = post("$BASE/liveChat/bans?part=snippet",
            JSONObject().put("snippet", details), QUOTA_WRITE)) {
            is Ok -> Ok(Unit)
            is Failed -> r
        }
    }

    /** Delete one chat message by id. liveChatMessages.delete = 50 units. */
    suspend fun deleteMessage(messageId: String): ApiResult<Unit> = guarded {
        when (val r = delete("$BASE/liveChat/messages?id=${enc(messageId)}", quotaCost = QUOTA_WRITE)) {
            is Ok -> Ok(Unit)
            is Failed -> r
        }
    }

    /**
     * Overwrite a video's title and/or category via videos.update. The update always sends
     * `snippet.title` and `snippet.categoryId`, so the current snippet is fetched first and only
     * what was asked is changed. Costs ≈51 units (1 GET + 50 PUT).
     */
    suspend fun updateVideo(videoId: String, title: String?, categoryId: String?): ApiResult<Unit> = guarded {
        val newTitle = title?.trim()?.takeIf { it.isNotEmpty() }
        val newCat = categoryId?.trim()?.takeIf { it.isNotEmpty() }
        if (newTitle == null && newCat == null) {
            Ok(Unit)
        } else {
            when (val r = fetchSnippet(videoId)) {
                is Failed -> r
                is Ok -> {
                    val cur = r.value
                    val snippet = JSONObject()
                    // Round-trip the fields we track so we never silently wipe them.
                    for (k in MUTABLE_SNIPPET_FIELDS) if (cur.has(k) && !cur.isNull(k)) snippet.put(k, cur.get(k))
                    snippet.put("title", newTitle ?: cur.optString("title"))
                    snippet.put("categoryId", newCat ?: cur.optString("categoryId"))
                    val body = JSONObject().put("id", videoId).put("snippet", snippet)
                    when (val u = put("$BASE/videos?part=snippet", body, QUOTA_WRITE)) {
                        is Ok -> Ok(Unit)
                        is Failed -> u
                    }
                }
            }
        }
    }

    // ── internals ────────────────────────────────────────────────────────────

    /** The full `snippet` object of [videoId]; NOT_LIVE when the video isn't found. 1 unit. */
    private suspend fun fetchSnippet(videoId: String): ApiResult<JSONObject> {
        val r = get("$BASE/videos?part=snippet&id=${enc(videoId)}", quotaCost = QUOTA_LIST)
        @Suppress("UNCHECKED_CAST") val ok = r as? Ok<JSONObject> ?: return r
        return ok.value.optJSONArray("items")?.optJSONObject(0)?.optJSONObject("snippet")
            ?.let { Ok(it) } ?: Failed(FailReason.NOT_LIVE)
    }

    private fun parseCategories(items: JSONArray?): List<CategoryHit> {
        val out = ArrayList<CategoryHit>()
        if (items == null) return out
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue   // optJSONObject: skip nulls, don't throw
            val snip = item.optJSONObject("snippet") ?: continue
            if (!snip.optBoolean("assignable", false)) continue
            val id = item.optString("id")
            val title = snip.optString("title")
            if (id.isNotEmpty() && title.isNotEmpty()) out.add(CategoryHit(ChatPlatform.YOUTUBE, id, title, null))
        }
        return out
    }

    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /** Runs [block], turning any unexpected throw (but not cancellation) into a Failed. */
    private inline fun <T> guarded(block: () -> ApiResult<T>): ApiResult<T> =
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Failed(FailReason.HTTP, detail = e.message?.take(300))
        }

    // Each request fails fast when not logged in; otherwise its quota cost is charged before the call.
    private suspend fun get(url: String, quotaCost: Int): ApiResult<JSONObject> {
        if (!auth.isLoggedIn) return Failed(FailReason.NOT_LOGGED_IN)
        addQuota(quotaCost)
        return http.get(url)
    }

    private suspend fun post(url: String, body: JSONObject, quotaCost: Int): ApiResult<JSONObject> {
        if (!auth.isLoggedIn) return Failed(FailReason.NOT_LOGGED_IN)
        addQuota(quotaCost)
        return http.post(url, body)
    }

    private suspend fun put(url: String, body: JSONObject, quotaCost: Int): ApiResult<JSONObject> {
        if (!auth.isLoggedIn) return Failed(FailReason.NOT_LOGGED_IN)
        addQuota(quotaCost)
        return http.put(url, body)
    }

    private suspend fun delete(url: String, quotaCost: Int): ApiResult<JSONObject> {
        if (!auth.isLoggedIn) return Failed(FailReason.NOT_LOGGED_IN)
        addQuota(quotaCost)
        return http.delete(url, null)
    }

    companion object {
        private const val BASE = "https://www.googleapis.com/youtube/v3"
        // Quota units charged per call: 1 per read, 50 per write.
        private const val QUOTA_LIST = 1
        private const val QUOTA_WRITE = 50
        // One "today" tally shared by every YouTubeApi instance. Day boundary is midnight PT.
        private val quotaFlow = MutableStateFlow(0)
        private var quotaDay = ""
        private val quotaZone: TimeZone = TimeZone.getTimeZone("America/Los_Angeles")
        /** Cached assignable categories per region. */
        private val categoryCache = ConcurrentHashMap<String, List<CategoryHit>>()
        // Max characters for a live-chat message.
        const val MAX_MESSAGE_CHARS = 200
        // The snippet fields we round-trip on videos.update so a PUT never strips them.
        private val MUTABLE_SNIPPET_FIELDS = ("description tags defaultLanguage defaultAudioLanguage").split(' ')

        /**
         * Add to the units tally for the current America/Los_Angeles day (rolls over at PT
         * midnight). Charged before every request made while logged in; the count is best-effort.
         */
        @Synchronized
        private fun addQuota(units: Int) {
            val cal = Calendar.getInstance(quotaZone)
            val day = "${cal.get(Calendar.YEAR)}-${cal.get(Calendar.DAY_OF_YEAR)}"
            if (day != quotaDay) { quotaDay = day; quotaFlow.value = 0 }
            quotaFlow.value += units
        }
    }
}
