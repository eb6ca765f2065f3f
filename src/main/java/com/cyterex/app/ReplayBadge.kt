/*
 * Renders the replay badge as a pill-shaped ARGB bitmap with a drawn replay glyph followed by the
 * label, and computes where the badge sits on the frame. `scaleFor` derives one factor from the
 * viewport width against a reference width chosen by orientation. `render` multiplies every font
 * size, padding and stroke by that factor. The percentage helpers turn pixel sizes and scaled
 * margins into 0..100 values relative to the frame. `veil` gives a 1×1 single-colour bitmap for
 * stretching as a backdrop.
 */
package com.cyterex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Tegner replay-merket som brennes inn i bildet, og regner ut størrelse og plassering
 * i prosent av bildet.
 */
object ReplayBadge {

    const val PAD_RIGHT_FRAC = 0.023148147f
    const val PAD_TOP_FRAC = 0.018518519f

    /** Referansebredder for skalering i liggende og stående format. */
    private const val REF_LANDSCAPE = 1920f
    /**
     * A square viewport counts as portrait, because `scaleFor` tests `viewportH >= viewportW`.
     */
    private const val REF_PORTRAIT = 1080f

    /** Største tillatte kant på merket, i piksler. */
    private const val MAX_EDGE = 4096

    /** Tegner replay-symbolet: en sirkelbue med pilspiss i enden. */
    private fun drawReplayGlyph(canvas: Canvas, cx: Float, cy: Float, radius: Float, color: Int, strokeW: Float) {
        // The paint uses a round cap so the open end of the arc is rounded.
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = strokeW
            strokeCap = Paint.Cap.ROUND
            this.color = color
        }
        // The radius is inset by half the stroke so the stroke stays within `radius`. If the
        // stroke is as wide as the icon, nothing is drawn.
        val r = radius - strokeW / 2f
        if (r <= 0f) return
        val oval = RectF(cx - r, cy - r, cx + r, cy + r)
        // Angles run clockwise from 3 o'clock because the canvas y axis points down. Sweeping 300°
        // from -60° ends at 240°, which leaves a 60° gap.
        val startDeg = -60f
        val sweepDeg = 300f
        canvas.drawArc(oval, startDeg, sweepDeg, false, strokePaint)

        // This gives the end angle of the arc, 240°, in radians, where the arrowhead sits.
        val endRad = Math.toRadians((startDeg + sweepDeg).toDouble())
        val endX = cx + r * cos(endRad).toFloat()
        val endY = cy + r * sin(endRad).toFloat()

        // The vector (-sin, cos) is the direction of increasing angle, so the arrow tip points in
        // the direction of the sweep.
        val tangentX = -sin(endRad).toFloat()
        val tangentY = cos(endRad).toFloat()
        // For example, radius 15 and stroke 3.2 give len 9.3 and wing about 6.98. The max keeps
        // the head at least as long as the stroke is wide.
        val len = max(strokeW, radius * 0.62f)
        val wing = len * 0.75f
        // The wing base sits 0.35·len behind the arc end. The two wing points are placed
        // perpendicular to the tangent on either side.
        val baseX = endX - tangentX * len * 0.35f
        val baseY = endY - tangentY * len * 0.35f
        val arrow = Path().apply {
            moveTo(endX + tangentX * len, endY + tangentY * len)
            lineTo(baseX - tangentY * wing, baseY + tangentX * wing)
            lineTo(baseX + tangentY * wing, baseY - tangentX * wing)
            close()
        }
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            this.color = color
        }
        canvas.drawPath(arrow, fill)
    }

    fun scaleFor(viewportW: Int, viewportH: Int): Float {
        // A width of zero or less yields a neutral scale of 1.
        if (viewportW <= 0) return 1f
        val refEdge = if (viewportH >= viewportW) REF_PORTRAIT else REF_LANDSCAPE
        // For example, 1280×720 gives 1280/1920 ≈ 0.667, and 720×1280 gives 720/1080 ≈ 0.667.
        // Extreme sizes are clamped to the range 0.3..4.
        return (viewportW.toFloat() / refEdge).coerceIn(0.3f, 4f)
    }

    /** En 1×1-bitmap fylt med [androidColor]. */
    fun veil(androidColor: Int): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply {
        eraseColor(androidColor)
    }

    /**
     * For example, a 184 px badge on a 1280 px frame is 14.375%. A frame width of zero or less
     * gives 0.
     */
    fun widthPct(bitmapW: Int, overlayW: Int): Float =
        if (bitmapW <= 0) 0f else (overlayW * 100f / bitmapW).coerceIn(0f, 100f)

    fun heightPct(bitmapH: Int, overlayH: Int): Float =
        if (bitmapH <= 0) 0f else (overlayH * 100f / bitmapH).coerceIn(0f, 100f)

    /** Venstre kant av merket i prosent av bildebredden, med skalert marg mot høyre kant. */
    fun xPct(bitmapW: Int, overlayW: Int, badgeW: Int): Float =
        if (bitmapW <= 0) 0f else ((bitmapW - scaleFor(bitmapW, overlayW) * 25f - badgeW) * 100f / bitmapW).coerceIn(0f, 100f)

    /** Skalert toppmarg i prosent av bildehøyden. */
    fun yPct(bitmapW: Int, overlayH: Int): Float =
        if (overlayH <= 0) 0f else (scaleFor(bitmapW, overlayH) * 20f * 100f / overlayH).coerceIn(0f, 100f)

    /**
     * Rendrer merket for labelen; null for tom label eller ved feil.
     */
    fun render(viewportW: Int, viewportH: Int, label: String, bgAndroidColor: Int, textAndroidColor: Int): Bitmap? =
        runCatching {
            val s = scaleFor(viewportW, viewportH)
            val text = label.trim()
            // A blank label returns null before any bitmap is allocated.
            if (text.isEmpty()) return@runCatching null

            val t = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
                textSize = 34f * s
                color = textAndroidColor
            }
            val fm = t.fontMetrics
            val textW = t.measureText(text)
            val textH = fm.descent - fm.ascent
            val padX = 22f * s
            val gap = 10f * s
            val padY = 12f * s
            val iconSize = 30f * s
            // At s = 1 with a 100 px label, the width is 44 + 30 + 10 + 100 = 184 px. Both sides
            // are clamped to 1..MAX_EDGE.
            val w = ceil(padX * 2 + iconSize + gap + textW).toInt().coerceIn(1, MAX_EDGE)
            val h = ceil(padY * 2 + max(iconSize, textH)).toInt().coerceIn(1, MAX_EDGE)
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)

            val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgAndroidColor }
            // A corner radius of h/2 gives fully round ends.
            canvas.drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), h / 2f, h / 2f, bgPaint)

            // Replay-symbolet står foran teksten.
            val iconR = iconSize / 2f
            // The glyph is centred in its icon slot and drawn in the text colour. Its stroke never
            // drops below 1.5 px.
            drawReplayGlyph(canvas, padX + iconR, h / 2f, iconR, textAndroidColor, max(1.5f, 3.2f * s))

            // Because ascent is negative, subtracting (ascent + descent)/2 from h/2 centres the
            // text box vertically.
            canvas.drawText(text, padX + iconSize + gap, h / 2f - (fm.ascent + fm.descent) / 2f, t)
            // Any exception in the block makes `render` return null through getOrNull.
            bmp
        }.getOrNull()
}
