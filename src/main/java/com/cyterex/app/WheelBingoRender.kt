/*
 * Draws two widget kinds onto an Android Canvas: a weighted wheel with a pointer and, once a spin
 * is resolved, a result caption, and a square bingo grid with marked tiles and strokes through won
 * lines. Both entry points size everything from the cell unit, clamp the block's origin into the
 * area, draw, and return the occupied rectangle. On any exception they undo the canvas saves they
 * still hold and return a zero-size rectangle at the unclamped (x, y). They share one set of
 * Paint, Path and HSV scratch objects, so every call overwrites their size, color and width
 * settings, and concurrent calls from different threads would interfere.
 */
package com.cyterex.app

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

object WheelBingoRender {

    /**
     * The wheel radius is 4.5 cells, capped at 35% of the smaller area side. For example, cell 40
     * on a 1000x600 area gives r = min(360, 420) / 2 = 180. The spin counts as resolved when now
     * reaches 1, and str turns a string resource id into text.
     */
    fun wheel(
        c: Canvas, wd: Widget, spin: WheelSpin?, now: Float,
        x: Float, y: Float, cell: Float, areaW: Int, areaH: Int,
        str: (Int) -> String
    ): RectF {
        // number of canvas saves still to undo if drawing fails
        var n = 0
        try {
            // At most 25 options are drawn, and the weights are cut to the same count so index j
            // refers to the same option in both lists.
            val opts = wd.options.take(25)
            val nAll = opts.size
            val w = WheelMath.weightsFor(wd).take(nAll)
            // While a spin is present the angle comes from the spin at time now; otherwise the
            // stored wheelAngle is used. Both are normalized by WheelMath.norm.
            val angle = spin?.let { WheelMath.norm(it.angleAt(now)) } ?: WheelMath.norm(wd.wheelAngle)
            val resolved = spin != null && now >= 1f
            // An out-of-range winner index yields an empty string, which is later shown as "-".
            val result = if (resolved) opts.getOrNull(spin!!.winner).orEmpty() else ""

            val pad = cell * 0.5f
            val r = (cell * 9f).coerceAtMost(minOf(areaW, areaH) * 0.7f) / 2f
            val title = cell * 0.7f
            text.textSize = cell
            val fm = text.fontMetrics
            val lineH = fm.descent - fm.ascent
            val pointerGap = title * 0.6f
            // The verdict area holds a 0.8-size caption line, a full-size result line and half-pad
            // margins. It is zero while unresolved, so the block is shorter during a spin.
            val verdictH = if (resolved) pad * 0.5f + (lineH * 0.8f + lineH) + pad * 0.5f else 0f
            val totalW = r * 2f + pad * 2f
            val totalH = pad + pointerGap + r * 2f + verdictH + pad

            // If the block is larger than the area, the upper bound becomes 0 and the block is
            // pinned to the top or left edge, overflowing the far side.
            val ox = min(max(x, 0f), (areaW - totalW).coerceAtLeast(0f))
            val oy = min(max(y, 0f), (areaH - totalH).coerceAtLeast(0f))
            val rect = RectF(ox, oy, ox + totalW, oy + totalH)

            // The background is drawn only when the alpha byte of bg is nonzero.
            if (wd.bg.ushr(24) != 0) {
                fill.color = wd.bg
                c.drawRoundRect(rect, cell * 0.4f, cell * 0.4f, fill)
            }

            val cx = ox + pad + r
            val cyWheel = oy + pad + pointerGap + r
            val top = cyWheel - r
            val bottom = cyWheel + r
            val wheelRect = RectF(cx - r, top, cx + r, bottom)
            if (nAll == 0) {
                fill.color = 0xFF555555.toInt()
                c.drawOval(wheelRect, fill)
            } else {
                // Segment j starts at offset b[j] and sweeps b[j+1] - b[j] degrees. The -90 moves
                // offset 0 from Canvas's 3 o'clock to 12 o'clock, under the pointer.
                val b = WheelMath.bounds(w)
                for (j in 0 until nAll) {
                    val sw = b[j + 1] - b[j]
                    if (sw <= 0f) continue
                    fill.color = segmentColor(wd.color, j, nAll)
                    // A segment whose sweep covers the whole circle is drawn as a full oval.
                    if (sw >= 359.99f) c.drawOval(wheelRect, fill)
                    else c.drawArc(wheelRect, angle - 90f + b[j], sw, true, fill)
                }
                // label size is limited by the narrowest segment
                val minSweep = (0 until nAll).minOf { b[it + 1] - b[it] }
                // The label size is the arc length at 90% of the radius across the narrowest
                // sweep, times 0.55, capped at 0.75 cell and floored at 0.3 cell. With r 180, a
                // 30° minimum and cell 40, the arc gives about 46.7, so the cap of 30 wins. A
                // zero-weight segment drives the size to the floor.
                val labelSize = (cell * 0.75f)
                    .coerceAtMost(0.9f * r * Math.toRadians(minSweep.toDouble()).toFloat() * 0.55f)
                    .coerceAtLeast(cell * 0.3f)
                text.textSize = labelSize
                val labelFm = text.fontMetrics
                // Labels run outward from 28% to 92% of the radius.
                val inset = r * 0.28f
                val avail = r * 0.92f - inset
                for (j in 0 until nAll) {
                    // n is reset before each save so that a failure between segments restores
                    // nothing extra.
                    n = 0
                    val sw = b[j + 1] - b[j]
                    if (sw <= 0f) continue
                    val label = fit(opts[j].trim(), avail, text)
                    if (label.isEmpty()) continue
                    val seg = angle - 90f + b[j]
                    c.save()
                    n = 1
                    // Rotating to the segment's middle makes text drawn along +x from the center
                    // lie radially within that segment.
                    c.rotate(sw / 2f + seg, cx, cyWheel)
                    text.color = onColor(segmentColor(wd.color, j, nAll))
                    // Subtracting half of ascent plus descent centers the glyph box on the radius
                    // line.
                    c.drawText(label, cx + inset, cyWheel - (labelFm.ascent + labelFm.descent) / 2f, text)
                    c.restore()
                }
                n = 0
                // Dividers are drawn at each segment's start boundary, and only when there is more
                // than one option.
                if (nAll > 1) {
                    stroke.color = 0x88000000.toInt()
                    stroke.strokeWidth = cell * 0.06f
                    for (j in 0 until nAll) {
                        val ang = Math.toRadians((angle - 90f + b[j]).toDouble())
                        c.drawLine(cx, cyWheel, cos(ang).toFloat() * r + cx, sin(ang).toFloat() * r + cyWheel, stroke)
                    }
                }
            }

            // The rim is drawn after the segments so it covers their edges.
            stroke.color = 0xCC000000.toInt()
            stroke.strokeWidth = cell * 0.12f
            c.drawOval(wheelRect, stroke)

            fill.color = wd.color
            val hubR = cell * 0.35f
            c.drawCircle(cx, cyWheel, hubR, fill)
            stroke.strokeWidth = cell * 0.06f
            c.drawCircle(cx, cyWheel, hubR, stroke)

            // The triangle's base sits at oy + pad, above the wheel. Its tip reaches 0.4 title
            // heights inside the rim, so it points at the segment at 12 o'clock.
            val pw = cell * 0.55f
            val tipY = top + title * 0.4f
            val baseY = top - pointerGap
            val ptr = path.apply {
                reset()
                moveTo(cx - pw, baseY); lineTo(cx + pw, baseY); lineTo(cx, tipY); close()
            }
            fill.color = wd.color
            c.drawPath(ptr, fill)
            stroke.color = 0xCC000000.toInt()
            stroke.strokeWidth = cell * 0.06f
            c.drawPath(ptr, stroke)

            // Clipping to the block keeps the caption text inside the returned rectangle.
            if (resolved) {
                c.save()
                n++; c.clipRect(rect)
                val label = str(R.string.widget_wheel_result)
                text.textSize = cell * 0.8f
                text.color = (wd.color and 0x00FFFFFF) or 0xC8000000.toInt()
                // The baseline is half a pad below the wheel. Ascent is negative, so subtracting
                // it moves the baseline down by the text's height.
                val verdictY = pad * 0.5f + bottom - text.fontMetrics.ascent
                val maxW = totalW - 2f * pad
                val dn = fit(label, maxW, text)
                c.drawText(dn, cx - text.measureText(dn) / 2f, verdictY, text)
                val valueY = verdictY + text.fontMetrics.descent
                text.textSize = cell
                text.color = wd.color
                val vname = fit(if (result.isBlank()) "-" else result, maxW, text)
                // fm still holds the full-cell metrics measured earlier, matching the text size
                // just set back to cell.
                c.drawText(vname, cx - text.measureText(vname) / 2f, valueY - fm.ascent, text)
                c.restore()
            }
            return rect
        } catch (e: Throwable) {
            // Each recorded save is undone, and each restore is wrapped so that a failing restore
            // cannot escape the catch.
            repeat(n) { runCatching { c.restore() } }
            return RectF(x, y, x, y)
        }
    }

