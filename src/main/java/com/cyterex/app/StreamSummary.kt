package com.cyterex.app

// What a finished stream looked like. Durations in seconds; bitrates in kbps.
data class StreamSummary(
    val durationSec: Long,
    val avgBitrateKbps: Int,
    val minBitrateKbps: Int,
    val minHealth: Int,
    val reconnects: Int,
    val thermalEvents: Int,
    val congestionSec: Int,
    val platforms: String,
    val recorded: Boolean,
)

/** The summary shown when [this] stream has ended. */
fun StreamSession.toSummary() = StreamSummary(
    durationSec, avgBitrateKbps, minBitrateKbps, minHealth, reconnects,
    thermalEvents, congestionSec, platforms.joinToString(", "), recorded,
)
