/*
 * Patches only the channel fields that were given, after a login and scope check, and maps the
 * result through api.unit.
 */
package com.cyterex.app

import org.json.JSONObject

internal class TwitchApiUpdateChannelClosure2(
    private val title: String?,
    private val gameId: String?,
    private val api: TwitchApi,
    private val broadcasterId: String,
) : suspend () -> ApiResult<Unit> {

    override suspend fun invoke(): ApiResult<Unit> {
        val body = JSONObject()
        title?.trim()?.let {
            // The limit applies to code points of the trimmed title, and an over-long title fails
            // before any request is made.
            if (it.codePointCount(0, it.length) > 140) {
                return ApiResult.Failed(FailReason.TOO_LONG, httpStatus = 0, detail = "140")
            }
            body.put("title", it)
        }
        gameId?.let { body.put("game_id", it) }
        // With both fields null there is nothing to change, so the call succeeds without a login
        // check.
        if (body.length() == 0) return ApiResult.Ok(Unit)
        if (!api.auth.isLoggedIn()) return ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        api.requireScope("channel:manage:broadcast")?.let { return it }
        val url = "https://api.twitch.tv/helix/channels?broadcaster_id=${api.enc(broadcasterId)}" // PATCH
        return api.unit(api.scopeSynced(api.http.patch(url, body)))
    }
}
