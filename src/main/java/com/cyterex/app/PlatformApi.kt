package com.cyterex.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Localized message for this failure. [platform] is the site name, filled into the messages that
 * name the platform. The retry delay or HTTP status is passed on where the reason uses it.
 */
@Composable
fun ApiResult.Failed.label(platform: String): String = reason.label(platform, retryAfterSec.takeIf { reason == FailReason.RATE_LIMITED } ?: httpStatus.takeIf { reason == FailReason.HTTP } ?: 0)

/** [value] is the retry delay, the length limit or the HTTP status, depending on the reason. */
@Composable
fun FailReason.label(platform: String, value: Int = 0): String = when (this) {
    FailReason.NOT_LOGGED_IN -> stringResource(R.string.chat_err_not_logged_in)
    FailReason.MISSING_SCOPE -> stringResource(R.string.chat_err_missing_scope)
    FailReason.UNAUTHORIZED -> stringResource(R.string.chat_err_unauthorized)
    FailReason.FORBIDDEN -> stringResource(R.string.chat_err_forbidden)
    FailReason.RATE_LIMITED -> stringResource(R.string.chat_err_rate_limited, value)
    FailReason.NOT_LIVE -> stringResource(R.string.chat_err_not_live, platform)
    FailReason.UNSUPPORTED -> stringResource(R.string.chat_err_unsupported, platform)
    FailReason.TOO_LONG -> stringResource(R.string.chat_err_too_long, value)
    FailReason.OFFLINE -> stringResource(R.string.chat_err_offline)
    FailReason.HTTP -> stringResource(R.string.chat_err_http, platform, value)
}

/**
 * Classify a non-2xx response into a platform-agnostic [ApiResult.Failed]. A 403 mentioning
 * "insufficientPermissions" or "scope" and a 401 mentioning "missing scope" both map to
 * [FailReason.MISSING_SCOPE].
 */
fun classifyFailure(code: Int, json: JSONObject?, headers: Map<String, List<String>>): ApiResult.Failed {
    val message = platformMessage(json)
    val raw = json?.toString() ?: ""
    return when (code) {
        401 -> if (raw.contains("missing scope", ignoreCase = true)) {
            ApiResult.Failed(FailReason.MISSING_SCOPE, code, message, body = json)
        } else {
            ApiResult.Failed(FailReason.UNAUTHORIZED, code, message, body = json)
        }

        403 -> when {
            raw.contains("insufficientPermissions", true) ||
                raw.contains("scope", true) -> ApiResult.Failed(FailReason.MISSING_SCOPE, code, message, body = json)

            else -> ApiResult.Failed(FailReason.FORBIDDEN, code, message, body = json)
        }

        429 -> ApiResult.Failed(
            reason = FailReason.RATE_LIMITED,
            httpStatus = code,
            detail = message,
            retryAfterSec = retryAfterSec(headers),
            body = json,
        )

        else -> ApiResult.Failed(FailReason.HTTP, code, message, body = json)
    }
}

/**
 * Message from a failure body: `error.errors[0].reason: error.message`, else `drop_reason.message`,
 * else `message`, else `error`.
 */
private fun platformMessage(json: JSONObject?): String? {
    if (json == null) return null
    json.optJSONObject("error")?.let { err ->
        val reason = err.optJSONArray("errors")?.optJSONObject(0)?.optString("reason").orEmpty()
        val msg = err.optString("message").orEmpty()
        val joined = listOf(reason, msg).filter { it.isNotBlank() }.joinToString(": ")
        if (joined.isNotBlank()) return joined
    }
    json.optJSONObject("drop_reason")?.optString("message")?.takeIf { it.isNotBlank() }?.let { return it }
    json.optString("message").takeIf { it.isNotBlank() }?.let { return it }
    json.optString("error").takeIf { it.isNotBlank() }?.let { return it }
    return null
}

/** Backoff from `Retry-After` (seconds), else `Ratelimit-Reset` (epoch seconds), clamped to [0, 300]. */
private fun retryAfterSec(headers: Map<String, List<String>>): Int {
    val retryAfter = header(headers, "Retry-After")?.toLongOrNull()
    val reset = retryAfter ?: header(headers, "Ratelimit-Reset")?.toLongOrNull()?.let { epoch ->
        epoch - (System.currentTimeMillis() / 1000)
    }
    return (reset ?: 0L).coerceIn(0L, 300L).toInt()
}

/** Case-insensitive header lookup; returns the first value, trimmed. */
private fun header(headers: Map<String, List<String>>, name: String): String? =
    headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()?.trim()

/**
 * Build `?k=v&k2=v2` with each key and value UTF-8 URL-encoded, skipping pairs whose value is null.
 * Returns an empty string when no pair is left.
 */
@Throws(UnsupportedEncodingException::class)
fun encodeQuery(vararg pairs: kotlin.Pair<String, String?>): String {
    val entries = pairs.mapNotNull { (k, v) ->
        v?.let { URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(it, "UTF-8") }
    }
    if (entries.isEmpty()) return ""
    return "?" + entries.joinToString("&")
}

inline fun <T, R> ApiResult<T>.map(f: (T) -> R): ApiResult<R> = when (this) {
    is ApiResult.Ok -> ApiResult.Ok(f(value))
    is ApiResult.Failed -> this
}
