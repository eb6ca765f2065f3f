/*
 * Searches Helix categories for a trimmed query and passes the response's data array to
 * TwitchApi.parseCategories. HTTP failures are returned unchanged.
 */
package com.cyterex.app

import org.json.JSONObject

internal class TwitchApiSearchCategoriesClosure2(
    private val query: String,
    private val api: TwitchApi,
    private val first: Int,
) : suspend () -> ApiResult<List<CategoryHit>> {

    override suspend fun invoke(): ApiResult<List<CategoryHit>> {
        val q = query.trim()
        // A blank query returns an empty list without a login check or a request.
        if (q.isEmpty()) return ApiResult.Ok(emptyList())
        if (!api.auth.isLoggedIn()) return ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        // first is clamped, so 0 becomes 1 and 250 becomes 100.
        val url = "https://api.twitch.tv/helix/search/categories?query=${api.enc(q)}&first=${first.coerceIn(1, 100)}"
        return when (val r = api.http.get(url)) {
            is ApiResult.Failed -> r
            is ApiResult.Ok -> with(api) {
                ApiResult.Ok(parseCategories((r.value as JSONObject).optJSONArray("data")))
            }
        }
    }
}