    /**
     * Tiles are up to 2.6 cells, capped so that k tiles fit in 80% of the smaller side minus two
     * margins. removeRadius serves as both the outer margin and the corner radius.
     */
    fun bingo(
        c: Canvas, wd: Widget, x: Float, y: Float, cell: Float, areaW: Int, areaH: Int
    ): RectF {
        // number of canvas saves still to undo if drawing fails
        var n = 0
        try {
            val opts = wd.options.take(25)
            val k = BingoMath.side(opts.size)
            val removeRadius = cell * 0.4f
            val gap = cell * 0.12f
            val tile = (cell * 2.6f).coerceAtMost((min(areaW, areaH) * 0.8f - 2f * removeRadius) / k)
            val title = wd.text.trim()
            text.textSize = cell
            val fm = text.fontMetrics
            // The header takes no height when the title is blank.
            val headH = if (title.isEmpty()) 0f else fm.descent - fm.ascent + gap
            val gridW = tile * k + gap * (k - 1)
            val gridH = tile * k + gap * (k - 1)
            val totalW = gridW + 2f * removeRadius
            val totalH = removeRadius + headH + gridH + removeRadius

            val ox = min(max(x, 0f), (areaW - totalW).coerceAtLeast(0f))
            val oy = min(max(y, 0f), (areaH - totalH).coerceAtLeast(0f))
            val rect = RectF(ox, oy, ox + totalW, oy + totalH)

            if (wd.bg.ushr(24) != 0) {
                fill.color = wd.bg
                c.drawRoundRect(rect, removeRadius, removeRadius, fill)
            }
            c.save()
            // n counts this save so that the catch can undo it.
            n++; c.clipRect(rect)

            if (title.isNotEmpty()) {
                text.color = wd.color
                val dn = fit(title, totalW - 2f * removeRadius, text)
                c.drawText(dn, ox + removeRadius, oy + removeRadius - fm.ascent, text)
            }

            val midX = ox + removeRadius
            val midY = oy + removeRadius + headH
            val wins = BingoMath.wonLines(wd)
            val on = onColor(wd.color)

            // Tile text is the smaller of 0.55 cell and 22% of a tile. Up to three lines are
            // allowed, as many as fit in the inner width (tiles are square).
            text.textSize = (cell * 0.55f).coerceAtMost(tile * 0.22f)
            val cellFm = text.fontMetrics
            val lineH = cellFm.descent - cellFm.ascent
            val innerW = tile - gap * 2f
            val maxLines = (innerW / lineH).toInt().coerceIn(1, 3)
            // All k*k tiles are drawn, and those past the option count appear as faint empty
            // tiles.
            for (i in 0 until k * k) {
                val col = i % k
                val row = i / k
                val cellX = midX + col * (tile + gap)
                val cellY = midY + row * (tile + gap)
                val tileRect = RectF(cellX, cellY, cellX + tile, cellY + tile)
                val hasOpt = i < opts.size
                // A tile is marked only if it has an option and its checks entry is true; missing
                // entries count as unmarked.
                val marked = hasOpt && wd.checks.getOrNull(i) == true

                if (marked) {
                    fill.color = wd.color
                    c.drawRoundRect(tileRect, cell * 0.25f, cell * 0.25f, fill)
                } else {
                    // Option tiles get a 0x30 tint alpha and empty tiles 0x14, so empty ones look
                    // dimmer.
                    fill.color = (wd.color and 0x00FFFFFF) or (if (hasOpt) 0x30 else 0x14).shl(24)
                    c.drawRoundRect(tileRect, cell * 0.25f, cell * 0.25f, fill)
                    stroke.color = (wd.color and 0x00FFFFFF) or 0x99000000.toInt()
                    stroke.strokeWidth = cell * 0.05f
                    c.drawRoundRect(tileRect, cell * 0.25f, cell * 0.25f, stroke)
                }

                if (hasOpt) {
                    text.color = if (marked) on else wd.color
                    val lines = wrap(opts[i].trim(), innerW, maxLines, text)
                    // This centers the whole block of wrapped lines vertically in the tile.
                    var ty = tileRect.centerY() - lines.size * lineH / 2f - cellFm.ascent
                    for (line in lines) {
                        c.drawText(line, tileRect.centerX() - text.measureText(line) / 2f, ty, text)
                        ty += lineH
                    }
                    if (marked) {
                        // check mark in the tile's top right corner
                        val s = tile * 0.16f
                        val cxm = tileRect.right - gap - s
                        val cym = tileRect.top + gap
                        val mark = path.apply {
                            reset()
                            moveTo(cxm, cym + s * 0.55f)
                            lineTo(cxm + s * 0.38f, cym + s * 0.95f)
                            lineTo(cxm + s, cym + s * 0.1f)
                        }
                        stroke.color = on
                        stroke.strokeWidth = (cell * 0.1f).coerceAtLeast(2f)
                        c.drawPath(mark, stroke)
                    }
                }
            }

            // Each win is stroked between the centers of its first and last tile indexes. The cap
            // is reset to BUTT afterwards because the stroke paint is shared with the wheel.
            if (wins.isNotEmpty()) {
                stroke.color = (wd.color and 0x00FFFFFF) or 0xE0000000.toInt()
                stroke.strokeWidth = (cell * 0.22f).coerceAtLeast(3f)
                stroke.strokeCap = Paint.Cap.ROUND
                for (win in wins) {
                    val a = win.first()
                    val bIdx = win.last()
                    val ax = midX + (a % k) * (tile + gap) + tile / 2f
                    val ay = midY + (a / k) * (tile + gap) + tile / 2f
                    val bx = midX + (bIdx % k) * (tile + gap) + tile / 2f
                    val by = midY + (bIdx / k) * (tile + gap) + tile / 2f
                    c.drawLine(ax, ay, bx, by, stroke)
                }
                stroke.strokeCap = Paint.Cap.BUTT
            }
            c.restore()
            return rect
        } catch (e: Throwable) {
            repeat(n) { runCatching { c.restore() } }
            return RectF(x, y, x, y)
        }
    }

