/*
 * Lays out and paints several scoreboard styles with two shared Paint objects. Each public method
 * first measures its strings at the sizes it will draw them, and builds its box from padding and
 * gap fractions of size. It then calls place and plate, and only then draws inside a saved,
 * clipped canvas state that a finally block restores. Because text and fill are single instances
 * kept across calls, each step sets textSize and color itself rather than trusting what an earlier
 * call left. Any Throwable during measuring or drawing becomes the empty box at (x, y).
 */
package com.cyterex.app

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface

/** Draws the score widget layouts onto a canvas. Each layout clamps its box to
 *  the overlay ([aw]×[ah]), draws the backplate behind it and returns the box
 *  it used, or an empty box at (x, y) when drawing fails. */
object ScoreRender {
    /**
     * Shared by every layout. Its textSize and color are rewritten before each measure or draw, so
     * what one call leaves behind means nothing to the next.
     */
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    /**
     * Used for the backplate, the possession dot, the team colour blocks and bars, and the padel
     * point backing; each shape sets its color first.
     */
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Possession marker. */
    private fun dot(c: Canvas, cx: Float, cy: Float, size: Float, color: Int) {
        fill.color = color
        // Radius is 16% of the text size, e.g. 6.4 px at size 40, so the dot fits inside the
        // 0.6×size server slots that the padel and teams layouts reserve.
        c.drawCircle(cx, cy, size * 0.16f, fill)
    }

    /** [color] with its alpha byte replaced by [alpha] (0-255). */
    private fun dim(color: Int, alpha: Int) = (alpha shl 24) or (color and 0xFFFFFF)

    /** "Name / Partner" for a doubles team; just the name when playing singles
     *  or when the partner is blank. */
    private fun padelName(name: String, partner: String, singles: Boolean, fallback: String) =
        (name.ifBlank { fallback })
            .let { if (singles || partner.isBlank()) it else "$it / $partner" }

    /** Box at (x, y), shifted back inside the [aw]×[ah] overlay. */
    private fun place(x: Float, y: Float, w: Float, h: Float, aw: Int, ah: Int): RectF {
        // cx and cy are the largest left and top that keep the whole box inside. When the box is
        // wider or taller than the overlay they drop to 0, so the box pins to that edge and runs
        // past the far one. Example: aw 1000, w 300, x 900 gives cx 700, so left becomes 700.
        val cx = kotlin.math.max(0f, aw - w)
        val cy = kotlin.math.max(0f, ah - h)
        val left = x.coerceIn(0f, cx)
        val top = y.coerceIn(0f, cy)
        return RectF(left, top, left + w, top + h)
    }

    private fun plate(c: Canvas, wd: Widget, r: RectF, size: Float) {
        // Draws only when the background's alpha byte is nonzero, so a fully transparent bg leaves
        // no plate; every layout calls this before clipRect.
        if (wd.bg ushr 24 != 0) {
            fill.color = wd.bg
            // Corner scales with the widget.
            c.drawRoundRect(r, size * 0.4f, size * 0.4f, fill)
        }
    }

