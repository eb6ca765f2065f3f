/*
 * Tracks cooldown timestamps per command slot, per slot-and-sender pair and per floor key, and
 * reports the whole seconds left. Callers ask the LeftSec methods, then record with noteRun or
 * noteFloor. Methods lock the instance, while each map is separately synchronized for direct
 * access.
 */
package com.cyterex.app

import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap

class BotRuntimeState {

    val lastRunMs: MutableMap<String, Long> =
        Collections.synchronizedMap(HashMap<String, Long>())
    /**
     * Keys are slot|sender, and the Lru cap of MAX_USER_ENTRIES means a long-idle sender can be
     * evicted and lose their per-user cooldown.
     */
    val lastRunByUser: MutableMap<String, Long> =
        Collections.synchronizedMap(Lru(MAX_USER_ENTRIES))
    val lastFloorMs: MutableMap<String, Long> =
        Collections.synchronizedMap(HashMap<String, Long>())

    private fun userKey(slot: String, senderKey: String) = "$slot|$senderKey"

    @Synchronized
    fun floorLeftSec(key: String, cooldownSec: Int, nowMs: Long): Int = leftSec(lastFloorMs[key], cooldownSec, nowMs)

    @Synchronized
    fun globalLeftSec(slot: String, cooldownSec: Int, nowMs: Long): Int = leftSec(lastRunMs[slot], cooldownSec, nowMs)

    @Synchronized
    fun noteFloor(key: String, nowMs: Long) {
        lastFloorMs[key] = nowMs
    }

    @Synchronized
    fun noteRun(slot: String, senderKey: String, role: BotRole, nowMs: Long) {
        // Owner runs record nothing, so they never start a global or per-user cooldown.
        if (role == BotRole.OWNER) return
        lastRunMs[slot] = nowMs
        lastRunByUser[userKey(slot, senderKey)] = nowMs
    }

    @Synchronized fun reset() {
        lastRunMs.clear(); lastRunByUser.clear(); lastFloorMs.clear()
    }

    @Synchronized fun userLeftSec(slot: String, senderKey: String, cooldownSec: Int, nowMs: Long): Int =
        leftSec(lastRunByUser[userKey(slot, senderKey)], cooldownSec, nowMs)

    // Access-ordered map that drops the least recently used entry once it grows past max.
    class Lru(private val max: Int) : LinkedHashMap<String, Long>(64, 0.75f, true) {
        public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?) = size > max
    }

    companion object {
        const val MAX_USER_ENTRIES = 500

        fun leftSec(lastMs: Long?, cooldownSec: Int, nowMs: Long): Int {
            if (cooldownSec <= 0 || lastMs == null) return 0
            val deadlineMs = lastMs + cooldownSec * 1000L
            // Remaining time rounds up to whole seconds and is clamped to 1..cooldownSec. With
            // last 10000, cooldown 5 and now 12500, the deadline is 15000 and (2500+999)/1000
            // gives 3.
            return if (nowMs >= deadlineMs) 0
            else (((deadlineMs - nowMs) + 999L) / 1000L).coerceIn(1L, cooldownSec.toLong())
                .toInt()
        }
    }
}
