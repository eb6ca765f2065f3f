/*
 * Holds one immutable snapshot of a live stream's state, counts, bitrates, health, thermal,
 * recording and bonding status.
 */
package com.cyterex.app

/**
 * Every field has a default, so StreamStats() alone is an idle snapshot with health 100 and all
 * counts and bitrates at zero.
 */
data class StreamStats(
    val state: StreamState = StreamState.IDLE,
    val liveCount: Int = 0,
    val totalCount: Int = 0,
    val currentBitrateKbps: Int = 0,
    val targetBitrateKbps: Int = 0,
    val congestion: Boolean = false,
    val startedAtMs: Long = 0L,
    val slots: List<SlotStatus> = emptyList(),
    val healthScore: Int = 100,
    val thermalThrottle: Boolean = false,
    val startedHotAt720: Boolean = false,
    val recording: Boolean = false,
    val recordPending: Boolean = false,
    val setupFailed: Boolean = false,
    val bondingLinks: List<BondLink> = emptyList(),
    val bitrateCapKbps: Int = 0
)
