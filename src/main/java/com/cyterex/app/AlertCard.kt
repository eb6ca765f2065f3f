package com.cyterex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface

/**
 * Renders an alert card into a Bitmap. Text that does not fit the card width is cut
 * with "…" (clip).
 */
object AlertCard {

    /** Card's width / screen's width. */
    private const val CARD_WIDTH_FRACTION = 0.56f

    /**
     * Draw the card. [title] is on the first line, [detail] below it in larger text
     * (omitted if empty). Returns the bitmap.
     */
    fun render(
        screenWidthPx: Int,
        title: String,
        detail: String,
        bgColor: Int,
        textColor: Int,
        accentColor: Int,
    ): Bitmap {
        val w = (screenWidthPx * CARD_WIDTH_FRACTION).toInt().coerceAtLeast(240)
        val pad = w * 0.05f
        val stripe = w * 0.012f

        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = w * 0.055f
            typeface = Typeface.DEFAULT_BOLD
        }
        // the detail text is larger than the title
        val detailPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = w * 0.085f
            typeface = Typeface.DEFAULT_BOLD
        }

        val maxTextW = w - 2 * pad - stripe
        val t = clip(title, titlePaint, maxTextW)
        val d = clip(detail, detailPaint, maxTextW)

        val titleH = titlePaint.fontMetrics.let { it.descent - it.ascent }
        val detailH = detailPaint.fontMetrics.let { it.descent - it.ascent }
        val gap = if (d.isEmpty()) 0f else w * 0.02f
        val h = (2 * pad + titleH + gap + (if (d.isEmpty()) 0f else detailH)).toInt()

        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val r = h * 0.22f

        // full card, then the same rounded rect in the accent color, clipped to the left stripe
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor }
        canvas.drawRoundRect(0f, 0f, w.toFloat(), h.toFloat(), r, r, bgPaint)
        canvas.save()
        canvas.clipRect(0f, 0f, pad * 0.5f + stripe, h.toFloat())
        val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accentColor }
        canvas.drawRoundRect(0f, 0f, w.toFloat(), h.toFloat(), r, r, accentPaint)
        canvas.restore()

        val x = stripe + pad
        val titleY = pad - titlePaint.fontMetrics.ascent
        canvas.drawText(t, x, titleY, titlePaint)
        if (d.isNotEmpty()) {
            canvas.drawText(
                d,
                x,
                titlePaint.fontMetrics.descent + gap - detailPaint.fontMetrics.ascent + titleY,
                detailPaint
            )
        }
        return bmp
    }

    /** Truncated to the width of maxW with the symbol "…" (U+2026). "" is not touched. */
    private fun clip(text: String, paint: Paint, maxW: Float): String {
        if (text.isEmpty() || paint.measureText(text) <= maxW) return text
        val ell = "…"
        val avail = maxW - paint.measureText(ell)
        val n = paint.breakText(text, true, avail, null).coerceAtLeast(0)
        return text.take(n) + ell
    }
}
