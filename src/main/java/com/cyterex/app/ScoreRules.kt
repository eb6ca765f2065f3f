/*
 * Dispatches widget resets and score-summary text by the widget's sport string to the per-sport
 * rule objects.
 */
package com.cyterex.app

object ScoreRules {

    const val GENERIC = "GENERIC"
    const val TEAMS = "TEAMS"
    const val PADEL = "PADEL"
    const val GOLF = "GOLF"

    val ALL = listOf(GENERIC, PADEL, GOLF, TEAMS)

    fun reset(w: Widget): Widget = when (w.sport) {
        PADEL -> PadelRules.reset(w)
        GOLF -> GolfRules.newRound(w)
        TEAMS -> TeamsRules.reset(w)
        else -> ClockRules.reset(w.copy(scoreA = 0, scoreB = 0))
    }

    fun summary(w: Widget): String = when (w.sport) {
        PADEL -> PadelRules.scoreLine(w)
        // currentHole is zero-based: 4 shows H5, and any value above 17 shows H18.
        GOLF -> "H" + (w.currentHole.coerceIn(0, 17) + 1) // hull 1–18
        else -> "${w.scoreA} – ${w.scoreB}"
    }
}
