package com.cyterex.app

import kotlin.random.Random

object WheelMath {

    const val SPIN_MS = 6_000L
    const val MIN_TURNS = 4
    const val MAX_TURNS = 6

    val WEIGHT_RANGE = 1..100

    /** One weight per option: a missing weight counts as 1, all clamped to [WEIGHT_RANGE]. */
    fun weightsFor(w: Widget): List<Int> = w.options.indices
        .map { i -> (w.options.getOrNull(i)?.let { w.weights.getOrNull(i) } ?: 1).coerceIn(WEIGHT_RANGE) }

    /**
     * Cumulative sector boundaries in degrees, from 0 up to 360. Negative
     * weights count as 0; if all weights are 0 the sectors are equal.
     */
    fun bounds(weights: List<Int>): FloatArray {
        val w = weights.map { maxOf(0, it) }
        val total = w.sum().toFloat()
        val out = FloatArray(w.size + 1)
        var acc = 0f
        w.forEachIndexed { i, x ->
            acc += if (total > 0f) 360f * x / total else 360f / w.size
            out[i + 1] = acc
        }
        if (w.isNotEmpty()) out[w.size] = 360f
        return out
    }

    /** The option under the static top marker, given the wheel's angle. */
    fun winnerAt(weights: List<Int>, wheelAngle: Float): Int {
        val b = bounds(weights)
        if (b.size < 2) return -1
        val t = norm(-wheelAngle)
        for (i in 0 until b.size - 1) {
            if (t in b[i]..<b[i + 1]) return i
        }
        return b.size - 2
    }

    /**
     * Wheel angle in [0, 360) that puts a random point of the winner's
     * sector under the marker.
     */
    fun targetAngle(
        weights: List<Int>,
        winner: Int,
        rnd: Random,
    ): Float {
        val b = bounds(weights)
        if (winner !in 0..<b.size - 1) return 0f
        val lo = b[winner]
        val width = (b[winner + 1] - lo).coerceAtLeast(0.01f)
        // Aim somewhere inside the sector, keeping a margin from its edges.
        val margin = (width * 0.15f).coerceAtMost(3f)
        val aim = lo + margin + rnd.nextFloat() * ((width - margin * 2f).coerceAtLeast(0f))
        // Mirror: the wheel angle that brings the aim point under the marker.
        val want = norm(360f - aim)
        return want
    }

    /** One spin: the chosen winner and the absolute rotations to animate. */
    fun spin(w: Widget, rnd: Random = Random): WheelSpin? {
        val weights = weightsFor(w)
        val winner = pickWinner(weights, rnd)
        if (winner < 0) return null
        val from = norm(w.wheelAngle)
        val target = targetAngle(weights, winner, rnd)
        val delta = norm(target - from) + rnd.nextInt(MIN_TURNS, MAX_TURNS + 1) * 360f
        return WheelSpin(fromDeg = from, toDeg = from + delta, winner = winner)
    }

    /** Reroll positions: same weights (each keeps its own), shuffled order. */
    fun shuffle(w: Widget, rnd: Random = Random): Widget {
        val weights = weightsFor(w)
        val perm = w.options.indices.toMutableList()
        for (i in perm.lastIndex downTo 1) {
            val j = rnd.nextInt(i + 1)
            val t = perm[i]; perm[i] = perm[j]; perm[j] = t
        }
        return w.copy(
            options = perm.map { w.options[it] },
            weights = perm.map { weights[it] },
        )
    }

    /** Smooth deceleration: fast at the start, soft at the end. */
    fun ease(t: Float): Float {
        val u = 1f - t.coerceIn(0f, 1f)
        return 1f - u * u * u
    }

    fun norm(d: Float): Float {
        val r = d % 360f
        return if (r < 0f) r + 360f else r
    }

    fun pickWinner(weights: List<Int>, rnd: Random): Int {
        val w = weights.map { maxOf(0, it) }
        val total = w.sum()
        if (w.isEmpty()) return -1
        if (total <= 0) return rnd.nextInt(w.size)
        var r = rnd.nextInt(total)
        w.forEachIndexed { i, x ->
            if (r < x) return i
            r -= x
        }
        return w.lastIndex
    }

    /** Self-check: each picked winner's target angle maps back to it,
     *  plus a few edge cases. */
    fun selfCheck(): List<String> {
        val errs = mutableListOf<String>()
        val rnd = Random(42)
        val weights = listOf(1, 3, 2, 5, 1)
        repeat(200) {
            val winner = pickWinner(weights, rnd)
            val resting = targetAngle(weights, winner, rnd)
            val at = winnerAt(weights, resting)
            if (at != winner) errs.add("targetAngle($winner)=$resting -> winnerAt=$at")
        }
        if (winnerAt(emptyList(), 10f) != -1) errs.add("winnerAt(empty) != -1")
        if (ease(0f) != 0f || ease(1f) != 1f) errs.add("ease endpoints")
        return errs
    }

    /** Label of the spin's winner, or null when there is none or it is blank. */
    fun winnerText(w: Widget, spin: WheelSpin?): String? {
        if (spin != null) {
            val s = w.options.getOrNull(spin.winner)
            if (s != null && !s.isBlank()) return s
        }
        return null
    }

}
