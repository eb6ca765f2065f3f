/*
 * Wraps Kick's public REST endpoints in suspend functions that return ApiResult values, with every
 * request going through one JsonHttp client that reads tokens and refreshes from the shared
 * KickAuth. Each public call checks login first, builds a query string or JSON body, sends it, and
 * maps the JSON reply to a typed Ok or a Failed. Calls tied to a scope run inside withScope, which
 * turns a forbidden reply into MISSING_SCOPE when the auth already lists that scope as missing.
 * introspectScopes stores the token's granted scopes in the auth.
 */
package com.cyterex.app

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/** Kick public API calls for chat, channel info, categories and moderation. */
class KickApi(private val auth: KickAuth) {
    /**
     * Lambdas are passed rather than a token value, so the token is read from the auth whenever
     * the client calls them.
     */
    private val http = JsonHttp({ auth.accessTokenForApi() }, { auth.refreshForApi() })

    private fun <T> notLoggedIn(): ApiResult<T> =
        ApiResult.Failed(FailReason.NOT_LOGGED_IN)

    /**
     * Drops the JSON payload of a success; a Failed is returned as it is.
     */
    private fun unit(res: ApiResult<JSONObject>): ApiResult<Unit> = when (res) {
        is ApiResult.Failed -> res
        is ApiResult.Ok -> ApiResult.Ok(Unit)
    }

