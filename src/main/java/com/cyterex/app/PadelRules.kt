package com.cyterex.app

import kotlin.math.abs

/**
 * Padel scoring: points 0/15/30/40 with advantage or golden point at forty-all,
 * games to six with a two-game margin, a tie-break to seven at six games all,
 * and sets until one side has won two.
 */
object PadelRules {

    /** Most sets kept per side. */
    const val MAX_SETS = 5

    /** Sets needed to win the match (best of three). */
    const val SETS_TO_WIN = 2

    /** Games needed to win a set; six all starts the tie-break. */
    private const val GAMES_TO_SET = 6

    /** Points to win a tie-break. */
    private const val TIEBREAK_TO = 7

    /** True when both sides have six or more games (tie-break in progress). */
    fun isTiebreak(w: Widget): Boolean = w.scoreA >= GAMES_TO_SET && w.scoreB >= GAMES_TO_SET

    /** True once either side has won the match. */
    fun matchOver(w: Widget): Boolean {
        val (a, b) = setsWon(w)
        return a >= SETS_TO_WIN || b >= SETS_TO_WIN
    }

    /** Records a point for side A ([aScored] = true) or side B; closes games and sets
     * and passes the serve. No-op once the match is over. */
    fun point(w: Widget, aScored: Boolean): Widget =
        if (matchOver(w)) {
            w
        } else if (isTiebreak(w)) {
            tiebreakPoint(w, aScored)
        } else {
            var mine = if (aScored) w.pointsA else w.pointsB
            var theirs = if (aScored) w.pointsB else w.pointsA
            val game = when {
                mine == 3 && theirs < 3 -> true
                // Forty-all: the golden point takes the game, otherwise it is advantage.
                mine == 3 && theirs == 3 -> if (w.goldenPoint) true else {
                    mine = 4
                    false
                }
                mine < 4 -> {
                    // Winning a point against the opponents' advantage goes back to forty-all.
                    if (theirs >= 4) theirs = 3 else mine++
                    false
                }
                else -> true
            }
            if (!game) {
                if (aScored) {
                    w.copy(pointsA = mine, pointsB = theirs)
                } else {
                    w.copy(pointsA = theirs, pointsB = mine)
                }
            } else {
                val newA = w.scoreA + (if (aScored) 1 else 0)
                val newB = w.scoreB + (if (aScored) 0 else 1)
                val cleared = w.copy(pointsA = 0, pointsB = 0, possession = flip(w.possession))
                if (maxOf(newA, newB) >= GAMES_TO_SET && abs(newA - newB) >= 2) {
                    finishSet(cleared, newA, newB)
                } else {
                    cleared.copy(scoreA = newA, scoreB = newB)
                }
            }
        }

    private fun tiebreakPoint(w: Widget, aScored: Boolean): Widget {
        val newA = w.pointsA + (if (aScored) 1 else 0)
        val newB = w.pointsB + (if (aScored) 0 else 1)
        val mine = if (aScored) newA else newB
        val theirs = if (aScored) newB else newA
        if (mine >= TIEBREAK_TO && mine - theirs >= 2) {
            val cleared = w.copy(pointsA = 0, pointsB = 0, possession = flip(w.possession))
            return if (aScored) {
                finishSet(cleared, w.scoreA + 1, w.scoreB)
            } else {
                finishSet(cleared, w.scoreA, w.scoreB + 1)
            }
        }
        // Serve rotates after the first point, then every two points.
        val flipped = if ((newA + newB) % 2 == 1) flip(w.possession) else w.possession
        return w.copy(pointsA = newA, pointsB = newB, possession = flipped)
    }

    private fun finishSet(w: Widget, a: Int, b: Int) = w.copy(
        setsA = (w.setsA + a).takeLast(MAX_SETS),
        setsB = (w.setsB + b).takeLast(MAX_SETS),
        scoreA = 0,
        scoreB = 0,
        pointsA = 0,
        pointsB = 0
    )

    /** Swaps possession between sides 1 and 2; any other value becomes 0. */
    private fun flip(possession: Int): Int =
        when (possession) {
            1 -> 2
            2 -> 1
            else -> 0
        }

    /** Clears games, points and sets, keeping everything else. */
    fun reset(w: Widget): Widget =
        w.copy(scoreA = 0, scoreB = 0, pointsA = 0, pointsB = 0, setsA = emptyList(), setsB = emptyList())

    /** Display text for a point count in the current scoring mode. */
    fun pointText(points: Int, tiebreak: Boolean): String =
        if (tiebreak) maxOf(points, 0).toString() else when (points) {
            0 -> "0"; 1 -> "15"; 2 -> "30"; 3 -> "40"; else -> "AD"
        }

    /** Finished sets, then games, then points, joined with middle dots; only the
     * sets once the match is over. */
    fun scoreLine(w: Widget): String {
        val sets = (w.setsA.indices.take(minOf(w.setsA.size, w.setsB.size)))
            .joinToString(" ") { "${w.setsA[it]}–${w.setsB[it]}" }
        if (matchOver(w)) return sets
        val tiebreak = isTiebreak(w)
        val pts = "${pointText(w.pointsA, tiebreak)}–${pointText(w.pointsB, tiebreak)}"
        return listOf(sets, "${w.scoreA}–${w.scoreB}", pts)
            .filter { it.isNotBlank() }
            .joinToString(" · ")
    }

    /** Sets won by each side: (A, B). */
    fun setsWon(w: Widget): Pair<Int, Int> {
        val n = minOf(w.setsA.size, w.setsB.size)
        var a = 0
        var b = 0
        for (i in 0 until n) {
            if (w.setsA[i] > w.setsB[i]) a++ else if (w.setsB[i] > w.setsA[i]) b++
        }
        return a to b
    }
}
