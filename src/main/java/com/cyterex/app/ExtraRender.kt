/*
 * Draws three overlay cards onto a caller's Canvas and returns the rectangle each card occupies: a
 * combo badge with a pop animation, a poll card with timer and vote bars, and a snapshot image
 * with optional background and border. All three share the Paint objects below and change their
 * textSize and colour in place, so each method sets these before it draws. Each card's box is
 * clamped so it stays inside maxW by maxH. Any exception inside a method gives a zero-size RectF
 * at the raw x, y instead of a thrown error.
 */
package com.cyterex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import java.util.Locale
import kotlin.math.max

object ExtraRender {

    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * Formats a second count as m:ss, or h:mm:ss once an hour is reached, with negative input
     * treated as zero; for example 65 gives "1:05" and 3725 gives "1:02:05".
     */
    private fun clock(timeSec: Long): String {
        val s = if (timeSec < 0) 0L else timeSec
        val h = s / 3600
        val m = (s % 3600) / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
        else String.format(Locale.US, "%d:%02d", m, sec)
    }

    /** Combostreng med popp-animasjon; uten tilstand måles bare boksen. */
    fun combo(
        canvas: Canvas,
        widget: Widget,
        state: ComboState?,
        bitmap: Bitmap?,
        nowMs: Long,
        x: Float,
        y: Float,
        textSize: Float,
        maxW: Int,
        maxH: Int,
        label: String,
    ): RectF {
        try {
            text.textSize = textSize
            val m = text.fontMetrics
            val lineH = m.descent - m.ascent

        val pad = textSize * 0.55f
        val gap = textSize * 0.35f
        val iconH = textSize * 1.6f
        // With textSize 20, pad is 11, gap 7 and iconH 32, so the measured box is 50 wide plus the
        // label width and 46 tall. A blank label is measured as "x10" so the box does not
        // collapse.
        if (state == null) {
            // Ingen tilstand: bare mål boksen, ingenting tegnes.
            val w = pad * 2 + iconH + gap + text.measureText(if (label.isBlank()) "x10" else label)
            val h = iconH + gap * 2
            // When the box is wider than maxW, maxW - w is negative, so the upper bound becomes 0
            // and the box is pinned to the left edge instead of coerceIn getting an inverted
            // range.
            val left = x.coerceIn(0f, max(0f, maxW - w))
            val top = y.coerceIn(0f, max(0f, maxH - h))
            return RectF(left, top, left + w, top + h)
        }

        // Only a live bitmap with a non-zero size is drawn; otherwise the combo name stands in for
        // the icon, and its text width replaces the scaled bitmap width.
        val bmpOk = bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
        // Ikonbredde fra bildets sideforhold, ellers bredden av navnet.
        val iconW = if (bmpOk) iconH * bitmap!!.width / bitmap.height.toFloat()
        else text.measureText(state.name)
        val txtW = text.measureText(label)
        // Begrens bredden til 90 % av tilgjengelig bredde.
        val w = (pad * 2 + iconW + gap + txtW).coerceAtMost(maxW * 0.9f)
        val h = maxOf(iconH, lineH) + gap * 2
        val left = x.coerceIn(0f, max(0f, maxW - w))
        val top = y.coerceIn(0f, max(0f, maxH - h))
        val box = RectF(left, top, left + w, top + h)

        // Popp: skala starter på 1.3× og faller tilbake til 1.0×; påvirker ikke returnert RectF.
        val t = state.popProgress(nowMs)
        // With t running from 0 to 1, eased rises quickly and then levels off; t = 0 gives scale
        // 1.3, t = 0.5 gives eased 0.875 and scale 1.0375, and t = 1 gives 1.0.
        val eased = 1f - (1f - t) * (1f - t) * (1f - t) // ease-out kubisk
        val scale = 1.3f - eased * 0.3f
        // save and a restore in finally keep the scale from staying on the caller's canvas, even
        // if a draw call throws.
        canvas.save()
        try {
            canvas.scale(scale, scale, box.centerX(), box.centerY())

            // The top byte of the ARGB colour is its alpha, so a fully transparent background is
            // skipped.
            if (widget.bg ushr 24 != 0) {
                fill.color = widget.bg
                val r = textSize * 0.4f
                canvas.drawRoundRect(box, r, r, fill)
            }
            // This is the box's vertical centre, and both the icon and the text are centred on it.
            val cx = box.centerY()
            val ix = left + pad
            if (bmpOk) {
                val half = iconH / 2f
                canvas.drawBitmap(bitmap!!, null, RectF(ix, cx - half, ix + iconW, cx + half), bitmapPaint)
            } else {
                // Reserve: combo-navnet tegnet som vanlig tekst.
                text.color = widget.color
                // Because ascent is negative, subtracting half of ascent + descent moves the
                // baseline so the glyphs sit centred on the box's middle line.
                canvas.drawText(state.name, ix, cx - (m.ascent + m.descent) / 2f, text)
            }
            text.color = widget.color
            canvas.drawText(label, ix + (iconW + gap), cx - (m.ascent + m.descent) / 2f, text)
        } finally {
            canvas.restore()
        }
        return box
        } catch (t: Throwable) {
            return RectF(x, y, x, y)
        }
    }

