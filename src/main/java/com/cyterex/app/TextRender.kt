/*
 * Draws a text widget as stacked lines of spans over a rounded background and returns the area it
 * covers. textLines measures every line with spanWidth, then clamps the block inside the maxW×maxH
 * area and draws each line from left to right. The draw pass advances with the same spanWidth
 * values, so the backgrounds fit the content. Glyph and star spans go through glyph() and stars().
 * These share the glyphFill and glyphStroke paints and the scratch path, so every drawing call
 * first sets the colour, stroke width and path it needs.
 */
package com.cyterex.app

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Draws lines of [TextSpan]s: literal text plus inline vector glyphs (weather marks,
 * checkbox, muted microphone, star ratings) that scale with the text size.
 */
internal object TextRender {

    // Colour of a filled star, taken from the widget palette's text colours.
    private val STAR_FILL: Int get() = WidgetPalette.INSTANCE.text[1]

    private val glyphFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val glyphStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** Scratch path reused by every glyph so drawing doesn't allocate. */
    private val path = Path()

    /**
     * Glyphs get a 0.95·size box plus a 0.15·size gap (size 20 → 19 + 3 = 22). Stars take five
     * star widths (size 20 → 18·5 = 90). Empty text skips measureText.
     */
    private fun spanWidth(span: TextSpan, size: Float, paint: Paint): Float = when (span) {
        is TextSpan.Text -> if (span.s.isEmpty()) 0f else paint.measureText(span.s)
        is TextSpan.Glyph -> size * 0.95f + size * 0.15f
        is TextSpan.Stars -> starWidth(size) * 5
    }

    /** One vector glyph centred at ([cx], [cy]), sized by [size] (its bounding box).
     *  Drawn as filled/stroked paths so it's exact at any size and needs no font.
     *  Any failure while drawing is swallowed. */
    fun glyph(
        c: Canvas,
        kind: GlyphKind,
        filled: Boolean,
        cx: Float,
        cy: Float,
        size: Float,
        color: Int,
    ) {
        runCatching {
        // Every coordinate below is a fraction of the glyph's box, offset from its top-left corner
        // (left, top).
        fun f(v: Float) = size * v
        glyphFill.color = color
        glyphStroke.color = color
        // The stroke width is reset on each call because MUTED and CHECKBOX widen it, and stars()
        // also changes it, on the shared paint.
        glyphStroke.strokeWidth = size * 0.09f
        val left = cx - size / 2f
        val top = cy - size / 2f
        when (kind) {
            GlyphKind.SUN -> sun(c, cx, cy, f(0.22f), f(0.31f), f(0.45f))
            // The sun is drawn first at the upper left, so the cloud drawn after it at the lower
            // right covers part of it.
            GlyphKind.PARTLY -> {
                sun(c, left + f(0.34f), top + f(0.36f), f(0.15f), f(0.21f), f(0.31f))
                cloud(c, left + f(0.58f), top + f(0.66f), f(0.78f))
            }
            GlyphKind.CLOUD -> cloud(c, cx, cy, size)
            GlyphKind.RAIN -> {
                cloud(c, cx, top + f(0.36f), f(0.80f))
                // This draws three slanted drops at 0.32, 0.50 and 0.68 of the width, each leaning
                // from upper-right to lower-left by 0.04·size on each end.
                repeat(3) { i ->
                    val x = left + f(0.32f + i * 0.18f)
                    val drop = f(0.04f)
                    c.drawLine(x + drop, top + f(0.66f), x - drop, top + f(0.90f), glyphStroke)
                }
            }
            GlyphKind.SNOW -> {
                cloud(c, cx, top + f(0.36f), f(0.80f))
                // Three snow dots sit at 0.30, 0.50 and 0.70 of the width, below the raised cloud.
                repeat(3) { i ->
                    c.drawCircle(left + f(0.30f + i * 0.20f), top + f(0.80f), f(0.06f), glyphFill)
                }
            }
            GlyphKind.FOG -> {
                cloud(c, cx, top + f(0.34f), f(0.76f))
                c.drawLine(left + f(0.18f), top + f(0.70f), left + f(0.82f), top + f(0.70f), glyphStroke)
                c.drawLine(left + f(0.28f), top + f(0.86f), left + f(0.72f), top + f(0.86f), glyphStroke)
            }
            GlyphKind.THUNDER -> {
                cloud(c, cx, top + f(0.34f), f(0.80f))
                // This closes a seven-point lightning-bolt polygon that hangs below the cloud and
                // fills it.
                path.reset()
                path.moveTo(left + f(0.54f), top + f(0.50f))
                path.lineTo(left + f(0.36f), top + f(0.74f))
                path.lineTo(left + f(0.50f), top + f(0.74f))
                path.lineTo(left + f(0.42f), top + f(0.96f))
                path.lineTo(left + f(0.66f), top + f(0.66f))
                path.lineTo(left + f(0.52f), top + f(0.66f))
                path.lineTo(left + f(0.62f), top + f(0.50f))
                path.close()
                c.drawPath(path, glyphFill)
            }
            // A microphone with a diagonal slash through it.
            GlyphKind.MUTED -> {
                c.drawRoundRect(
                    RectF(left + f(0.36f), top + f(0.08f), left + f(0.64f), top + f(0.56f)),
                    f(0.14f), f(0.14f), glyphFill,
                )
                // A 140° arc from 20° runs clockwise in screen coordinates, so it traces the lower
                // cradle around the microphone body.
                c.drawArc(
                    RectF(left + f(0.24f), top + f(0.22f), left + f(0.76f), top + f(0.70f)),
                    20f, 140f, false, glyphStroke,
                )
                c.drawLine(cx, top + f(0.70f), cx, top + f(0.86f), glyphStroke)
                c.drawLine(
                    left + f(0.34f), top + f(0.88f),
                    left + f(0.66f), top + f(0.88f), glyphStroke,
                )
                // The slash is drawn thicker than the rest so it stands out over the microphone.
                glyphStroke.strokeWidth = size * 0.11f
                c.drawLine(
                    left + f(0.18f), top + f(0.12f),
                    left + f(0.82f), top + f(0.86f), glyphStroke,
                )
            }
            GlyphKind.CHECKBOX -> {
                // The outline is inset by 10% so the stroke stays inside the box.
                val inset = f(0.1f)
                c.drawRoundRect(
                    RectF(
                        left + inset,
                        top + inset,
                        left + size - inset,
                        top + size - inset,
                    ),
                    f(0.15f),
                    f(0.15f),
                    glyphStroke,
                )
                if (filled) {
                    path.reset()
                    path.moveTo(left + f(0.28f), top + f(0.52f))
                    path.lineTo(left + f(0.44f), top + f(0.68f))
                    path.lineTo(left + f(0.74f), top + f(0.34f))
                    // The tick is stroked at 0.12·size. The width persists on the shared paint
                    // until the next glyph() or stars() call sets it again.
                    glyphStroke.strokeWidth = f(0.12f)
                    c.drawPath(path, glyphStroke)
                }
            }
        }
        }.onFailure { }
    }