    /**
     * Skips entries that are not objects, have no positive id, or have an empty name, and stops as
     * soon as limit hits are collected. With limit 2 and entries {id 0}, {id 5, "A"}, {id 7, "B"},
     * {id 9, "C"}, the result is A and B, and id 9 is never read. An empty thumbnail gives a null
     * image.
     */
    private fun parseCategories(arr: JSONArray?, limit: Int): List<CategoryHit> {
        if (arr == null) return emptyList()
        val out = ArrayList<CategoryHit>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optLong("id", 0L)
            val name = o.optString("name")
            if (id > 0L && name.isNotEmpty()) {
                out += CategoryHit(
                    platform = ChatPlatform.KICK,
                    id = id.toString(),
                    name = name,
                    imageUrl = o.optString("thumbnail").takeIf { it.isNotEmpty() },
                )
                if (out.size >= limit) break
            }
        }
        return out
    }

    suspend fun searchCategories(query: String, limit: Int = 10): ApiResult<List<CategoryHit>> {
        if (!auth.isLoggedIn) return notLoggedIn()
        val q = query.trim()
        // A blank query returns an empty Ok without sending any request.
        if (q.isEmpty()) return ApiResult.Ok(emptyList())
        val enc = URLEncoder.encode(q, "UTF-8")
        // Clamps the limit, so 0 becomes 1 and 250 becomes 100.
        val cappedLimit = limit.coerceIn(1, 100)
        var res = http.get("$BASE/v2/categories?name=$enc&limit=$cappedLimit")
        // On a 404 from v2 it retries v1, which takes no limit parameter, so the cap is then
        // applied only by parseCategories.
        if (res is ApiResult.Failed && res.httpStatus == 404) {
            res = http.get("$BASE/v1/categories?q=$enc")
        }
        return when (res) {
            is ApiResult.Failed -> res
            is ApiResult.Ok -> ApiResult.Ok(parseCategories(res.value.optJSONArray("data"), cappedLimit))
        }
    }

    suspend fun getChannelInfo(): ApiResult<StreamInfo> {
        if (!auth.isLoggedIn) return notLoggedIn()
        return withScope(SCOPE_CHANNEL_READ) {
            val res = http.get("$BASE/v1/channels")
            when (res) {
                is ApiResult.Failed -> res
                is ApiResult.Ok -> {
                    // Only the first entry of data is used; an empty or absent array becomes an
                    // HTTP failure that carries status 200.
                    val ch = res.value.optJSONArray("data")?.optJSONObject(0)
                        ?: return@withScope ApiResult.Failed(
                            FailReason.HTTP,
                            200,
                            "no channel in response",
                        )
                    val cat = ch.optJSONObject("category")
                    // A missing category or an id of 0 gives a null categoryId, and an empty name
                    // gives a null categoryName.
                    val catId = cat?.let { c ->
                        val id = c.optLong("id", 0L)
                        if (id > 0L) id.toString() else null
                    }
                    ApiResult.Ok(
                        StreamInfo(
                            title = ch.optString("stream_title"),
                            categoryId = catId,
                            categoryName = cat?.optString("name")?.takeIf { it.isNotEmpty() },
                        ),
                    )
                }
            }
        }
    }

    /** [POST /token/introspect] — granted scopes of the current token; caches them via [KickAuth.storeScopes]. */
    suspend fun introspectScopes(): Set<String>? {
        if (!auth.isLoggedIn) return null
        // Read before the request goes out and handed to storeScopes together with the scopes.
        val tokenAtStart = auth.refreshTokenForCompare()
        return when (val res = http.post("$BASE/v1/token/introspect", null)) {
            is ApiResult.Failed -> null
            is ApiResult.Ok -> {
                val o = res.value.optJSONObject("data")
                // A reply with no "active" field counts as active; only an explicit false rejects
                // it.
                if (o != null && (!o.has("active") || o.optBoolean("active", true))) {
                    val s = o.optString("scope")
                    val set = buildSet {
                        // Splits on single spaces, so the empty pieces left by doubled spaces are
                        // dropped.
                        for (t in s.split(' ')) {
                            if (t.isNotEmpty()) add(t)
                        }
                    }
                    // An empty scope set returns null and stores nothing; any request failure also
                    // returns null, without its reason.
                    if (set.isNotEmpty()) {
                        auth.storeScopes(set, tokenAtStart)
                        set
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }
    }

    suspend fun sendMessage(text: String): ApiResult<String> {
        if (!auth.isLoggedIn) return notLoggedIn()
        // Counts UTF-16 chars, so a 501-char text fails with TOO_LONG and detail "500".
        if (text.length > MAX_MESSAGE_CHARS) {
            return ApiResult.Failed(FailReason.TOO_LONG, detail = "$MAX_MESSAGE_CHARS")
        }
        // Without a broadcaster id the call reports NOT_LOGGED_IN.
        val id = auth.ensureBroadcasterUserId() ?: return notLoggedIn()
        val body = JSONObject()
            .put("content", text)
            .put("type", "user")
            .put("broadcaster_user_id", id)
        return withScope(SCOPE_CHAT_WRITE) {
            when (val res = http.post("$BASE/v1/chat", body)) {
                is ApiResult.Failed -> res
                is ApiResult.Ok -> {
                    val data = res.value.optJSONObject("data")
                    // Only an explicit is_sent false counts as a failure; a reply with no data
                    // gives Ok with an empty id.
                    if (data != null && data.has("is_sent") && !data.optBoolean("is_sent", true)) {
                        ApiResult.Failed(FailReason.HTTP, 200, "not sent")
                    } else {
                        ApiResult.Ok(data?.optString("message_id") ?: "")
                    }
                }
            }
        }
    }

    suspend fun deleteMessage(messageId: String): ApiResult<Unit> {
        if (!auth.isLoggedIn) return notLoggedIn()
        // A blank id fails with UNSUPPORTED before any request is made; other ids are Uri-encoded
        // into the path.
        if (messageId.isBlank()) {
            return ApiResult.Failed(FailReason.UNSUPPORTED)
        }
        return withScope(SCOPE_CHAT_MESSAGE_MANAGE) {
            unit(http.delete("$BASE/v1/chat/${Uri.encode(messageId)}"))
        }
    }

    suspend fun updateChannel(title: String?, categoryId: Long?): ApiResult<Unit> {
        if (!auth.isLoggedIn) return notLoggedIn()
        val body = JSONObject()
        if (title != null) body.put("stream_title", title)
        // A category id of 0 or below is left out, while an empty title is still sent.
        if (categoryId != null && categoryId > 0) body.put("category_id", categoryId)
        // With nothing to change, it returns Ok without sending a request.
        if (body.length() == 0) return ApiResult.Ok(Unit)
        return withScope(SCOPE_CHANNEL_WRITE) {
            unit(http.patch("$BASE/v1/channels", body))
        }
    }

    /**
     * Ban a chatter (broadcaster = authed user). [durationSec] null = permanent.
     * The value is divided by 60 (rounded up) and clamped to 1..[MAX_BAN_MINUTES].
     */
    suspend fun banUser(
        userId: Long,
        durationSec: Int? = null,
        reason: String? = null,
    ): ApiResult<Unit> {
        if (!auth.isLoggedIn) return notLoggedIn()
        if (userId <= 0L) return ApiResult.Failed(FailReason.UNSUPPORTED)
        val id = auth.ensureBroadcasterUserId() ?: return notLoggedIn()
        val body = JSONObject()
            .put("broadcaster_user_id", id)
            .put("user_id", userId)
        durationSec?.let {
            // 30 s becomes (30+59)/60 = 1 minute and 61 s becomes 2; 0 s gives 0, which is raised
            // to 1; 700000 s gives 11667, which is cut to 10080.
            body.put("duration", ((it + 59) / 60).coerceIn(1, MAX_BAN_MINUTES)) // round up, clamp to the limit
        }
        // A reason that is only whitespace is left out; otherwise it is trimmed and then cut to
        // 100 chars.
        reason?.trim()?.takeIf { it.isNotEmpty() }?.let {
            body.put("reason", it.take(MAX_REASON_CHARS))
        }
        return withScope(SCOPE_MODERATION_BAN) {
            unit(http.post("$BASE/v1/moderation/bans", body))
        }
    }

    suspend fun unbanUser(userId: Long): ApiResult<Unit> {
        if (!auth.isLoggedIn) return notLoggedIn()
        if (userId <= 0L) return ApiResult.Failed(FailReason.UNSUPPORTED)
        val id = auth.ensureBroadcasterUserId() ?: return notLoggedIn()
        val body = JSONObject()
            .put("broadcaster_user_id", id)
            .put("user_id", userId)
        return withScope(SCOPE_MODERATION_BAN) {
            // The ban to remove is named in a body sent with the DELETE, not in the path.
            unit(http.delete("$BASE/v1/moderation/bans", body))
        }
    }

    /** Turns a FORBIDDEN failure into MISSING_SCOPE when [requiredScope] is among the auth's missing scopes. */
    private suspend fun <T> withScope(requiredScope: String, block: suspend () -> ApiResult<T>): ApiResult<T> {
        val res = block()
        // Only FORBIDDEN failures are looked at; the status, detail and retry delay are kept in
        // the new failure, and every other result passes through unchanged.
        if (res is ApiResult.Failed && res.reason == FailReason.FORBIDDEN) {
            if (requiredScope in auth.missingScopes) {
                return ApiResult.Failed(
                    FailReason.MISSING_SCOPE, res.httpStatus, res.detail, res.retryAfterSec,
                )
            }
        }
        return res
    }

    companion object {
        private const val BASE = "https://api.kick.com/public"
        const val MAX_MESSAGE_CHARS = 500

        /** Longest ban duration sent: one week in minutes. */
        private const val MAX_BAN_MINUTES = 7 * 24 * 60

        /** Ban reasons are cut to this length. */
        private const val MAX_REASON_CHARS = 100

        private const val SCOPE_CHAT_WRITE = "chat:write"
        private const val SCOPE_CHANNEL_WRITE = "channel:write"
        private const val SCOPE_CHANNEL_READ = "channel:read"
        private const val SCOPE_CHAT_MESSAGE_MANAGE = "moderation:chat_message:manage"
        private const val SCOPE_MODERATION_BAN = "moderation:ban"
    }
}