    /**
     * These paints, the path and the HSV array are shared scratch state; each drawing step sets
     * the properties it needs before use.
     */
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private val hsv = FloatArray(3)

    /**
     * The hue is rotated by index/count of a full turn, saturation is raised to at least 0.6 and
     * value is kept within 0.55 to 0.9, giving an opaque color. With a base hue of 0, four
     * segments give hues 0, 90, 180 and 270.
     */
    private fun segmentColor(base: Int, index: Int, count: Int): Int {
        Color.colorToHSV(base, hsv)
        hsv[0] = (hsv[0] + 360f * index / count.coerceAtLeast(1)) % 360f
        hsv[1] = hsv[1].coerceAtLeast(0.6f)
        hsv[2] = hsv[2].coerceIn(0.55f, 0.9f)
        return Color.HSVToColor(255, hsv)
    }

    /**
     * The text is returned whole if it fits. Otherwise characters are dropped from the end until
     * the text plus an ellipsis fits, and the result is empty if even one character with the
     * ellipsis is too wide.
     */
    private fun fit(text: String, maxWidth: Float, paint: Paint): String {
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        while (end > 0 && paint.measureText(text.take(end) + "\u2026") > maxWidth) end--
        return if (end == 0) "" else text.take(end) + "\u2026"
    }