    private fun sun(c: Canvas, cx: Float, cy: Float, r: Float, i: Float, o: Float) {
        // Eight rays are spaced 45° apart. Each runs from radius i to radius o, leaving a gap
        // outside the disc of radius r.
        c.drawCircle(cx, cy, r, glyphFill)
        repeat(8) { k ->
            val a = Math.toRadians((k * 45).toDouble())
            val ux = cos(a).toFloat()
            val uy = sin(a).toFloat()
            c.drawLine(cx + ux * i, cy + uy * i, cx + ux * o, cy + uy * o, glyphStroke)
        }
    }

    private fun cloud(c: Canvas, cx: Float, cy: Float, size: Float) {
        val left = cx - size / 2f
        // Three overlapping circles and a rounded base bar are added to one path and filled in a
        // single call, so the overlaps look like one shape.
        val top = cy - size * 0.30f
        path.reset()
        path.addCircle(left + size * 0.32f, top + size * 0.38f, size * 0.20f, Path.Direction.CW)
        path.addCircle(left + size * 0.55f, top + size * 0.28f, size * 0.26f, Path.Direction.CW)
        path.addCircle(left + size * 0.76f, top + size * 0.40f, size * 0.18f, Path.Direction.CW)
        path.addRoundRect(
            RectF(left + size * 0.12f, top + size * 0.38f, left + size * 0.94f, top + size * 0.60f),
            size * 0.1f,
            size * 0.1f,
            Path.Direction.CW,
        )
        c.drawPath(path, glyphFill)
    }

    private fun starWidth(size: Float): Float = size * 0.9f

