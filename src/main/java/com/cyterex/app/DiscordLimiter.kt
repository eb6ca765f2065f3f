package com.cyterex.app

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.delay
import java.util.ArrayDeque
import java.util.HashMap
import kotlin.math.ceil

/** Hastebegrensning per webhook. */
object DiscordLimiter {

    private const val TAG = "OneTapDiscord"

    /** Minst dette mellom henvendelser mot samme webhook. */
    const val WINDOW_MS = 2_000L

    /** Maks ventende forsøk per webhook utover det som kjøres. */
    const val MAX_QUEUE = 2

    const val BURST = 1

    /** Så lenge venter man i køen før man gir opp med [Slot.BUSY]. */
    const val MAX_WAIT_MS = 15_000L

    /** Så mange avviste svar innen [INVALID_WINDOW_MS] setter webhooken i pause. */
    const val INVALID_LIMIT = 8
    const val INVALID_WINDOW_MS = 10L * 60_000L

    /** Hvor lenge webhooken settes i pause. */
    const val INVALID_COOLDOWN_MS = 2L * 60_000L

    /** Hvor ofte en venter våkner for å sjekke køen. */
    private const val POLL_MS = 150L

    /** Utfallet av å vente i køen. */
    enum class Slot { GO, DROPPED, BUSY }

    class Ticket {
        @Volatile var dropped = false
    }

    class Bucket {
        var nextFreeAt = 0L

        /** Pause etter for mange avviste svar. */
        var cooldownUntil = 0L

        var dead = false

        val invalidAt = ArrayDeque<Long>()

        val queue = ArrayDeque<Ticket>()
    }

    private val buckets = HashMap<String, Bucket>()

    private val lock = Any()

    private fun bucket(webhook: String): Bucket =
        buckets.getOrPut(webhook) { Bucket() }

    private fun now(): Long = SystemClock.elapsedRealtime()

    /**
     * Stiller seg i køen ved [webhook] og venter på tur.
     *
     * Ventingen er delt opp og sjekkes underveis, og sovner aldri lenger enn
     * [POLL_MS]. Etter [MAX_WAIT_MS] gir man opp med [Slot.BUSY].
     */
    suspend fun await(webhook: String): Slot {
        val me = Ticket()
        val started = now()

        synchronized(lock) {
            val b = bucket(webhook)
            b.queue.addLast(me)
            while (b.queue.size > MAX_QUEUE) {
                b.queue.removeFirst().dropped = true
            }
        }

        while (true) {
            var sleepFor = POLL_MS
            synchronized(lock) {
                val b = bucket(webhook)
                if (me.dropped) return Slot.DROPPED
                if (b.dead) {
                    b.queue.remove(me)
                    return Slot.DROPPED
                }
                if (b.queue.peekFirst() === me) {
                    val wait = acquireLocked(b)
                    if (wait <= 0L) {
                        b.queue.removeFirst()
                        return Slot.GO
                    }
                    sleepFor = minOf(wait, POLL_MS)
                }
            }

            if (now() - started >= MAX_WAIT_MS) {
                synchronized(lock) { bucket(webhook).queue.remove(me) }
                return Slot.BUSY
            }
            delay(sleepFor)
        }
    }

    /**
     * Tar en plass ved [webhook] hvis den er ledig, uten å stå i kø.
     *
     * @return 0 hvis tatt, ellers millisekunder til den er ledig.
     */
    fun acquire(webhook: String): Long = synchronized(lock) { acquireLocked(bucket(webhook)) }

    private fun acquireLocked(b: Bucket): Long {
        val t = now()
        val free = maxOf(b.nextFreeAt, b.cooldownUntil)
        if (t < free) return free - t
        b.nextFreeAt = t + WINDOW_MS
        return 0L
    }

    /** Om webhooken er markert død. */
    fun isDead(webhook: String): Boolean = synchronized(lock) {
        buckets[webhook]?.dead == true
    }

    /**
     * Markerer webhooken som død og slipper alle som venter i køen under den.
     */
    fun markDead(webhook: String) {
        synchronized(lock) {
            val b = bucket(webhook)
            b.dead = true
            while (b.queue.isNotEmpty()) b.queue.removeFirst().dropped = true
        }
        Log.w(TAG, "webhook markert død — ingen flere forsøk før ny adresse lagres")
    }

    /**
     * Skyver neste ledige tid frem når svaret sier at ingen forespørsler er
     * igjen, med ventetiden oppgitt i sekunder.
     */
    fun noteHeaders(webhook: String, remaining: Int?, resetAfterSec: Double?) {
        val left = remaining ?: return
        val after = resetAfterSec ?: return
        if (left > 0 || after <= 0.0) return

        val delayMs = (after * 1000).toLong().coerceIn(0L, 300_000L)
        synchronized(lock) {
            val b = bucket(webhook)
            b.nextFreeAt = maxOf(b.nextFreeAt, now() + delayMs)
        }
    }

    /** Teller avviste svar. */
    fun noteInvalid(webhook: String) {
        synchronized(lock) {
            val b = bucket(webhook)
            val t = now()
            while (b.invalidAt.isNotEmpty() && t - b.invalidAt.peekFirst() > INVALID_WINDOW_MS) {
                b.invalidAt.removeFirst()
            }
            b.invalidAt.addLast(t)
            if (b.invalidAt.size >= INVALID_LIMIT) {
                b.cooldownUntil = t + INVALID_COOLDOWN_MS
                b.invalidAt.clear()
                Log.w(TAG, "webhook satt i pause i ${INVALID_COOLDOWN_MS / 1000} s " +
                    "etter $INVALID_LIMIT avviste svar")
            }
        }
    }

    /** Et godkjent svar nullstiller telleren. */
    fun noteOk(webhook: String) = synchronized(lock) {
        bucket(webhook).invalidAt.clear()
    }

    /** Venter minst [seconds] sekunder (1–300) før neste forsøk. */
    fun noteRetryAfter(webhook: String, seconds: Int) {
        if (seconds <= 0) return
        synchronized(lock) {
            val b = bucket(webhook)
            b.nextFreeAt = maxOf(b.nextFreeAt, now() + seconds.coerceIn(1, 300) * 1000L)
        }
    }

    /** Nullstiller alt mot en webhook. */
    fun reset(webhook: String): Unit = synchronized(lock) {
        val b = buckets.remove(webhook) ?: return
        while (b.queue.isNotEmpty()) b.queue.removeFirst().dropped = true
    }

    /** Sekunder til webhooken er ledig igjen, 0 hvis den er ledig nå. */
    fun waitSec(webhook: String): Int = synchronized(lock) {
        val b = buckets[webhook] ?: return 0
        val left = maxOf(b.nextFreeAt, b.cooldownUntil) - now()
        if (left <= 0L) 0 else ceil(left / 1000.0).toInt().coerceIn(1, 300)
    }
}