    /** Avstemningskort: spørsmål, gjenværende tid og en stolpe per alternativ. */
    fun poll(
        c: Canvas, wd: Widget, indices: IntArray?, nowMs: Long,
        x: Float, y: Float, textSize: Float, maxW: Int, maxH: Int, str: (Int) -> String,
    ): RectF {
        try {
            // At most 25 options are measured and drawn; entries in indices past that are ignored.
            val optionsArr = wd.options.take(25)
            val optCount = optionsArr.size
            text.textSize = textSize
            val fm = text.fontMetrics
            val lineH = fm.descent - fm.ascent
            val pad = textSize * 0.5f
            val gap = textSize * 0.2f
            val barH = textSize * 0.32f
            // Each option row is one text line, a gap, the bar and another gap; the height formula
            // below drops the last row's trailing gap.
            val rowH = lineH + gap + barH + gap

            val qRaw = wd.text.trim().toString()
            val q = if (qRaw.isBlank()) str(R.string.widget_poll_question) else qRaw
            var sum = 0
            // indices holds one count per option; its sum is the denominator for the percentages
            // and bar lengths.
            if (indices != null) sum = indices.sum()
            val startedAt = wd.startedAtMs
            // The timer label is empty if no start time or window is set, or once the window has
            // passed. For example, startedAt 10000, windowSec 60 and nowMs 25000 leave 45000 ms,
            // which formats as "0:45".
            val label = if (startedAt <= 0 || wd.windowSec <= 0) "" else {
                if (nowMs >= startedAt + wd.windowSec * 1000L) "" else {
                    val remainingSec = (startedAt + wd.windowSec * 1000L - nowMs) / 1000
                    clock(remainingSec)
                }
            }

            // Prosentstrenger per alternativ, brukt både til måling og tegning.
            val pcts = ArrayList<String>(optCount)
            for (i in 0 until optCount) {
                val cnt = indices?.getOrNull(i) ?: 0
                // Percentages are truncated, so 1 of 3 votes shows "33%"; with no votes at all
                // each entry is a plain "0".
                pcts += if (sum > 0) "${(cnt * 100f / sum).toInt()}%" else "0"
            }
            val emptyMsg = if (sum == 0 && optCount > 0) str(R.string.widget_poll_no_votes) else ""

            // The timer and the empty-votes message are drawn at 0.8 times the size, so they are
            // measured at that size before it is restored.
            text.textSize = textSize * 0.8f
            val emptyW = if (emptyMsg.isEmpty()) 0f else text.measureText(emptyMsg)
            val labelW = if (label.isEmpty()) 0f else text.measureText(label) + pad
            text.textSize = textSize
            // Bredden er den største av spørsmål + tid, alternativ + prosent og tom-melding.
            val pct = pcts.maxOfOrNull { text.measureText(it) } ?: 0f
            val opt = optionsArr.mapIndexed { i, s -> text.measureText("${i + 1}. $s") }.maxOrNull() ?: 0f
            var w = maxOf(text.measureText(q) + labelW, opt + pad + pct, emptyW) + pad * 2
            // If maxW * 0.7 is smaller than textSize * 8, coerceIn throws on the inverted range
            // and the outer catch returns the empty rect.
            w = w.coerceIn(textSize * 8f, maxW * 0.7f)
            val emptyH = if (emptyMsg.isEmpty()) 0f else lineH * 0.8f + gap
            val h = pad + lineH + gap + emptyH + optCount * rowH + pad - (if (optCount > 0) gap else 0f)
            val left = x.coerceIn(0f, max(0f, maxW - w))
            val top = y.coerceIn(0f, max(0f, maxH - h))
            val box = RectF(left, top, left + w, top + h)

            // The background is drawn before the clip is saved, so it is not limited by the clip.
            if (wd.bg ushr 24 != 0) { fill.color = wd.bg
                val r = textSize * 0.4f
                c.drawRoundRect(box, r, r, fill) }
            c.save()
            try {
                // Clipping to the box cuts off option text or percentages that are wider than the
                // clamped width.
                c.clipRect(box)
                text.color = wd.color
                // The first baseline sits pad below the box's top edge, plus the font's ascent.
                var y = top + pad - fm.ascent
                // For centre or right alignment the question moves by the space left over after
                // the timer label; if it does not fit, that space is clamped to 0 and the question
                // stays at the left edge.
                val alignX = when (wd.align) {
                    "center" -> {
                        val avail = w - pad * 2 - labelW - text.measureText(q)
                        left + pad + (avail / 2f).coerceAtLeast(0f)
                    }
                    "right" -> {
                        val avail = w - pad * 2 - labelW - text.measureText(q)
                        left + pad + avail.coerceAtLeast(0f)
                    }
                    else -> left + pad
                }
                c.drawText(q, alignX, y, text)
                if (label.isNotEmpty()) {
                    text.textSize = textSize * 0.8f
                    c.drawText(label, box.right - pad - text.measureText(label), y, text)
                    text.textSize = textSize
                }
                y += lineH + gap
                if (emptyMsg.isNotEmpty()) {
                    text.textSize = textSize * 0.8f
                    // Keeps the text's RGB but sets alpha to 0xC8, so the message is drawn dimmed.
                    text.color = (wd.color and 0x00FFFFFF) or 0xC8000000.toInt()
                    c.drawText(emptyMsg, left + pad, y, text)
                    text.color = wd.color
                    text.textSize = textSize
                    y += lineH * 0.8f + gap
                }
                optionsArr.forEachIndexed { i, opt ->
                    text.color = wd.color
                    c.drawText("${i + 1}. $opt", left + pad, y, text)
                    val pcts = pcts[i]
                    c.drawText(pcts, box.right - pad - text.measureText(pcts), y, text)
                    // The bar starts one gap below the text's descent line, which keeps it clear
                    // of the option text.
                    val barTop = fm.descent + y + gap
                    val barBot = barTop + barH
                    val track = RectF(left + pad, barTop, box.right - pad, barBot)
                    // The full-width track uses the text colour at alpha 0x55; the filled part
                    // drawn on top uses it fully opaque.
                    fill.color = (wd.color and 0x00FFFFFF) or 0x55000000
                    c.drawRoundRect(track, barH / 2f, barH / 2f, fill)
                    val cnt = indices?.getOrNull(i) ?: 0
                     if (sum > 0 && cnt > 0) {
                        // The filled length is this option's share of all votes, for example 2 of
                        // 8 votes fills a quarter of the track.
                        val frac = (cnt.toFloat() / sum).coerceIn(0f, 1f)
                        fill.color = wd.color
                        val r = barH / 2f
                        c.drawRoundRect(RectF(track.left, barTop, track.left + track.width() * frac, barBot), r, r, fill)
                    }
                    y += rowH
                }
            } finally {
                c.restore()
            }
            return box
        } catch (t: Throwable) {
            return RectF(x, y, x, y)
        }
    }

