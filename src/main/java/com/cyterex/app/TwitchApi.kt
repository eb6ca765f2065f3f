package com.cyterex.app

import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONObject

// ─────────────────────────────────────────────────────────────────────────────────
// ◆ TwitchApi — Helix-клиент.
//   Контракт: ВСЕ методы — suspend, возвращают ApiResult<T>.
//   Mod-методы берут moderator_id из кэша TwitchAuth.userId; без логина →
//   FailReason.NOT_LOGGED_IN, ДО сети.
// ─────────────────────────────────────────────────────────────────────────────
class TwitchApi(internal val auth: TwitchAuth) {

    // Токен берётся из TwitchAuth, при необходимости обновляется через refreshForApi().
    internal val http = JsonHttp(
        { auth.accessTokenForApi() },
        { auth.refreshForApi() },
        // Client-Id приложения Twitch.
        mapOf("Client-Id" to "YOUR_TWITCH_CLIENT_ID"),
    )

    // Своего id (moderator_id) берём из кэша TwitchAuth. Пустой/гость → null.
    internal fun ownId(): String? = if (auth.isLoggedIn()) auth.userId.ifEmpty { null } else null

    internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /** Успех без тела → Ok(Unit); Failed возвращается как есть. */
    internal fun unit(r: ApiResult<JSONObject>): ApiResult<Unit> = when (r) {
        is ApiResult.Failed -> r
        is ApiResult.Ok -> ApiResult.Ok(Unit)
    }

    /**
     * При MISSING_SCOPE перепроверяем токен (validate), чтобы обновить список
     * скоупов. Сам результат не меняется.
     */
    internal suspend fun <T> scopeSynced(r: ApiResult<T>): ApiResult<T> {
        if (r is ApiResult.Failed && r.reason == FailReason.MISSING_SCOPE) {
            try {
                auth.validate()
            } catch (e: Exception) {
                // ошибка проверки не меняет исходный результат
            }
        }
        return r
    }

    /** null, если скоуп выдан; иначе Failed(MISSING_SCOPE) с именем скоупа. */
    internal fun requireScope(scope: String): ApiResult.Failed? =
        if (auth.hasScopes(scope)) null
        else ApiResult.Failed(FailReason.MISSING_SCOPE, 0, scope)

