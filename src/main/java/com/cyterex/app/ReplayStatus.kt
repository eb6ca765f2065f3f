package com.cyterex.app

/**
 * Live status for utklipp-modulen.
 */
data class ReplayStatus(
    val state: ReplayState = ReplayState.IDLE,
    /** Sekunder vi har i bufferet akkurat nå. */
    val bufferSec: Int = 0,
    /** Bruk av disk i bufferet i bytes. */
    val bufferBytes: Int = 0,
    val countdown: Int = 0,
    val secondsLeft: Int = 0,
    val available: Boolean = false,
    val blockedReason: Int = 0,
    val lastError: Int = 0,
)
