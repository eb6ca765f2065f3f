package com.cyterex.app

/**
 * Golf scorecard: up to four players (names nameA, nameB, nameA2, nameB2), strokes kept per player
 * as 18 entries in [Widget.strokes], -1 for a hole not played yet.
 */
object GolfRules {

    val DEFAULT_PARS: List<Int> = listOf(4, 4, 3, 4, 5, 4, 3, 4, 5, 4, 4, 3, 5, 4, 4, 3, 4, 5)

    const val MAX_PLAYERS = 4
    private const val HOLES = 18

    fun holeCount(w: Widget): Int = if (w.holes == 9) 9 else HOLES

    fun par(w: Widget, hole: Int): Int = w.pars.getOrNull(hole) ?: 4

    /** Player count follows the stroke table, at least one. */
    fun players(w: Widget): List<String> =
        listOf(w.nameA, w.nameB, w.nameA2, w.nameB2).take((w.strokes.size / HOLES).coerceIn(1, MAX_PLAYERS))

    /** Clears all strokes for [count] players (the current count by default) and goes back to hole 1. */
    fun newRound(w: Widget, count: Int = players(w).size): Widget =
        w.copy(strokes = List(count.coerceIn(1, MAX_PLAYERS) * HOLES) { -1 }, currentHole = 0)

    fun strokesAt(w: Widget, player: Int, hole: Int): Int? =
        w.strokes.getOrNull(player * HOLES + hole)?.takeIf { it > 0 }

    /** Holes played by the player. */
    fun thru(w: Widget, player: Int): Int = (0 until holeCount(w)).count { strokesAt(w, player, it) != null }

    fun finished(w: Widget, player: Int): Boolean = thru(w, player) >= holeCount(w)

    /** Strokes over (+) or under (-) par on the holes played; null before the first. */
    fun toPar(w: Widget, player: Int): Int? {
        val played = (0 until holeCount(w)).mapNotNull { h -> strokesAt(w, player, h)?.let { it - par(w, h) } }
        return if (played.isEmpty()) null else played.sum()
    }

    /** "E" for even, otherwise signed. */
    fun fmt(rel: Int): String = when {
        rel == 0 -> "E"
        rel > 0 -> "+$rel"
        else -> rel.toString()
    }
}
