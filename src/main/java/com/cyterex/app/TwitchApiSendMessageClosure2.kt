/*
 * Sends a trimmed chat message as the logged-in user to broadcasterId and returns the new
 * message_id. Local checks run before any request, in this order: emptiness, length, sender id,
 * then scope. The POST result passes through scopeSynced before its data is read.
 */
package com.cyterex.app

import org.json.JSONObject

internal class TwitchApiSendMessageClosure2(
    private val text: String,
    private val api: TwitchApi,
    private val broadcasterId: String,
) : suspend () -> ApiResult<String> {

    override suspend fun invoke(): ApiResult<String> {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return ApiResult.Failed(FailReason.HTTP, httpStatus = 0, detail = "empty")
        // Counts code points rather than UTF-16 chars, so an emoji stored as a surrogate pair
        // counts once toward the 500 limit.
        if (trimmed.codePointCount(0, trimmed.length) > 500) {
            return ApiResult.Failed(FailReason.TOO_LONG, httpStatus = 0, detail = "500")
        }
        val me = api.ownId() ?: return ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        api.requireScope("user:write:chat")?.let { return it }
        val body = JSONObject()
            .put("broadcaster_id", broadcasterId).put("sender_id", me).put("message", trimmed)
        return when (val r = api.scopeSynced(api.http.post("https://api.twitch.tv/helix/chat/messages", body))) {
            is ApiResult.Failed -> r
            is ApiResult.Ok -> {
                val item = (r.value as JSONObject).optJSONArray("data")?.optJSONObject(0)
                    ?: return ApiResult.Failed(FailReason.HTTP, httpStatus = 200, detail = "no data")
                // A missing is_sent is treated as sent. For a dropped message, the detail is the
                // drop_reason message, or the drop_reason code when the message is empty.
                if (!item.optBoolean("is_sent", true)) {
                    val reason = item.optJSONObject("drop_reason")
                    ApiResult.Failed(
                        FailReason.HTTP,
                        httpStatus = 200,
                        detail = reason?.optString("message")?.ifEmpty { null }
                            ?: item.optJSONObject("drop_reason")?.optString("code"),
                    )
                } else ApiResult.Ok(item.optString("message_id"))
            }
        }
    }
}
