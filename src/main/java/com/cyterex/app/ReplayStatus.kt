package com.cyterex.app

/**
 * Live status for utklipp-modulen.
 */
data class ReplayStatus(
    val state: ReplayState = ReplayState.IDLE,
    /** Sekunder vi har i bufferet akkurat nå. */
    val spanSec: Int = 0,
    /** Bruk av disk i bufferet i bytes. */
    val bytesUsed: Int = 0,
    val countdownSec: Int = 0,
    val bufferedSec: Int = 0,
    val ready: Boolean = false,
    val blockedReason: Int = 0,
    val message: Int = 0,
)
