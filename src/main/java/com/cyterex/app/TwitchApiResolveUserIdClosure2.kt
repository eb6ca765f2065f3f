/*
 * Normalizes the login and checks it against TwitchApi.LOGIN_RE, then returns an ApiResult
 * carrying either the id or a FailReason. A Helix hit is written to the shared
 * TwitchApi.userIdCache, so later calls for the same lowercased login skip the network.
 */
package com.cyterex.app

import org.json.JSONObject

/**
 * login → numeric user id.  Resolution order: self shortcut → process cache →
 * Helix lookup with the user token (result is cached).
 */
internal class TwitchApiResolveUserIdClosure2(
    private val login: String,
    private val api: TwitchApi,
) : suspend () -> ApiResult<String> {

    override suspend fun invoke(): ApiResult<String> {
        val lower = login.trim().lowercase()
        if (!TwitchApi.LOGIN_RE.matches(lower)) return ApiResult.Failed(FailReason.HTTP, httpStatus = 0, detail = lower)
        // The comparison ignores case. If the stored userId is empty, resolution falls through to
        // the cache and then the lookup.
        if (lower == api.auth.login.lowercase() && api.auth.userId.isNotEmpty()) return ApiResult.Ok(api.auth.userId)
        TwitchApi.userIdCache[lower]?.let { return ApiResult.Ok(it) }
        if (!api.auth.isLoggedIn()) return ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        return when (val r = api.http.get("https://api.twitch.tv/helix/users?login=${api.enc(lower)}")) {
            is ApiResult.Failed -> r
            is ApiResult.Ok -> {
                val id = (r.value as JSONObject).optJSONArray("data")
                    ?.optJSONObject(0)?.optString("id").orEmpty()
                // An empty or missing data array is reported as a 404 failure with the login as
                // detail, and nothing is cached.
                if (id.isEmpty()) ApiResult.Failed(
                    FailReason.HTTP, httpStatus = 404, detail = lower,
                )
                else {
                    TwitchApi.userIdCache[lower] = id
                    ApiResult.Ok(id)
                }
            }
        }
    }
}
