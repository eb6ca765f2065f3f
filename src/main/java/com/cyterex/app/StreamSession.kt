package com.cyterex.app

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Immutable summary of one completed stream — the unit of the session-history
 * archive. It is a plain value, serialised to and from a compact JSON object.
 *
 * ── What is stored, and why it contains no viewer identity ──────────────
 *  - Viewer counts are kept as PER-PLATFORM PEAK NUMBERS only, keyed by the
 *    platform id. No viewer names, handles, or chat authors are stored.
 *  - Alerts are COUNTS by type, never the event text.
 *  - Streaming targets are kept as short ids; entries that look like URLs or
 *    carry query strings are dropped when read back.
 *  - `id` is random, not derived from any on-device identifier.
 */
data class StreamSession(
    val id: String,
    val startedAtMs: Long,
    val endedAtMs: Long,
    val durationSec: Long,
    /** Streaming target ids — never URLs or keys. */
    val platforms: List<String> = emptyList(),

    // ── Video ──
    val width: Int = 0,
    val height: Int = 0,
    val fps: Int = 0,
    val codec: String = "",
    val avgBitrateKbps: Int = 0,
    val peakBitrateKbps: Int = 0,
    val minBitrateKbps: Int = 0,

    // ── Network ──
    val totalBytes: Long = 0,
    val droppedFrames: Long = 0,
    val minHealth: Int = 100,
    val reconnects: Int = 0,
    val congestionSec: Int = 0,

    // ── Thermal / battery ──
    val maxThermal: Int = 0,
    val thermalEvents: Int = 0,
    val batteryStartPct: Int = -1,
    val batteryEndPct: Int = -1,

    // ── Chat / alerts (counts only) ──
    val chatMessages: Int = 0,
    val alerts: Map<String, Int> = emptyMap(),

    // ── Viewers (per-platform peak only — never identities) ──
    val peakViewers: Map<String, Int> = emptyMap(),

    // ── Recording ──
    val recorded: Boolean = false,
    val recordingBytes: Long = 0,
    val replaysSaved: Int = 0,
    val snapshots: Int = 0,

    // ── Flags ──
    val endedCleanly: Boolean = false,
    val countsPartial: Boolean = true,
) {
    /** Average bitrate in Mbps (kbps → Mbps), for display. */
    fun bitrateMbps(): Float = avgBitrateKbps / 1000f

    /** Share of the stream spent under congestion pressure, 0..100. */
    fun congestionPct(): Int {
        if (durationSec <= 0) return 0
        return (congestionSec * 100L / durationSec).toInt().coerceIn(0, 100)
    }

    /** Total bytes sent, in MiB. */
    fun sentMb(): Float = totalBytes / (1024f * 1024f)

    fun toJson(): JSONObject = JSONObject().apply {
        put(K_ID, id)
        put(K_T0, startedAtMs)
        put(K_T1, endedAtMs)
        put(K_DUR, durationSec)
        put(K_PLATFORMS, JSONArray().also { arr -> platforms.forEach { arr.put(it) } })
        put(K_W, width)
        put(K_H, height)
        put(K_FPS, fps)
        put(K_CODEC, codec)
        put(K_BR_AVG, avgBitrateKbps)
        put(K_BR_PEAK, peakBitrateKbps)
        put(K_BR_MIN, minBitrateKbps)
        put(K_BYTES, totalBytes)
        put(K_DROPPED, droppedFrames)
        put(K_HEALTH, minHealth)
        put(K_RECONNECTS, reconnects)
        put(K_CONGESTION, congestionSec)
        put(K_THERMAL, maxThermal)
        put(K_THERMAL_EV, thermalEvents)
        put(K_BAT0, batteryStartPct)
        put(K_BAT1, batteryEndPct)
        put(K_CHAT, chatMessages)
        put(K_ALERTS, JSONObject().also { o -> alerts.forEach { (k, v) -> o.put(k, v) } })
        put(K_VIEWERS, JSONObject().also { o -> peakViewers.forEach { (k, v) -> o.put(k, v) } })
        put(K_RECORDED, recorded)
        put(K_RECORD_BYTES, recordingBytes)
        put(K_REPLAYS, replaysSaved)
        put(K_SNAPSHOTS, snapshots)
        put(K_CLEAN, endedCleanly)
        put(K_PARTIAL, countsPartial)
    }

    companion object {
        // short JSON keys
        const val K_ID = "id"
        const val K_T0 = "t0"
        const val K_T1 = "t1"
        const val K_DUR = "d"
        const val K_PLATFORMS = "p"
        const val K_W = "w"
        const val K_H = "h"
        const val K_FPS = "fps"
        const val K_CODEC = "c"
        const val K_BR_AVG = "ba"
        const val K_BR_PEAK = "bp"
        const val K_BR_MIN = "bm"
        const val K_BYTES = "by"
        const val K_DROPPED = "df"
        const val K_HEALTH = "mh"
        const val K_RECONNECTS = "rc"
        const val K_CONGESTION = "cg"
        const val K_THERMAL = "th"
        const val K_THERMAL_EV = "te"
        const val K_BAT0 = "b0"
        const val K_BAT1 = "b1"
        const val K_CHAT = "cm"
        const val K_ALERTS = "al"
        const val K_VIEWERS = "pv"
        const val K_RECORDED = "rec"
        const val K_RECORD_BYTES = "recB"
        const val K_REPLAYS = "rp"
        const val K_SNAPSHOTS = "sn"
        const val K_CLEAN = "ok"
        const val K_PARTIAL = "cp"

        /** Base-36 timestamp plus a short random suffix — never derived from any device identifier. */
        fun newId(): String =
            java.lang.Long.toString(System.currentTimeMillis(), 36) + "-" +
                UUID.randomUUID().toString().take(6)

        /** Targets are short ids. Guard against a corrupt file
         *  smuggling a URL or a key into the archive. */
        private const val MAX_PLATFORM_LEN = 40
        fun sanitizePlatform(raw: String): String? {
            val v = raw.trim()
            return when {
                v.isEmpty() -> null
                v.contains("://") -> null      // looks like a URL
                '?' in v -> null        // query string = possible stream key
                '/' in v -> null
                v.length > MAX_PLATFORM_LEN -> v.take(MAX_PLATFORM_LEN)
                else -> v
            }
        }

        private fun readCounts(json: JSONObject?): Map<String, Int> {
            if (json == null) return emptyMap()
            val out = LinkedHashMap<String, Int>()
            val keys = json.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                out[k] = json.optInt(k, 0)
            }
            return out
        }

        private fun readStrings(arr: JSONArray?): List<String> {
            if (arr == null) return emptyList()
            val out = ArrayList<String>(arr.length())
            for (i in 0 until arr.length()) {
                sanitizePlatform(arr.optString(i, ""))?.let { out.add(it) }
            }
            return out
        }

        /** Tolerant of partial entries; null when the entry is unusable or fails to parse. */
        fun fromJson(o: JSONObject): StreamSession? = try {
            val sid = o.optString(K_ID, "")
            val startedAtMs = o.optLong(K_T0, 0L)
            if (sid.isEmpty() || startedAtMs <= 0L) {
                null
            } else {
                StreamSession(
                    id = sid,
                    startedAtMs = startedAtMs,
                    endedAtMs = o.optLong(K_T1, 0L),
                    durationSec = o.optLong(K_DUR, 0L),
                    platforms = readStrings(o.optJSONArray(K_PLATFORMS)),
                    width = o.optInt(K_W, 0),
                    height = o.optInt(K_H, 0),
                    fps = o.optInt(K_FPS, 0),
                    codec = o.optString(K_CODEC, ""),
                    avgBitrateKbps = o.optInt(K_BR_AVG, 0),
                    peakBitrateKbps = o.optInt(K_BR_PEAK, 0),
                    minBitrateKbps = o.optInt(K_BR_MIN, 0),
                    totalBytes = o.optLong(K_BYTES, 0L),
                    droppedFrames = o.optLong(K_DROPPED, 0L),
                    minHealth = o.optInt(K_HEALTH, 100),
                    reconnects = o.optInt(K_RECONNECTS, 0),
                    congestionSec = o.optInt(K_CONGESTION, 0),
                    maxThermal = o.optInt(K_THERMAL, 0),
                    thermalEvents = o.optInt(K_THERMAL_EV, 0),
                    batteryStartPct = o.optInt(K_BAT0, -1),
                    batteryEndPct = o.optInt(K_BAT1, -1),
                    chatMessages = o.optInt(K_CHAT, 0),
                    alerts = readCounts(o.optJSONObject(K_ALERTS)),
                    peakViewers = readCounts(o.optJSONObject(K_VIEWERS)),
                    recorded = o.optBoolean(K_RECORDED, false),
                    recordingBytes = o.optLong(K_RECORD_BYTES, 0L),
                    replaysSaved = o.optInt(K_REPLAYS, 0),
                    snapshots = o.optInt(K_SNAPSHOTS, 0),
                    endedCleanly = o.optBoolean(K_CLEAN, false),
                    countsPartial = o.optBoolean(K_PARTIAL, true),
                )
            }
        } catch (_: Exception) {
            null
        }
    }
}