    /** Generic: optional clock line, then one row per side with its name and score. */
    fun generic(c: Canvas, wd: Widget, now: Long, x: Float, y: Float, size: Float, aw: Int, ah: Int, str: (Int) -> String): RectF {
        // Rule calls, measuring and drawing all sit inside this try, so any failure yields the
        // empty box instead of propagating to the caller.
        return try {
            val nameA = wd.nameA.ifBlank { str(R.string.widget_score_a) }
            val nameB = wd.nameB.ifBlank { str(R.string.widget_score_b) }
            text.textSize = size
            // fm holds the full-size metrics and stays valid for the row baselines after textSize
            // is switched for the clock.
            val fm = text.fontMetrics
            // Ascent is negative, so e.g. ascent -37 and descent 9 give a line height of 46.
            val textH = fm.descent - fm.ascent
            // Padding and gap scale with size: at size 40 they are 20 and 10.
            val pad = size * 0.5f
            val gap = size * 0.25f
            val sa = wd.scoreA.toString()
            val sb = wd.scoreB.toString()
            // The score column fits at least two digits.
            val scoreW = kotlin.math.max(text.measureText("00"), kotlin.math.max(text.measureText(sa), text.measureText(sb)))
            // The score column is never narrower than 1.4×size, e.g. 56 px at size 40, even when
            // "00" measures less.
            val colScore = kotlin.math.max(scoreW, size * 1.4f)
            val nameW = kotlin.math.max(text.measureText(nameA), text.measureText(nameB))
            val showClock = ClockRules.visible(wd)
            val clock = if (showClock) ClockRules.text(wd, now) else ""
            val clockSize = size * 0.85f
            // Temporarily switches to the clock size so its metrics and width are measured at the
            // size it is drawn; size is restored right after.
            text.textSize = clockSize
            val cfm = text.fontMetrics
            // The clock height includes one gap separating it from the rows; when hidden it is 0,
            // so no space is reserved.
            val clockH = if (showClock) gap + (cfm.descent - cfm.ascent) else 0f
            val clockW = if (showClock) text.measureText(clock) else 0f
            val clockAscent = cfm.ascent
            text.textSize = size
            // Width is the larger of the rows (pad, name, two gaps, score column, pad) and the
            // clock line plus both paddings.
            val contentW = kotlin.math.max(pad + nameW + gap * 2 + colScore + pad, clockW + 2 * pad)
            // Capped at 90% of the overlay width; anything wider is cut off by the clip below.
            val boxW = kotlin.math.min(contentW, aw * 0.9f)
            // Example at size 40 with textH 46 and no clock: 0 + 92 + 10 + 40 = 142.
            val boxH = clockH + textH * 2 + gap + pad * 2
            val r = place(x, y, boxW, boxH, aw, ah)
            plate(c, wd, r, size)
            c.save()
            try {
                c.clipRect(r)
                text.color = wd.color
                var ty = r.top + pad
                if (showClock) {
                    text.textSize = clockSize
                    // The clock is centred horizontally, and subtracting the ascent puts its glyph
                    // tops at ty.
                    c.drawText(clock, r.centerX() - clockW / 2f, ty - clockAscent, text)
                    text.textSize = size
                    ty += clockH
                }
                // Baseline sits where this side's text block starts; the glyphs hang
                // below it by their own descent.
                val firstBaseline = ty - fm.ascent
                val lineStep = textH + gap
                val rows = listOf(
                    Triple(nameA, sa, firstBaseline),
                    Triple(nameB, sb, firstBaseline + lineStep),
                )
                for ((name, score, baseline) in rows) {
                    c.drawText(name, r.left + pad, baseline, text)
                    // Scores are right-aligned at the inner right edge so one- and two-digit
                    // values line up.
                    c.drawText(score, r.right - pad - text.measureText(score), baseline, text)
                }
            } finally {
                c.restore()
            }
            r
        } catch (e: Throwable) {
            // A zero-size box at the requested point is the failure result.
            RectF(x, y, x, y)
        }
    }

