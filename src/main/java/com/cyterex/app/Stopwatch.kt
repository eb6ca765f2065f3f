package com.cyterex.app

import org.json.JSONObject

/**
 * Stopwatch state, stored as JSON `{ elapsedMs, runningSinceMs }`.
 *
 * Pure value class. All mutations return a new instance; no I/O here.
 *
 * Stopwatch model:
 *   - `elapsedMs`: time accumulated before the most recent start
 *   - `runningSinceMs`: epoch-ms when the current run started, or 0 when paused
 *
 * Elapsed time in running state: `elapsedMs + (now - runningSinceMs)`.
 * Elapsed time in paused state: `elapsedMs`.
 */
data class Stopwatch(
    val elapsedMs: Long = 0L,
    val runningSinceMs: Long = 0L
) {
    val running: Boolean get() = runningSinceMs > 0L

    fun elapsed(nowMs: Long): Long =
        elapsedMs + if (runningSinceMs > 0L) (nowMs - runningSinceMs).coerceAtLeast(0L) else 0L

    fun start(nowMs: Long): Stopwatch =
        if (running) this else copy(runningSinceMs = nowMs)

    fun stop(nowMs: Long): Stopwatch {
        if (!running) return this
        return Stopwatch(elapsedMs = elapsed(nowMs), runningSinceMs = 0L)
    }

    fun reset(): Stopwatch = Stopwatch()

    fun toJson(): JSONObject = JSONObject().apply {
        put("elapsedMs", elapsedMs)
        put("runningSinceMs", runningSinceMs)
    }

    companion object {
        fun fromJson(j: JSONObject?): Stopwatch {
            if (j == null) return Stopwatch()
            val elapsed = j.optLong("elapsedMs", 0L)
            val runningSince = j.optLong("runningSinceMs", 0L)
            return Stopwatch(
                elapsedMs = if (elapsed < 0) 0L else elapsed,
                runningSinceMs = if (runningSince < 0) 0L else runningSince
            )
        }
    }
}
