package com.cyterex.app

/**
 * Summary of one completed capture: when it started, how long it ran, which platforms
 * it went to and how the session went (bitrate, health, reconnects, congestion, thermal,
 * battery, chat, alerts, viewers, recording, replays, snapshots and whether it ended cleanly).
 */
object CaptureIndex {
data class Row(
    val id: String,
    val startedAtMs: Long,
    val durationSec: Long,
    val platforms: String,
    val quality: String,
    val avgBitrateKbps: Int,
    val peakBitrateKbps: Int,
    val minBitrateKbps: Int,
    val totalBytes: Long,
    val droppedFrames: Long,
    val minHealth: Int,
    val reconnects: Int,
    val congestionSec: Int,
    val thermalEvents: Int,
    val thermalLabel: String,
    val batteryStartPct: Int,
    val batteryEndPct: Int,
    val chatMessages: Int,
    val alerts: Int,
    /** Largest viewer count seen; null when none is known. */
    val peakViewers: Int?,
    val recorded: Boolean,
    val replaysSaved: Int,
    val snapshots: Int,
    /** True when the session did not end cleanly. */
    val unclean: Boolean,
)
}

/** One history row for the capture panel; [fmt] formats the peak thermal level. */
fun StreamSession.toCaptureRow(fmt: String): CaptureIndex.Row = CaptureIndex.Row(
    id = id,
    startedAtMs = startedAtMs,
    durationSec = durationSec,
    platforms = platforms.joinToString(", "),
    quality = if (height > 0) "${height}p$fps" else "",
    avgBitrateKbps = avgBitrateKbps,
    peakBitrateKbps = peakBitrateKbps,
    minBitrateKbps = minBitrateKbps,
    totalBytes = totalBytes,
    droppedFrames = droppedFrames,
    minHealth = minHealth,
    reconnects = reconnects,
    congestionSec = congestionSec,
    thermalEvents = thermalEvents,
    thermalLabel = if (maxThermal > 0) runCatching { fmt.format(maxThermal) }.getOrDefault("$maxThermal") else "",
    batteryStartPct = batteryStartPct,
    batteryEndPct = batteryEndPct,
    chatMessages = chatMessages,
    alerts = alerts.values.sum(),
    peakViewers = peakViewers.values.maxOrNull(),
    recorded = recorded,
    replaysSaved = replaysSaved,
    snapshots = snapshots,
    unclean = !endedCleanly,
)
