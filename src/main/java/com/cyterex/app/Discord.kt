package com.cyterex.app

fun DiscordResult.Failed.messageRes(): Int = when {
    dead -> R.string.cap_dc_dead
    reason == FailReason.NOT_LOGGED_IN -> R.string.cap_dc_none
    reason == FailReason.OFFLINE -> R.string.cap_dc_offline
    reason == FailReason.RATE_LIMITED -> R.string.cap_dc_rate
    httpStatus == 413 -> R.string.cap_dc_too_large
    else -> R.string.cap_dc_failed
}

fun DiscordResult.Failed.messageArg(): Int =
    if (reason == FailReason.RATE_LIMITED) retryAfterSec else httpStatus