    // Ошибки сети → OFFLINE, прочие исключения → HTTP; отмена корутины пробрасывается.
    private suspend fun <T> guarded(block: suspend () -> ApiResult<T>): ApiResult<T> =
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failed(FailReason.OFFLINE, 0, e.message)
        } catch (e: Exception) {
            ApiResult.Failed(FailReason.HTTP, 0, e.message)
        }

    // Box-art URL из Helix содержит плейсхолдеры "{width}","{height}" — подставляем
    // реальные размеры; без плейсхолдеров URL остаётся как есть.
    private fun boxArt(tpl: String): String? = tpl.takeIf { it.isNotEmpty() }?.let {
        if ("{width}" in it) it.replace("{width}", "40").replace("{height}", "53") else it
    }

    /** Категории из Helix `data`; записи без id или name пропускаются. */
    internal fun parseCategories(arr: JSONArray?): List<CategoryHit> {
        if (arr == null) return emptyList()
        val out = ArrayList<CategoryHit>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optString("id")
            val name = o.optString("name")
            if (id.isNotEmpty() && name.isNotEmpty()) {
                out.add(CategoryHit(ChatPlatform.TWITCH, id, name, boxArt(o.optString("box_art_url"))))
            }
        }
        return out
    }

    suspend fun resolveUserId(login: String): ApiResult<String> =
        guarded(TwitchApiResolveUserIdClosure2(login, this))

    suspend fun searchCategories(query: String, limit: Int = 10): ApiResult<List<CategoryHit>> =
        guarded(TwitchApiSearchCategoriesClosure2(query, this, limit))

    /**
     * Заголовок + категория эфира (GET /channels). gameId/gameName — null,
     * если пусто. Без логина → NOT_LOGGED_IN.
     */
    suspend fun getChannelInfo(broadcasterId: String): ApiResult<StreamInfo> = guarded {
        if (!auth.isLoggedIn()) ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        else when (val r = http.get("$HELIX/channels?broadcaster_id=${enc(broadcasterId)}")) {
            is ApiResult.Failed -> r
            is ApiResult.Ok -> {
                val d = r.value.optJSONArray("data")?.optJSONObject(0)
                if (d == null) ApiResult.Failed(FailReason.HTTP, 200, "no data")
                else ApiResult.Ok(
                    StreamInfo(
                        d.optString("title"),
                        d.optString("game_id").takeIf { it.isNotEmpty() },
                        d.optString("game_name").takeIf { it.isNotEmpty() },
                    )
                )
            }
        }
    }

    suspend fun sendMessage(broadcasterUserId: String, text: String): ApiResult<String> =
        guarded(TwitchApiSendMessageClosure2(text, this, broadcasterUserId))

    suspend fun updateChannel(broadcasterId: String, title: String?, gameId: String?): ApiResult<Unit> =
        guarded(TwitchApiUpdateChannelClosure2(title, gameId, this, broadcasterId))

    /**
     * Бан/тайм-аут (POST /moderation/bans). durationSec==null → перманент,
     * иначе тайм-аут (1..1_209_600). reason — опц., ≤500.
     */
    suspend fun banUser(broadcasterId: String, userId: String, durationSec: Int? = null, reason: String? = null): ApiResult<Unit> =
        guarded {
            val own = ownId() ?: return@guarded ApiResult.Failed(FailReason.NOT_LOGGED_IN)
            requireScope("moderator:manage:banned_users") ?: run {
            val data = JSONObject().put("user_id", userId)
            if (durationSec != null) data.put("duration", durationSec.coerceIn(1, MAX_TIMEOUT_SEC))
            reason?.trim()?.takeIf { it.isNotEmpty() }?.let { data.put("reason", it.take(MAX_REASON_CHARS)) }
            val body = JSONObject().put("data", data)
            unit(scopeSynced(http.post(
                "$HELIX/moderation/bans?broadcaster_id=${enc(broadcasterId)}&moderator_id=${enc(own)}", body)))
            }
        }

    /** Снятие бана/тайм-аута (DELETE /moderation/bans). */
    suspend fun unbanUser(broadcasterId: String, userId: String): ApiResult<Unit> = guarded {
        val own = ownId() ?: return@guarded ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        requireScope("moderator:manage:banned_users") ?: unit(scopeSynced(http.delete(
            "$HELIX/moderation/bans?broadcaster_id=${enc(broadcasterId)}&moderator_id=${enc(own)}&user_id=${enc(userId)}")))
    }

    /** Удаление сообщения (DELETE /moderation/chat?message_id=). */
    suspend fun deleteMessage(broadcasterId: String, messageId: String): ApiResult<Unit> = guarded {
        val own = ownId() ?: return@guarded ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        requireScope("moderator:manage:chat_messages") ?: unit(scopeSynced(http.delete(
            "$HELIX/moderation/chat?broadcaster_id=${enc(broadcasterId)}&moderator_id=${enc(own)}&message_id=${enc(messageId)}")))
    }

    /**
     * Follower-only чат (PATCH /chat/settings). При on передаётся
     * follower_mode_duration (0..129600).
     */
    suspend fun setFollowerMode(broadcasterId: String, on: Boolean, minutes: Int = 0): ApiResult<Unit> = guarded {
        val own = ownId() ?: return@guarded ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        requireScope("moderator:manage:chat_settings") ?: run {
        val body = JSONObject().put("follower_mode", on)
        if (on) body.put("follower_mode_duration", minutes.coerceIn(0, 129_600))
        unit(scopeSynced(http.patch(
            "$HELIX/chat/settings?broadcaster_id=${enc(broadcasterId)}&moderator_id=${enc(own)}", body)))
        }
    }

    /** Чтение текущего follower_mode → (on, duration) (GET /chat/settings). */
    suspend fun getFollowerMode(broadcasterId: String): ApiResult<Pair<Boolean, Int>> = guarded {
        val own = ownId() ?: return@guarded ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        requireScope("moderator:manage:chat_settings")?.let { return@guarded it }
        when (val r = scopeSynced(http.get(
            "$HELIX/chat/settings?broadcaster_id=${enc(broadcasterId)}&moderator_id=${enc(own)}"))) {
            is ApiResult.Failed -> r
            is ApiResult.Ok -> {
                val d = r.value.optJSONArray("data")?.optJSONObject(0)
                if (d == null) ApiResult.Failed(FailReason.HTTP, 200, "no data")
                else ApiResult.Ok(d.optBoolean("follower_mode", false) to d.optInt("follower_mode_duration", 0))
            }
        }
    }

    companion object {
        // Допустимый Twitch-login: строчные буквы, цифры и '_', до 25 символов.
        internal val LOGIN_RE = Regex("^[a-z0-9_]{1,25}$")
        private const val HELIX = "https://api.twitch.tv/helix"
        // Кэш login → userId.
        internal val userIdCache = ConcurrentHashMap<String, String>()
        const val MAX_MESSAGE_CHARS = 500
        const val MAX_TITLE_CHARS = 140
        // Предел длины причины бана/тайм-аута.
        private const val MAX_REASON_CHARS = 500
        // Предел тайм-аута в секундах.
        const val MAX_TIMEOUT_SEC = 1_209_600
    }
}
