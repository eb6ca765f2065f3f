package com.cyterex.app

import kotlin.collections.ArrayDeque

/**
 * Per-platform reply backpressure: a rolling N-replies-per-minute cap, one independent bucket per
 * platform, with samples dropped once they are at least [WINDOW_MS] old. Once the cap is spent,
 * further replies are dropped and counted per platform. `perMinute` is looked up on every acquire,
 * so a changed limit takes effect without rebuilding the budget; a non-positive value blocks every
 * reply.
 */
class ReplyBudget(
    private val perMinute: (ChatPlatform) -> Number,
    clock: () -> Long = BotClocks.SYSTEM
) {
    private val clock: () -> Long = clock

private val lock = Any()

    private val main = HashMap<ChatPlatform, ArrayDeque<Long>>()      // main reply timestamps
    private val help = HashMap<ChatPlatform, ArrayDeque<Long>>()      // help-reply sub-budget timestamps

    /** Dropped replies per platform. */
    private val droppedBy = HashMap<ChatPlatform, Int>()

    /**
     * Try to acquire one main reply for [platform] at the current clock time. True (and it records
     * a sample) while under the per-minute cap; false (and counts a dropped sample) when the cap is
     * spent. A non-positive `perMinute` blocks everything.
     */
    fun tryAcquire(platform: ChatPlatform): Boolean = synchronized(lock) { acquireMain(platform, clock()) }

    /** Dropped-sample count for [platform]. */
    fun dropped(platform: ChatPlatform): Int = synchronized(lock) { droppedBy[platform] ?: 0 }

    /** Total dropped across every platform. */
    fun droppedTotal(): Int = synchronized(lock) { droppedBy.values.sum() }

    /** Live in-window main-reply count for [platform] (purges expired samples first). */
    fun used(platform: ChatPlatform): Int = synchronized(lock) {
        val deque = main[platform] ?: return 0
        purge(deque, clock())
        deque.size
    }

    /**
     * Help replies draw on a small dedicated pool ([HELP_PER_MINUTE] per platform per minute) and
     * also spend one main sample, so they only go out while both the pool and the platform's main
     * budget have room. True (and it records a sample) when it fits; false (and counts a dropped
     * sample) when not.
     */
    fun tryAcquireHelp(platform: ChatPlatform): Boolean = synchronized(lock) {
        val now = clock()
        val deque = help.getOrPut(platform) { ArrayDeque() }
        purge(deque, now)
        if (deque.size >= HELP_PER_MINUTE) { drop(platform); return@synchronized false }
        if (!acquireMain(platform, now)) return@synchronized false
        deque.addLast(now)                                                   // record against the help sub-budget too
        true
    }

    /** Live in-window help-reply count for [platform] (purges expired samples first). */
    fun helpUsed(platform: ChatPlatform): Int = synchronized(lock) {
        val deque = help[platform] ?: return 0
        purge(deque, clock())
        deque.size
    }

    /** Reset every bucket and drop counter. */
    fun reset() = synchronized(lock) { main.clear(); help.clear(); droppedBy.clear() }

    /** Charge one main reply against the per-minute cap (records it, or counts a dropped
     *  sample). Shared by the main and help paths. Caller holds [lock]. */
    private fun acquireMain(platform: ChatPlatform, now: Long): Boolean {
        val limit = perMinute(platform).toInt()
        val deque = main.getOrPut(platform) { ArrayDeque() }
        purge(deque, now)
        if (limit <= 0 || deque.size >= limit) { drop(platform); return false }   // cap spent
        deque.addLast(now)
        return true
    }

    private fun drop(platform: ChatPlatform) { droppedBy[platform] = (droppedBy[platform] ?: 0) + 1 }

    private fun purge(deque: ArrayDeque<Long>, now: Long) {
        while (deque.isNotEmpty() && now - deque.first() >= WINDOW_MS) deque.removeFirst()
    }
    companion object {
        const val WINDOW_MS = 60_000L
        /** Dedicated help-reply sub-budget: this many per platform per minute. */
        const val HELP_PER_MINUTE = 2
    }
}