    /** Golf scorecard: a hole/par header line, then per player their strokes on
     *  the current hole, how many holes are in, and the running total to par. */
    fun golf(c: Canvas, wd: Widget, x: Float, y: Float, size: Float, aw: Int, ah: Int, str: (Int) -> String): RectF {
        return try {
            val holes = GolfRules.holeCount(wd)
            // The hole index is kept within 0..holes-1. If holeCount is below 1, coerceIn receives
            // a max below its min and throws, which ends in the empty box.
            val hole = wd.currentHole.coerceIn(0, holes - 1)
            val players = GolfRules.players(wd)
            val playerWord = str(R.string.widget_golf_player)

            text.textSize = size
            val fm = text.fontMetrics
            val textH = fm.descent - fm.ascent
            val pad = size * 0.5f
            val gap = size * 0.25f

            val header: String = run {
                val par = str(R.string.widget_golf_hole) + " ${hole + 1}" +
                        "   " + str(R.string.widget_golf_par) + " ${GolfRules.par(wd, hole)}"
                par
            }
            val headerSize = size * 0.8f
            text.textSize = headerSize
            val hfm = text.fontMetrics
            val headerH = hfm.descent - hfm.ascent
            val headerW = text.measureText(header)
            val headerAscent = hfm.ascent
            text.textSize = size

            // Per-player cells: strokes on this hole, holes thru, running
            // total to par.
            val rows = players.mapIndexed { i, stored ->
                val name = stored.ifBlank { "$playerWord ${i + 1}" }
                // Shows "-" when strokesAt returns null for this player and hole.
                val strokes = GolfRules.strokesAt(wd, i, hole)?.toString() ?: "-"
                val thru = GolfRules.thru(wd, i)
                // Empty before any hole is done, the finished label once the player is finished,
                // otherwise the thru label followed by the count.
                val thruText = when {
                    thru <= 0 -> ""
                    GolfRules.finished(wd, i) -> str(R.string.widget_golf_finished)
                    else -> "${str(R.string.widget_golf_thru)} $thru"
                }
                // Left empty when toPar returns null; otherwise the value goes through
                // GolfRules.fmt.
                val rel = GolfRules.toPar(wd, i)?.let { GolfRules.fmt(it) } ?: ""
                ScoreRenderGolfRowText(name, strokes, thruText, rel)
            }
            // maxOf throws on an empty players list, which is caught and returns the empty box.
            val nameW = rows.maxOf { text.measureText(it.name) }
            // Column widths are the measured worst case.
            val strokeW = text.measureText("00")
            // The thru column is at least as wide as the label with "18", even if every row is
            // shorter.
            val thruW = kotlin.math.max(text.measureText("${str(R.string.widget_golf_thru)} 18"),
                rows.maxOf { text.measureText(it.thru) })
            // The to-par column fits at least "+10".
            val relW = kotlin.math.max(text.measureText("+10"), rows.maxOf { text.measureText(it.rel) })

            val contentW = kotlin.math.max(
                pad + nameW + gap + strokeW + gap + thruW + gap + relW + pad,
                2 * pad + headerW)
            val boxW = kotlin.math.min(contentW, aw * 0.9f)
            // Rows have gaps only between them: four players take 4 row heights plus 3 gaps under
            // the header and its gap.
            val boxH = pad + headerH + gap + rows.size * textH + (rows.size - 1) * gap + pad
            val r = place(x, y, boxW, boxH, aw, ah)
            plate(c, wd, r, size)
            c.save()
            try {
                c.clipRect(r)
                text.color = wd.color
                text.textSize = headerSize
                c.drawText(header, r.left + pad, r.top + pad - headerAscent, text)
                text.textSize = size
                // The first row's baseline sits below the header block and one gap.
                val firstBaseline = r.top + pad + headerH + gap - fm.ascent
                // Columns off a common left edge (name · this hole · thru · to par),
                // so every player lines up.
                val strokeRight = r.left + pad + nameW + gap + strokeW
                // The thru text starts one gap right of the strokes column; the to-par column is
                // anchored to the right padding instead.
                val thruLeft = strokeRight + gap
                val relRight = r.right - pad
                for ((i, row) in rows.withIndex()) {
                    val base = firstBaseline + i * (textH + gap)
                    text.color = wd.color
                    c.drawText(row.name, r.left + pad, base, text)
                    c.drawText(row.strokes, strokeRight - text.measureText(row.strokes), base, text)
                    // Alpha 200 (about 78% opacity) keeps the thru text in the row colour but
                    // softer.
                    text.color = dim(wd.color, 200)
                    c.drawText(row.thru, thruLeft, base, text)
                    text.color = wd.color
                    // To-par values are right-aligned so signs and digits line up across players.
                    c.drawText(row.rel, relRight - text.measureText(row.rel), base, text)
                }
            } finally {
                c.restore()
            }
            r
        } catch (e: Throwable) {
            RectF(x, y, x, y)
        }
    }

