package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Platform-live watchdog: asks Twitch and Kick whether the channel is live,
 * debounces OFFLINE verdicts per destination and triggers a one-time repair
 * once a drop is confirmed.
 */
class PlatformWatch(val context: Context) {

    private val twitch by lazy { TwitchAuth(context) }
    private val kick   by lazy { KickAuth(context) }

    /** Consecutive-OFFLINE strikes per destId; [STRIKES_BEFORE_REPAIR]
     *  is the debounce.  Reset to 0 on any LIVE verdict. */
    private val strikes = mutableMapOf<String, Int>()
    /** Destinations a repair has already been attempted for; cleared only by [reset]. */
    private val repaired = mutableSetOf<String>()

    enum class Verdict { LIVE, OFFLINE, UNKNOWN }

    data class Status(
        val destId: String,
        val label: String,
        val verdict: Verdict,
        /** True for a confirmed OFFLINE verdict when a repair was already
         *  attempted earlier or the repair call itself reported failure. */
        val repairFailed: Boolean = false,
    )

    /** Check + repair each provided destination.  [repair] is called with the
     *  destination label once a destination reaches [STRIKES_BEFORE_REPAIR]
     *  consecutive OFFLINE verdicts, at most once per destination until [reset].
     *  Returns the per-destination verdicts. */
    suspend fun check(
        dests: List<Destination>,
        repair: (label: String) -> Boolean,
    ): List<Status> {
        val out = mutableListOf<Status>()
        for (d in dests) {
            val v = verdictFor(d.id)
            if (v == Verdict.UNKNOWN) {
                out += Status(d.id, d.displayName, v)
                continue
            }
            if (v == Verdict.LIVE) {
                strikes[d.id] = 0
                out += Status(d.id, d.displayName, v)
                continue
            }
            // OFFLINE — debounce so one transient blip does not trigger a repair.
            val s = (strikes[d.id] ?: 0) + 1
            strikes[d.id] = s
            var failed = false
            if (s >= STRIKES_BEFORE_REPAIR && (!repaired.add(d.id) || !repair(d.displayName))) failed = true
            out += Status(d.id, d.displayName, v, failed)
        }
        return out
    }

    /** Forget every debounce strike and the "already repaired" latch. */
    fun reset() { strikes.clear(); repaired.clear() }

    /** Platform viewer counts for Twitch + Kick, keyed by destination label.
     *  Destinations without a count (unsupported or failed call) are left out. */
    suspend fun viewers(dests: List<Destination>): Map<String, Int> {
        val out = LinkedHashMap<String, Int>()
        for (d in dests) {
            val count = when (d.id) {
                "twitch" -> twitch.fetchViewerCount()
                "kick"   -> kick.fetchViewerCount()
                else     -> null
            }
            if (count != null) out[d.displayName] = count
        }
        return out
    }

    private suspend fun verdictFor(destId: String): Verdict = withContext(Dispatchers.IO) {
        when (destId) {
            "twitch" -> when (twitch.isLiveOnPlatform()) {
                true  -> Verdict.LIVE
                false -> Verdict.OFFLINE
                null  -> Verdict.UNKNOWN
            }
            "kick" -> when (kick.isLiveOnPlatform()) {
                true  -> Verdict.LIVE
                false -> Verdict.OFFLINE
                null  -> Verdict.UNKNOWN
            }
            else -> Verdict.UNKNOWN  // no platform check for other destinations
        }
    }

    companion object {
        /** Consecutive-OFFLINE polls before the watchdog attempts a repair. */
        const val STRIKES_BEFORE_REPAIR = 2

        /** Poll interval in seconds. */
        const val POLL_SECONDS = 30L
    }
}
