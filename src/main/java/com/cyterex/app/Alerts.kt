/*
 * Builds an AlertGate that reads fresh StreamStats on every check and lets alerts through unless a
 * live stream is struggling.
 */
package com.cyterex.app

/** Whether queued alerts may show now. */
fun interface AlertGate {
    fun isOpen(): Boolean
}

// Minimum health score at which the gate stays open during a live stream.
private const val MIN_HEALTH = 60

/** Built-in adapter: open when not streaming, or when the stream is healthy. */
fun streamHealthGate(stats: () -> StreamStats): AlertGate = AlertGate {
    val s = stats()
    val live = s.state == StreamState.LIVE
    !live || !s.congestion && !s.thermalThrottle && s.healthScore >= MIN_HEALTH
}
