package com.cyterex.app

import android.content.Context

private const val TAG = "ObsRemote"

private const val STATUS_POLL_MS = 10_000L

private const val PANEL_SHOT_MS = 1_000L

private const val SWITCHER_TICK_MS = 1_000L

private const val SWITCH_RETRY_MS = 5_000L

private const val BROKEN_HEALTH = 30

private const val BROKEN_HOLD_MS = 15_000L

private const val DIRECT_GRACE_MS = 5_000L

private const val DIRECT_MAIN_WINDOW_MS = 10_000L

/** Minimum gap between accepted audio-level ticks. */
private const val METER_MIN_INTERVAL_MS = 80L

/** OBSWebSocket close code 4009 = authentication failed. */
private const val OBS_CLOSE_AUTH_FAILED = 4009

/** User-facing text for a failed OBS request — prefer the backend's explicit detail, else map the
 *  machine [FailReason] to localized text. */
internal fun obsFailText(context: Context, r: ApiResult.Failed): String {
    val d = r.detail
    if (!d.isNullOrBlank()) return d
    val app = context.applicationContext
    return when (r.reason) {
        FailReason.OFFLINE -> app.getString(R.string.chat_err_offline)
        FailReason.NOT_LOGGED_IN -> app.getString(R.string.chat_err_not_logged_in)
        FailReason.MISSING_SCOPE -> app.getString(R.string.chat_err_missing_scope)
        FailReason.UNAUTHORIZED -> app.getString(R.string.chat_err_unauthorized)
        FailReason.FORBIDDEN -> app.getString(R.string.chat_err_forbidden)
        FailReason.RATE_LIMITED -> app.getString(
            R.string.chat_err_rate_limited,
            r.retryAfterSec,
        )
        FailReason.NOT_LIVE -> app.getString(R.string.chat_err_not_live, "OBS")
        FailReason.UNSUPPORTED -> app.getString(R.string.chat_err_unsupported, "OBS")
        FailReason.TOO_LONG -> app.getString(R.string.chat_err_too_long, 0)
        FailReason.HTTP -> app.getString(R.string.chat_err_http, "OBS", r.httpStatus)
    }
}