    private fun starPath(cx: Float, cy: Float, outer: Float, inner: Float) {
        path.reset()
        // Ten vertices alternate between the outer and inner radius in 36° steps. The first vertex
        // is at -90°, so the star points straight up.
        repeat(10) { k ->
            val r = if (k % 2 == 0) outer else inner
            val a = Math.toRadians((-90 + k * 36).toDouble())
            val x = cx + (r * cos(a)).toFloat()
            val y = cy + (r * sin(a)).toFloat()
            if (k == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
        }
        path.close()
    }

    /** Five stars in a row starting at [x]: the first [n] filled, the rest outlined in [emptyColor]. */
    private fun stars(c: Canvas, n: Int, x: Float, y: Float, size: Float, emptyColor: Int) {
        val starW = starWidth(size)
        val outer = starW * 0.42f
        val inner = outer * 0.45f
        // Out-of-range counts are clamped: n = 7 fills all five stars, and n = -1 fills none.
        val filled = n.coerceIn(0, 5)
        repeat(5) { i ->
            val cx = x + i * starW + starW / 2f
            starPath(cx, y, outer, inner)
            if (i < filled) {
                glyphFill.color = STAR_FILL
                c.drawPath(path, glyphFill)
            } else {
                glyphStroke.color = emptyColor
                glyphStroke.strokeWidth = size * 0.06f
                c.drawPath(path, glyphStroke)
            }
        }
    }

    /**
     * Lays [lines] of [TextSpan] out at ([x],[y]), growing right then down,
     * clamped into [maxW]×[maxH]. Text spans draw at [size]; glyph/star spans fit
     * the same em height. Draws the widget background per line and returns the
     * actual bounds.
     */
    @Suppress("LongParameterList")
    fun textLines(
        c: Canvas,
        wd: Widget,
        lines: List<List<TextSpan>>,
        x: Float,
        y: Float,
        size: Float,
        maxW: Int,
        maxH: Int,
        fill: Paint,
        paint: Paint,
    ): RectF {
        paint.textSize = size
        paint.color = wd.color
        // With size 20, the horizontal padding is 11, the vertical padding is 7 and the gap
        // between lines is 3.
        val pad = size * 0.55f
        val vPad = size * 0.35f
        val fm = paint.fontMetrics
        // A full line is one font height (descent minus the negative ascent) plus the vertical
        // padding above and below.
        val h = (fm.descent - fm.ascent) + vPad * 2f
        val gap = size * 0.15f
        // With no lines, there is one blank line, which makes the block half a line tall with a
        // width of 2·pad.
        val all = lines.ifEmpty { listOf(listOf(TextSpan.Text(""))) }
        val widths = FloatArray(all.size)
        var contentW = 0f
        var total = 0f
        all.forEachIndexed { i, line ->
            val lineW = line.sumOf { spanWidth(it, size, paint).toDouble() }.toFloat()
            // An inner list with no spans also counts as blank, because all() is true for an empty
            // list.
            val blank = line.all { it is TextSpan.Text && it.s.isEmpty() }
            // A line of only empty text is a spacer: no padded backdrop, half a line of height.
            widths[i] = if (blank) 0f else lineW + pad * 2f
            contentW = max(contentW, widths[i])
            total += if (blank) h * 0.5f else h
            // The gap goes only between lines, so no gap follows the last one.
            if (i < all.lastIndex) total += gap
        }
        // If every line is blank, the block still gets the minimum width of twice the padding.
        if (contentW <= 0f) contentW = pad * 2f
        // When the block is wider than maxW, the upper bound drops to 0, so the block pins to the
        // left edge rather than going negative. The same applies vertically.
        val x0 = x.coerceIn(0f, (maxW - contentW).coerceAtLeast(0f))
        val y0 = y.coerceIn(0f, (maxH - total).coerceAtLeast(0f))
        val bounds = RectF(x0, y0, x0 + contentW, y0 + total)
        var ty = y0
        all.forEachIndexed { i, line ->
            if (widths[i] <= 0f) {
                // A blank line only advances the cursor. It draws no background, and its height
                // matches the half line counted in the measure pass.
                ty += h * 0.5f + gap
                return@forEachIndexed
            }
            // Lines narrower than the widest are aligned inside it. For example, with contentW 100
            // and a line width of 60, "center" starts at x0 + 20 and "right" starts at x0 + 40.
            val lx = when (wd.align) {
                "center" -> x0 + (contentW - widths[i]) / 2f
                "right" -> x0 + contentW - widths[i]
                else -> x0
            }
            val r = RectF(lx, ty, lx + widths[i], ty + h)
            fill.color = wd.bg
            // The top byte is the colour's alpha, so a fully transparent background skips the
            // rounded rectangle entirely.
            if (wd.bg ushr 24 != 0) {
                c.drawRoundRect(r, size * 0.4f, size * 0.4f, fill)
            }
            // Ascent is negative, so the baseline sits vPad plus the ascent height below the
            // line's top.
            val base = ty + vPad - fm.ascent
            // This is the midpoint between the ascent and descent lines, the vertical centre that
            // glyphs and stars align to.
            val textCy = base + (fm.ascent + fm.descent) / 2f
            var cx = lx + pad
            line.forEach { span ->
                paint.color = wd.color
                when (span) {
                    is TextSpan.Text -> if (span.s.isNotEmpty()) c.drawText(span.s, cx, base, paint)
                    is TextSpan.Glyph -> glyph(
                        c, span.kind, span.filled, cx + size * 0.95f / 2f, textCy,
                        size * 0.95f, wd.color,
                    )
                    is TextSpan.Stars -> stars(c, span.n, cx, textCy, size, wd.color)
                }
                // The cursor advances by the width measured earlier, so the spans land where the
                // background was sized for them.
                cx += spanWidth(span, size, paint)
            }
            ty += h + gap
        }
        return bounds
    }

}