    /** Skjermbilde-kort: bildet med valgfri bakgrunn og ramme. */
    fun snapshot(
        c: Canvas, wd: Widget, bitmap: Bitmap?, x: Float, y: Float, textSize: Float, maxW: Int, maxH: Int,
    ): RectF {
        try {
            // The width is widthFrac of maxW, clamped between textSize * 3 and 90% of maxW; as in
            // poll, an inverted range throws and is caught below.
            val w = (maxW * wd.widthFrac).coerceIn(textSize * 3f, maxW * 0.9f)
            val bmpOk = bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
            // Uten gyldig bilde antas sideforhold 16:9.
            val h = if (bmpOk) w * bitmap!!.height / bitmap.width.toFloat() else w * 9f / 16f
            val left = x.coerceIn(0f, max(0f, maxW - w))
            val top = y.coerceIn(0f, max(0f, maxH - h))
            val box = RectF(left, top, left + w, top + h)
            // Without a usable bitmap the 16:9 box is still returned, so its space is reserved,
            // but nothing is drawn.
            if (!bmpOk) return box
            val pad = textSize * 0.18f
            if (wd.bg ushr 24 != 0) { fill.color = wd.bg
                val r = textSize * 0.3f
                // The background extends pad beyond the image on every side, so it shows as a
                // rounded margin around the picture.
                c.drawRoundRect(RectF(box.left - pad, box.top - pad, box.right + pad, box.bottom + pad), r, r, fill) }
            c.drawBitmap(bitmap!!, null, box, bitmapPaint)
            stroke.color = wd.color
             stroke.strokeWidth = textSize * 0.08f
            c.drawRect(box, stroke)
            return box
        } catch (t: Throwable) {
            return RectF(x, y, x, y)
        }
    }
}
