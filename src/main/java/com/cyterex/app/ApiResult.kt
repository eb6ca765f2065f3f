/*
 * Wraps an API call's outcome as either a value or a failure that carries its reason, HTTP status,
 * detail text, Retry-After seconds and error body.
 */
package com.cyterex.app

import org.json.JSONObject

/** Typed outcome of one API call. The failure reason survives, so callers
 *  can show *why* a call failed. `.orNull` bridges back to a nullable value. */
sealed class ApiResult<out T> {
    data class Ok<T>(val value: T) : ApiResult<T>()
    data class Failed(
        val reason: FailReason,
        /** HTTP status when the request got a response, else 0. */
        val httpStatus: Int = 0,
        /** Human-oriented failure text, or null when there is none. */
        val detail: String? = null,
        /** Retry-After seconds, else 0. */
        val retryAfterSec: Int = 0,
        /** The parsed error body JSON when the request got one. */
        val body: JSONObject? = null,
    ) : ApiResult<Nothing>()

    /**
     * Failed extends ApiResult<Nothing>, so it fits any ApiResult<T>, and orNull gives null for
     * it.
     */
    val orNull: T? get() = (this as? Ok)?.value

    val isOk: Boolean get() = this is Ok
}

/** Why an API call failed. */
enum class FailReason { OFFLINE, HTTP, UNAUTHORIZED, FORBIDDEN, MISSING_SCOPE, NOT_LOGGED_IN, NOT_LIVE, RATE_LIMITED, TOO_LONG, UNSUPPORTED }

/** The value of an Ok; a failure goes to [onFailed], which returns from the caller. */
inline fun <T> ApiResult<T>.valueOrFailed(onFailed: (ApiResult.Failed) -> Nothing): T = when (this) {
    is ApiResult.Ok -> value
    is ApiResult.Failed -> onFailed(this)
}