    /** Padel: the per-set history, the current set's game score, the server
     *  marker and the point. */
    fun padel(c: Canvas, wd: Widget, x: Float, y: Float, size: Float, aw: Int, ah: Int, str: (Int) -> String): RectF {
        return try {
            // When the match is over, the current-set column, the point column and the server dot
            // are all left out.
            val over = PadelRules.matchOver(wd)
            val tb = PadelRules.isTiebreak(wd)
            val nameA = padelName(wd.nameA, wd.nameA2, wd.singles, str(R.string.widget_score_a))
            val nameB = padelName(wd.nameB, wd.nameB2, wd.singles, str(R.string.widget_score_b))
            text.textSize = size
            val fm = text.fontMetrics
            val textH = fm.descent - fm.ascent
            val pad = size * 0.5f
            val gap = size * 0.25f
            // Sets both sides have a score for, then the current set while the
            // match is still on.
            val nSets = kotlin.math.min(wd.setsA.size, wd.setsB.size)
            val sets = (0 until nSets).map { "${wd.setsA[it]}" to "${wd.setsB[it]}" }.toMutableList()
            // Example: setsA [6, 3], setsB [4, 6], games 2–1, match on: the cells are 6/4, 3/6,
            // 2/1.
            if (!over) sets.add(wd.scoreA.toString() to wd.scoreB.toString())
            // pointText receives the tiebreak flag along with the raw point count.
            val pointA = if (over) "" else PadelRules.pointText(wd.pointsA, tb)
            val pointB = if (over) "" else PadelRules.pointText(wd.pointsB, tb)
            // The server slot is reserved whenever possession is nonzero, even when the match is
            // over and no dot is drawn.
            val serverW = if (wd.possession == 0) 0f else size * 0.6f
            val nameW = kotlin.math.max(text.measureText(nameA), text.measureText(nameB))
            val setColW = text.measureText("00")
            // The point column fits "40" and "AD".
            val pointColW = if (over) 0f else {
                // Two gaps plus the widest of "40", "AD" and the actual point strings.
                2 * gap + kotlin.math.max(text.measureText("40"),
                    kotlin.math.max(text.measureText("AD"), kotlin.math.max(
                        text.measureText(pointA),
                        text.measureText(pointB))))
            }
            val colSet = setColW + gap
            // Example at size 40 with a name width of 100, two set cells of 34 each and a point
            // column of 60: 20 + 24 + 100 + 10 + 68 + 60 + 20 = 302.
            val contentW = pad + serverW + nameW + gap + colSet * sets.size + pointColW + pad
            val boxW = kotlin.math.min(contentW, aw * 0.9f)
            val boxH = 2 * textH + pad + gap + pad
            val r = place(x, y, boxW, boxH, aw, ah)
            plate(c, wd, r, size)
            c.save()
            try {
                c.clipRect(r)
                // Tinted backing behind the point column.
                if (!over) {
                    // Alpha 51 is 20% of the row colour, giving a faint backing.
                    fill.color = dim(wd.color, 51)
                    val inset = pad * 0.5f
                    // The backing covers the point column's x-range and is inset half a pad from
                    // the top and bottom.
                    c.drawRoundRect(RectF(r.right - pad - pointColW, r.top + inset, r.right - pad, r.bottom - inset),
                        gap, gap, fill)
                }

                val rows = listOf(Triple(nameA, 1, pointA), Triple(nameB, 2, pointB))
                for ((i, row) in rows.withIndex()) {
                    val (name, side, point) = row
                    // mid is the vertical centre of row i; the rows are one textH plus one gap
                    // apart.
                    val mid = r.top + pad + i * (textH + gap) + textH / 2f
                    // Centres the glyphs on mid. With ascent -37 and descent 9, the baseline is
                    // mid + 14.
                    val baseline = mid - (fm.ascent + fm.descent) / 2f
                    var cx = r.left + pad
                    // Possession 1 marks row A and 2 marks row B; the dot sits inside the server
                    // slot.
                    if (wd.possession == side && !over) {
                        dot(c, cx + size * 0.2f, mid, size, wd.color)
                    }
                    cx += serverW
                    text.color = wd.color
                    c.drawText(name, cx, baseline, text); cx += nameW + gap
                    // Completed sets dimmed, the current set in full colour, right-aligned per cell.
                    for (j in sets.indices) {
                        val cell = if (i == 0) sets[j].first else sets[j].second
                        // Cells before nSets are finished sets and are dimmed. The cell appended
                        // for the current set is drawn in full colour.
                        text.color = if (j < nSets) dim(wd.color, 200) else wd.color
                        c.drawText(cell, cx + setColW - text.measureText(cell), baseline, text)
                        cx += colSet
                    }
                    // The point, centred in its column while the match is on.
                    if (!over) {
                        text.color = wd.color
                        // The point is centred in the point column between the right padding and
                        // the column's left edge.
                        c.drawText(point, r.right - pad - pointColW / 2f - text.measureText(point) / 2f, baseline, text)
                    }
                }
            } finally {
                c.restore()
            }
            r
        } catch (e: Throwable) {
            RectF(x, y, x, y)
        }
    }