    /**
     * Words are packed greedily, with empty pieces from repeated spaces dropped. Once maxLines
     * lines are full, the next word is added as an extra line and the loop stops. The last allowed
     * line and that overflow are then joined and ellipsized: with maxLines 2, A, B and C become
     * [A, fit("B C")], and later words are dropped.
     */
    private fun wrap(text: String, maxWidth: Float, maxLines: Int, paint: Paint): List<String> {
        if (text.isEmpty()) return emptyList()
        val words = text.split(' ').filter { it.isNotEmpty() }
        val lines = mutableListOf<String>()
        var current = ""
        for (word in words) {
            val test = if (current.isEmpty()) word else "$current $word"
            if (paint.measureText(test) <= maxWidth) {
                current = test
                continue
            }
            if (current.isNotEmpty()) lines.add(current)
            current = word
            if (lines.size == maxLines) {
                lines.add(current)
                break
            }
        }
        if (lines.size < maxLines && current.isNotEmpty()) lines.add(current)
        if (lines.size > maxLines) {
            val kept = lines.take(maxLines - 1).map { fit(it, maxWidth, paint) }
            return kept + fit(lines.drop(maxLines - 1).joinToString(" "), maxWidth, paint)
        }
        // Otherwise only a line still too wide, such as a single long word, is truncated.
        return lines.map { if (paint.measureText(it) > maxWidth) fit(it, maxWidth, paint) else it }
    }

    // black text on light colors, white on dark ones
    private fun onColor(color: Int): Int {
        // The luma uses Rec. 601 weights on a 0 to 255 scale. Pure yellow scores about 226 and
        // gets black text; pure blue scores about 29 and gets white text.
        val luma = Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f
        return if (luma > 150f) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
    }

}
