package com.cyterex.app

/**
 * Ren logikk for scoreboardet i lagmodus. Ingen Android-avhengigheter, slik at den kan
 * enhetstestes rent.
 */
object TeamsRules {
    const val SIDE_BY_SIDE = "sideBySide"
    const val STACKED = "stacked"
    const val MAX_LABEL = 8
    const val MAX_PERIOD = 99

    /** Lagfarger (ARGB). */
    val TEAM_COLORS: List<Int> = listOf(
        0xFF1E40AF, 0xFFDC2626, 0xFF15803D, 0xFFF59E0B,
        0xFF7C3AED, 0xFF0EA5E9, 0xFF111827, 0xFFF3F4F6,
    ).map { it.toInt() }

    /** Endre periode med delta, klemmet til [1, MAX_PERIOD]. */
    fun period(w: Widget, delta: Int): Widget =
        w.copy(period = (w.period + delta).coerceIn(1, MAX_PERIOD))

    /** Endre poeng for lag A (`team` = true) eller lag B. Klemmes mot null. */
    fun score(w: Widget, team: Boolean, delta: Int): Widget =
        if (team) w.copy(scoreA = (w.scoreA + delta).coerceAtLeast(0))
        else w.copy(scoreB = (w.scoreB + delta).coerceAtLeast(0))

    /** Sekundærteller, klemmes mot null. */
    fun secondary(w: Widget, team: Boolean, delta: Int): Widget =
        if (team) w.copy(secondaryA = (w.secondaryA + delta).coerceAtLeast(0))
        else w.copy(secondaryB = (w.secondaryB + delta).coerceAtLeast(0))

    /** Nullstill poeng, periode og sekundærtellere, deretter klokken via ClockRules. */
    fun reset(w: Widget): Widget = ClockRules.reset(
        w.copy(scoreA = 0, scoreB = 0, period = 1, possession = 0, secondaryA = 0, secondaryB = 0)
    )

    /** Periode-etiketten, f.eks. "P2". */
    fun periodText(w: Widget): String = "${w.periodLabel.ifBlank { "P" }}${w.period.coerceAtLeast(1)}"

    /** Sekundærraden, f.eks. «Sett 1–0». */
    fun secondaryText(w: Widget): String =
        "${w.secondaryLabel.trim()} ${w.secondaryA}–${w.secondaryB}".trim()

    /** Skal sekundærraden vises i det hele tatt. */
    fun secondaryVisible(w: Widget): Boolean =
        w.secondaryLabel.isNotBlank() || w.secondaryA != 0 || w.secondaryB != 0

    /** Svart eller hvit tekst på [background] (vektet luma). */
    fun textOn(background: Int): Int {
        val r = (background shr 16) and 0xFF
        val g = (background shr 8) and 0xFF
        val b = background and 0xFF
        val luminance = (b * 0.114 + (g * 0.587 + r * 0.299)) / 255.0
        return if (luminance > 0.6) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
    }
}
