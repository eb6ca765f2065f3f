package com.cyterex.app

import java.util.HashMap

/**
 * In-app chat-poll tally.
 *
 * A poll has [optionCount] numbered choices. Each chatter gets one vote: a chat
 * message counts if its first word (after an optional "!vote"/"!poll"/"vote"
 * prefix) is a number in 1..optionCount, optionally followed by '.', ')' or ':'.
 * A repeat message from the same chatter changes their vote (moved out of their
 * prior bucket; re-voting the same option is not a change).
 *
 * Thread-safe.
 */
class PollCounter(requested: Int) {

    /** Clamped to 1..[MAX_OPTIONS]. */
    val optionCount: Int = requested.coerceIn(1, MAX_OPTIONS)

    private val votes = HashMap<String, Int>()      // senderKey -> option index 0-based
    private val counts = IntArray(optionCount)

    /**
     * Record a chat line for [senderKey]. The vote is counted only when
     * [timestampMs] lies within [fromMs]..[toMs] and [senderKey] is not blank.
     * Returns true iff the tally actually changed (new vote or a different option).
     */
    fun vote(senderKey: String, text: String, timestampMs: Long, fromMs: Long, toMs: Long): Boolean {
        synchronized(this) {
            if (timestampMs < fromMs || timestampMs > toMs) return false
            if (senderKey.isBlank()) return false
            val idx = parseOption(text, optionCount) ?: return false
            val prev = votes[senderKey]
            if (prev == idx) return false           // re-voting the same option — no change
            votes[senderKey] = idx
            if (prev != null) counts[prev] = (counts[prev] - 1).coerceAtLeast(0)
            counts[idx]++
            return true
        }
    }

    fun counts(): IntArray = synchronized(this) { counts.copyOf() }

    fun reset() {
        synchronized(this) {
            votes.clear()
            java.util.Arrays.fill(counts, 0)
        }
    }

    fun total(): Int = synchronized(this) { counts.sum() }

    companion object {
        /** Upper bound on a single poll's options. */
        const val MAX_OPTIONS = 25

        private val PREFIXES = listOf("!vote", "!poll", "vote")

        /**
         * The 0-based option index a chat line counts as, or null if it isn't a vote.
         * The chosen token, with trailing '.', ')' or ':' removed, must be a whole
         * number in 1..[max].
         */
        fun parseOption(text: String, max: Int): Int? {
            val tokens = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            if (tokens.isEmpty()) return null
            // Skip a leading "!vote"/"!poll"/"vote" so "!vote 2" still reads its 2.
            val head = if (tokens.size >= 2 && tokens[0].lowercase() in PREFIXES) {
                tokens[1]
            } else {
                tokens[0]
            }
            val o = head.trimEnd('.', ')', ':').toIntOrNull() ?: return null
            return if (o in 1..max) o - 1 else null
        }
    }
}
