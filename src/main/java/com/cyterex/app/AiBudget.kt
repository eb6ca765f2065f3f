package com.cyterex.app

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ChatBot - pure budget/breaker logic, without android.content.
 *
 * The daily counter is keyed by the date in the device's default timezone.
 *
 * The breaker engages block():
 *  - 429 from the provider -> Retry-After, the body's retry delay or 60 s ([retrySec])
 *  - three consecutive total failures -> 300 s
 */
class AiBudget(
    private val clock: () -> Long,
    private val store: ChatBotSettingsStore,
) {
    private val _usedToday = MutableStateFlow(0)

    /** Attempts counted today. */
    val usedToday: StateFlow<Int> = _usedToday.asStateFlow()

    /** Absolute end of block, ms. 0 = not blocked. */
    private val _blockedUntilMs = MutableStateFlow(0L)

    /** Absolute end of block, ms. */
    val blockedUntilMs: StateFlow<Long> = _blockedUntilMs.asStateFlow()

    private var consecutiveFailures = 0

    init {
        val day = dayKey(clock())
        _usedToday.value =
            if (store.aiUsedDay == day) store.aiUsedToday.coerceAtLeast(0) else 0
    }

    /** Day has changed -> counter to zero. Called in used/noteSent. */
    private fun rollover(now: Long) {
        val day = dayKey(now)
        if (store.aiUsedDay != day) {
            store.aiUsedDay = day
            store.aiUsedToday = 0
        }
        _usedToday.value = store.aiUsedToday.coerceAtLeast(0)
    }

    /** Daily limit, not lower than 1. */
    @Synchronized
    fun daily(): Int = store.aiDailyBudget.coerceAtLeast(MIN_DAILY)

    /** Attempts left today. */
    @Synchronized
    fun left(): Int = (daily() - used()).coerceAtLeast(0)

    @Synchronized
    fun used(): Int {
        rollover(clock())
        return store.aiUsedToday.coerceAtLeast(0)
    }

    /** Counts one attempt against today's budget and returns the new total. */
    @Synchronized
    fun noteSent(): Int {
        rollover(clock())
        val n = store.aiUsedToday.coerceAtLeast(0) + 1
        store.aiUsedToday = n
        _usedToday.value = n
        return n
    }

    @Synchronized
    fun noteSuccess() {
        consecutiveFailures = 0
    }

    /**
     * Completely unsuccessful attempt.
     * @return true if a breaker tripped (block is already applied).
     */
    @Synchronized
    fun noteFailure(): Boolean {
        consecutiveFailures++
        if (consecutiveFailures < MAX_CONSECUTIVE_FAILURES) return false
        consecutiveFailures = 0
        block(BREAKER_SEC)
        return true
    }

    /**
     * Engage block for [secs] seconds from now. Never SHORTER than already existing.
     */
    @Synchronized
    fun block(secs: Int) {
        val until = clock() + secs.coerceIn(1, MAX_BLOCK_SEC) * 1000L
        if (until > _blockedUntilMs.value) _blockedUntilMs.value = until
    }

    @Synchronized
    fun blockedLeftSec(): Int = blockedLeftSec(_blockedUntilMs.value, clock())

    /** Cancel block and consecutive failures. */
    @Synchronized
    fun clearBlock() {
        consecutiveFailures = 0
        _blockedUntilMs.value = 0L
    }

    companion object {
        const val DEFAULT_DAILY = 200

        /** Lowest daily limit. */
        const val MIN_DAILY = 1

        const val MAX_CONSECUTIVE_FAILURES = 3

        /** Block after a 429 without Retry-After or retry delay. */
        const val FALLBACK_429_SEC = 60

        /** Breaker window after 3 failures. */
        const val BREAKER_SEC = 300

        /** Upper limit on any block. */
        const val MAX_BLOCK_SEC = 300

        /**
         * Pure countdown: seconds until the end of block, rounded UP (5.1 s = "6";
         * blocked <= now = not blocked).
         */
        fun blockedLeftSec(blockedUntilMs: Long, nowMs: Long): Int {
            if (blockedUntilMs <= nowMs) return 0
            return ((blockedUntilMs - nowMs + 999) / 1000).coerceIn(
                1,
                MAX_BLOCK_SEC.toLong()
            ).toInt()
        }

        /** Date key "yyyy-MM-dd" in the default timezone - pure function of time. */
        fun dayKey(ms: Long): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(Date(ms))

        /** Wait time after 429 in seconds: Retry-After as is, otherwise Google `retryDelay` from the body, otherwise fallback. */
        fun retrySec(f: ApiResult.Failed): Int = when {
            f.retryAfterSec > 0 -> f.retryAfterSec.coerceIn(1, MAX_BLOCK_SEC)
            else -> OpenAiCompatClient.geminiRetryDelaySec(f.body)
                .takeIf { it > 0 }?.coerceIn(1, MAX_BLOCK_SEC)
                ?: FALLBACK_429_SEC
        }
    }
}