    /** Teams: two colour-coded name blocks with per-team totals, a serve
     *  marker, and the period/clock line under them. */
    fun teams(c: Canvas, wd: Widget, now: Long, x: Float, y: Float, size: Float, aw: Int, ah: Int, str: (Int) -> String): RectF {
        return try {
            val nameA = wd.nameA.ifBlank { str(R.string.widget_score_a) }
            val nameB = wd.nameB.ifBlank { str(R.string.widget_score_b) }
            text.textSize = size
            val fm = text.fontMetrics
            val textH = fm.descent - fm.ascent
            val pad = size * 0.5f
            val gap = size * 0.25f
            // The period, plus the clock and the secondary text when they are visible.
            val line = buildList {
                // The parts are joined by three spaces into one line.
                add(TeamsRules.periodText(wd))
                if (ClockRules.visible(wd)) add(ClockRules.text(wd, now))
                if (TeamsRules.secondaryVisible(wd)) add(TeamsRules.secondaryText(wd))
            }.joinToString("   ")
            val lineSize = size * 0.75f
            text.textSize = lineSize
            val lfm = text.fontMetrics
            val lineH = lfm.descent - lfm.ascent
            val lineW = text.measureText(line)
            val lineAscent = lfm.ascent
            text.textSize = size
            // Only the exact value "sideBySide" selects the opposing blocks; any other layout
            // value draws the stacked rows.
            val opposing = wd.layout == "sideBySide"
            val r: android.graphics.RectF
            // Saved before the branch, so the clipRect made in either branch is undone by the
            // finally below.
            c.save()
            try {
                if (opposing) {
                    val nameSize = size * 0.9f
                    text.textSize = nameSize
                    val nfm = text.fontMetrics
                    val nameH = nfm.descent - nfm.ascent
                    val nameBase = -nfm.ascent
                    val nameW = kotlin.math.max(text.measureText(nameA), text.measureText(nameB))
                    // Each block is at least 4×size wide and leaves room for the name, both
                    // paddings and the dot.
                    val blockW = kotlin.math.max(nameW + 2 * pad + size * 0.4f, size * 4f)
                    // The scores use 1.6×size as their text size.
                    val pointH = size * 1.6f
                    text.textSize = pointH
                    val pfm = text.fontMetrics
                    val pointBase = -pfm.ascent
                    val pointFontH = pfm.descent - pfm.ascent
                    text.textSize = size
                    // Here barH is the horizontal gap between the two blocks.
                    val barH = size * 0.2f
                    val boxW = kotlin.math.min(
                        kotlin.math.max(2 * blockW + pad + barH + pad, lineW + 2 * pad), aw * 0.9f)
                    // The height stacks pad, the name block, two gaps, the score font height, a
                    // gap, the shared line and pad.
                    val boxH = pad + nameH + gap + gap + pointFontH + gap + lineH + pad
                    r = place(x, y, boxW, boxH, aw, ah)
                    plate(c, wd, r, size)
                    c.clipRect(r)

                    // Two colour-coded blocks, serve dot on the serving one, point below.
                    val blocks = listOf(nameA to wd.colorA, nameB to wd.colorB)
                    // Each block's width is half the inner width minus the gap. Example: width
                    // 400, pad 20, barH 8 gives 176, and the second block starts at r.left + 204.
                    val blockRight = (r.width() - 2 * pad - barH) / 2f
                    for ((idx, pair) in blocks.withIndex()) {
                        val (name, teamColor) = pair
                        val left = r.left + pad + idx * (blockRight + barH)
                        val blockRect = android.graphics.RectF(left, r.top + pad, left + blockRight, r.top + pad + nameH + gap)
                        fill.color = teamColor
                        c.drawRoundRect(blockRect, gap, gap, fill)
                        // The name and the dot take the colour TeamsRules.textOn gives for the
                        // block's fill.
                        val tc = TeamsRules.textOn(teamColor)
                        val paint = text
                        paint.textSize = nameSize
                        paint.color = tc
                        // The name is centred horizontally, with its baseline half a gap below the
                        // block top.
                        c.drawText(name, blockRect.centerX() - paint.measureText(name) / 2f, blockRect.top + gap / 2f + nameBase, paint)
                        // The dot sits on the team's own colour, so it uses the same
                        // readable colour as the name.
                        if (wd.possession == idx + 1) {
                            dot(c, blockRect.left + size * 0.3f, blockRect.centerY(), size, tc)
                        }
                        paint.textSize = pointH
                        paint.color = wd.color
                        val pt = "${if (idx == 0) wd.scoreA else wd.scoreB}"
                        // The score is centred under its block, one gap below it.
                        c.drawText(pt, blockRect.centerX() - paint.measureText(pt) / 2f, blockRect.bottom + gap + pointBase, paint)
                        paint.textSize = size
                    }
                } else {
                    // Stacked: per row a team-colour bar, the name and the
                    // right-aligned score; a serve dot joins when one side serves.
                    val a = wd.scoreA.toString()
                    val b = wd.scoreB.toString()
                    val barW = size * 0.3f
                    // The dot slot is only reserved while one side has possession.
                    val dotPad = if (wd.possession == 0) 0f else size * 0.6f
                    val nameW = kotlin.math.max(text.measureText(nameA), text.measureText(nameB))
                    val pointSize = size * 1.15f
                    text.textSize = pointSize
                    val pfm = text.fontMetrics
                    val pointW = kotlin.math.max(text.measureText("00"),
                        kotlin.math.max(text.measureText(a), text.measureText(b)))
                    val pointAscent = pfm.ascent
                    val pointDescent = pfm.descent
                    text.textSize = size
                    // Each row takes the taller of the name line and the larger score font.
                    val rowH = kotlin.math.max(textH, pointDescent - pointAscent)
                    val boxW = kotlin.math.min(
                        kotlin.math.max(pad + barW + gap + dotPad + nameW + gap * 2 + pointW + pad, lineW + 2 * pad),
                        aw * 0.9f)
                    // The height fits pad, two rows, a gap between them, a gap before the shared
                    // line, the line and pad.
                    val boxH = pad + 2 * rowH + gap + gap + lineH + pad
                    r = place(x, y, boxW, boxH, aw, ah)
                    plate(c, wd, r, size)
                    c.clipRect(r)
                    var rowTop = r.top + pad
                    val teamRows = listOf(Triple(nameA, wd.colorA, a), Triple(nameB, wd.colorB, b))
                    for ((idx, row) in teamRows.withIndex()) {
                        val (name, teamColor, point) = row
                        fill.color = teamColor
                        // A pill-shaped bar in the team colour spans the full row height.
                        c.drawRoundRect(android.graphics.RectF(r.left + pad, rowTop, r.left + pad + barW, rowTop + rowH),
                            barW / 2f, barW / 2f, fill)
                        val cy = rowTop + rowH / 2f
                        val nameX = r.left + pad + barW + gap
                        // The serve dot sits in the dotPad slot left of the name.
                        if (wd.possession == idx + 1) {
                            dot(c, nameX + size * 0.2f, cy, size, wd.color)
                        }
                        // pointX is where the name starts, after the dot slot.
                        val pointX = nameX + dotPad
                        text.textSize = size
                        text.color = wd.color
                        // Name and score are each centred on cy by their own metrics, so the mixed
                        // font sizes share one middle.
                        c.drawText(name, pointX, cy - (fm.ascent + fm.descent) / 2f, text)
                        text.textSize = pointSize
                        // The score is right-aligned at the inner right edge in the larger point
                        // size.
                        c.drawText(point, r.right - pad - text.measureText(point), cy - (pointAscent + pointDescent) / 2f, text)
                        text.textSize = size
                        rowTop += rowH + gap
                    }
                }
                // The shared period/clock line, dimmed, in either layout.
                text.textSize = lineSize
                text.color = dim(wd.color, 200)
                // The line box ends pad above the bottom, and subtracting its ascent turns that
                // box top into a baseline.
                c.drawText(line, r.centerX() - lineW / 2f, r.bottom - pad - lineH - lineAscent, text)
                text.textSize = size
                r
            } finally {
                // Restores the clip in both layouts and on failure before the catch runs.
                c.restore()
            }
        } catch (e: Throwable) {
            RectF(x, y, x, y)
        }
    }

}
