package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Renders the overlay widgets onto a transparent canvas at the output resolution and reports the
 * rect each widget actually drew.
 *
 * The bitmap is reallocated when the output size changes.
 */
class WidgetRenderer(private val ctx: Context) {

    private var canvasBmp: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val qrCache = HashMap<String, Bitmap>()
    private val chatName = Paint(Paint.ANTI_ALIAS_FLAG)
    private val chatMsg = Paint(Paint.ANTI_ALIAS_FLAG)
    private val chatTime = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Decoded widget images keyed by file path + mtime, so an unchanged image isn't re-decoded
     *  every frame; a swapped or restored file gets a new key (new mtime => new key). */
    private val imgCache = HashMap<String, Bitmap>()
    private val filterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /** Optional asset lookups (snapshot/map/emote) used while drawing. */
    @Volatile var assets: WidgetAssets? = null

    /** One positioned text run of a chat line. */
    class Line(val x: Float, val text: String, val paint: Paint)

    /** Draws every enabled widget onto the reused frame; returns a copy of it plus each widget's rect. */
    fun render(widgets: List<Widget>, data: WidgetData, w: Int, h: Int): Pair<Bitmap, List<WidgetBox>> {
        val bmp = run {
            val existing = canvasBmp
            if (existing != null && !existing.isRecycled && existing.width == w && existing.height == h) existing
            else Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { canvasBmp = it }
        }
        bmp.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bmp)
        val boxes = ArrayList<WidgetBox>()
        widgets.forEach { wd ->
            if (!wd.enabled) return@forEach
            // A failing widget is skipped for this frame; the others still draw.
            val r = runCatching { draw(canvas, wd, data, w, h) }.getOrNull() ?: return@forEach
            // Record exactly what was drawn, using draw()'s own returned rect.
            boxes.add(WidgetBox(wd.id, r))
        }
        return bmp.copy(Bitmap.Config.ARGB_8888, false) to boxes
    }

    /** Draws one widget at its pinned point and returns the rect actually used (the click target). */
    private fun draw(c: Canvas, wd: Widget, data: WidgetData, w: Int, h: Int): RectF {
        val tSize = basePx(h) * wd.scale
        val ax = wd.x * w
        val ay = wd.y * h
        return when (wd.type) {
            WidgetType.TEXT -> {
                val tf = data.formats[wd.id]
                // Only a template (or text with a line break, real or written as `\n`) takes the
                // TextFormat path; plain text is drawn as a single pill.
                val live = tf != null && (wd.text.contains('{') || wd.text.contains('\n') ||
                    wd.text.contains("\\n"))
                if (!live) {
                    val raw = wd.text.ifBlank { ctx.getString(R.string.widget_text_default) }
                    pill(c, raw, ax, ay, tSize, wd, w, h)
                } else {
                    val rendered = tf.render(
                        wd, data.delayedVars[wd.id] ?: data.vars, data.nowMs, TextFormat.imperial(wd.units),
                        WidgetRendererDrawLinesClosure(ctx),
                        { kind, l -> TextFormat.defaultClock(kind, l) }
                    )
                    TextRender.textLines(c, wd, rendered, ax, ay, tSize, w, h, fill, paint)
                }
            }
            WidgetType.COUNTDOWN -> {
                val total = wd.minutes * 60_000L
                val remaining = if (wd.startedAtMs > 0L)
                    (total - (data.nowMs - wd.startedAtMs)).coerceIn(0L, total) else total
                val label = wd.text.trim()
                pill(c, (if (label.isNotEmpty()) "$label " else "") + clock(remaining / 1000), ax, ay, tSize, wd, w, h)
            }
            WidgetType.UPTIME -> {
                val secs = if (data.liveSinceMs > 0L) (data.nowMs - data.liveSinceMs) / 1000 else 0L
                pill(c, "${ctx.getString(R.string.widget_uptime_prefix)} ${clock(secs)}", ax, ay, tSize, wd, w, h)
            }
            WidgetType.GOAL -> goal(c, wd, ax, ay, tSize, w, h)
            WidgetType.LATEST -> pill(
                c,
                data.latest[wd.kind] ?: data.latest["ANY"].takeIf { wd.kind == "ANY" }
                ?: ctx.getString(R.string.widget_latest_none),
                ax, ay, tSize, wd, w, h
            )
            WidgetType.VIEWERS -> pill(
                c, data.viewers?.let { ctx.getString(R.string.widget_viewers_fmt, it) }
                    ?: ctx.getString(R.string.widget_viewers_none), ax, ay, tSize, wd, w, h
            )
            WidgetType.LOCATION -> pill(
                c, data.locationText ?: ctx.getString(R.string.widget_location_unknown),
                ax, ay, tSize, wd, w, h
            )
            WidgetType.QR -> qr(c, wd, ax, ay, tSize, w, h)
            WidgetType.IMAGE -> picture(c, wd, 0, ax, ay, tSize, w, h)
            WidgetType.SLIDESHOW -> picture(c, wd, wd.slideIndex(data.nowMs), ax, ay, tSize, w, h)
            WidgetType.POMODORO -> pomodoro(c, wd, data, ax, ay, tSize, w, h)
            WidgetType.SCOREBOARD -> when (wd.sport) {
                "PADEL" -> ScoreRender.padel(c, wd, ax, ay, tSize, w, h, WidgetRendererDrawClosure2(ctx))
                "TEAMS" -> ScoreRender.teams(c, wd, data.nowMs, ax, ay, tSize, w, h, WidgetRendererDrawClosure4(ctx))
                "GOLF" -> ScoreRender.golf(c, wd, ax, ay, tSize, w, h, WidgetRendererDrawClosure3(ctx))
                else -> ScoreRender.generic(c, wd, data.nowMs, ax, ay, tSize, w, h, WidgetRendererDrawClosure5(ctx))
            }
            WidgetType.CHAT -> chat(c, wd, data, ax, ay, tSize, w, h)
            WidgetType.MAP -> map(c, wd, data, ax, ay, tSize, w, h)
            WidgetType.SNAPSHOT -> ExtraRender.snapshot(c, wd, assets?.snapshot(wd.id), ax, ay, tSize, w, h)
            WidgetType.EMOTE_COMBO -> {
                val st = data.combos[wd.id]
                val lbl = st?.let { ctx.getString(R.string.widget_combo_label, it.count) } ?: ""
                ExtraRender.combo(c, wd, st, st?.let { assets?.emote(it.url) }, data.nowMs, ax, ay, tSize, w, h, lbl)
            }
            WidgetType.POLL -> ExtraRender.poll(c, wd, data.polls[wd.id], data.nowMs, ax, ay, tSize, w, h, WidgetRendererDrawClosure7(ctx))
            WidgetType.BINGO -> WheelBingoRender.bingo(c, wd, ax, ay, tSize, w, h)
            WidgetType.WHEEL -> WheelBingoRender.wheel(
                c, wd, data.wheelSpins[wd.id], data.anim[wd.id] ?: (data.wheelSpins[wd.id]?.progress(data.nowMs) ?: 0f),
                ax, ay, tSize, w, h, WidgetRendererDrawClosure8(ctx)
            )
        }
    }

    /** Overlay map: the cached track bitmap from [assets], or a labelled placeholder while it is
     *  missing or the map is private. */
    private fun map(c: Canvas, wd: Widget, data: WidgetData, ax: Float, ay: Float, tSize: Float, w: Int, h: Int): RectF {
        if (wd.id in data.mapPrivate) {
            return mapPlaceholder(c, wd, ctx.getString(R.string.widget_map_private), ax, ay, tSize, w, h)
        }
        val m = assets?.map(wd.id)
        if (m == null || m.isRecycled) {
            return mapPlaceholder(c, wd, ctx.getString(R.string.widget_map_waiting), ax, ay, tSize, w, h)
        }
        val side = mapSidePx(w, h, wd).toFloat()
        val cx = ax.coerceIn(0f, (w - side).coerceAtLeast(0f))
        val cy = ay.coerceIn(0f, (h - side).coerceAtLeast(0f))
        val r = RectF(cx, cy, cx + side, side + cy)
        if (((wd.bg ushr 24) and 0xFF) != 0) {
            fill.color = wd.bg
            c.drawRoundRect(r, tSize * 0.3f, tSize * 0.3f, fill)
        }
        c.drawBitmap(m, null, r, filterPaint)
        return r
    }

    /** Labelled square placeholder for the map (track loading / privacy). */
    private fun mapPlaceholder(c: Canvas, wd: Widget, label: String, ax: Float, ay: Float, tSize: Float, w: Int, h: Int): RectF {
        val side = mapSidePx(w, h, wd).toFloat()
        val cx = ax.coerceIn(0f, (w - side).coerceAtLeast(0f))
        val cy = ay.coerceIn(0f, (h - side).coerceAtLeast(0f))
        val r = RectF(cx, cy, cx + side, cy + side)
        fill.color = MAP_PLACEHOLDER_BG
        c.drawRoundRect(r, side * 0.1f, side * 0.1f, fill)
        paint.color = wd.color
        paint.textSize = tSize
        var mw = paint.measureText(label)
        val maxW = side * 0.86f
        // Shrink the label to fit the square, but not below 40% of the caption size.
        if (mw > maxW && mw > 0f) {
            paint.textSize = (maxW * tSize / mw).coerceAtLeast(tSize * 0.4f)
            mw = paint.measureText(label)
        }
        val fm = paint.fontMetrics
        c.drawText(label, r.centerX() - mw / 2f, r.centerY() - (fm.ascent + fm.descent) / 2f, paint)
        paint.textSize = tSize
        return r
    }

    /** A decoded-bitmap image widget; a label pill when no image is available. */
    private fun picture(c: Canvas, wd: Widget, idx: Int, ax: Float, ay: Float, tSize: Float, w: Int, h: Int): RectF {
        val bmp = image(WidgetImages.file(ctx, wd.id, idx))
        if (bmp == null || bmp.isRecycled) {
            return pill(c, ctx.getString(R.string.widget_image_none), ax, ay, tSize, wd, w, h)
        }
        val dw = (tSize * 9f).coerceAtMost(w * 0.9f)
        val dh = bmp.height * dw / bmp.width
        val cx = ax.coerceIn(0f, (w - dw).coerceAtLeast(0f))
        val cy = ay.coerceIn(0f, (h - dh).coerceAtLeast(0f))
        val r = RectF(cx, cy, cx + dw, cy + dh)
        if (((wd.bg ushr 24) and 0xFF) != 0) {
            fill.color = wd.bg
            c.drawRoundRect(r, tSize * 0.3f, tSize * 0.3f, fill)
        }
        c.drawBitmap(bmp, null, r, filterPaint)   // full bitmap -> rect (aspect kept, no crop)
        return r
    }

    /** Decodes a widget image, cached by path + mtime; swapped files rotate the key. */
    private fun image(f: File): Bitmap? {
        if (!f.exists()) return null
        val key = f.absolutePath + "@" + f.lastModified()
        imgCache[key]?.takeIf { !it.isRecycled }?.let { return it }
        val decoded = runCatching { BitmapFactory.decodeFile(f.absolutePath) }.getOrNull() ?: return null
        if (imgCache.size > 24) imgCache.clear()   // bounded; old slideshow frames are cheap to redecode
        imgCache[key] = decoded
        return decoded
    }

    // ---- Chat: word-wrapped panel of the latest messages (optional time + platform dot) ----
    private fun chat(c: Canvas, wd: Widget, data: WidgetData, ax: Float, ay: Float, tSize: Float, w: Int, h: Int): RectF {
        val boxW = (w * wd.widthFrac).coerceIn(tSize * 6f, w * 0.95f)
        val pad = tSize * 0.45f
        val innerW = boxW - pad * 2
        chatName.textSize = tSize; chatMsg.textSize = tSize; chatTime.textSize = tSize * 0.8f
        chatName.typeface = if (wd.boldUsername) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        chatMsg.typeface = if (wd.boldMessage) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        chatTime.typeface = Typeface.DEFAULT
        chatName.color = wd.usernameColor
        chatMsg.color = wd.color
        chatTime.color = (wd.color and 0x00FFFFFF) or 0xB0000000.toInt()
        if (wd.shadow) {
            val s = tSize * 0.18f; val dy = s * 0.5f
            chatName.setShadowLayer(s, 0f, dy, Color.BLACK); chatMsg.setShadowLayer(s, 0f, dy, Color.BLACK)
            chatTime.setShadowLayer(s, 0f, dy, Color.BLACK)
        } else { chatName.clearShadowLayer(); chatMsg.clearShadowLayer(); chatTime.clearShadowLayer() }

        val dotGap = if (wd.showPlatform) tSize * 0.9f else 0f
        val indent = pad + dotGap
        val show = data.chat.takeLast(wd.maxLines).let { if (wd.newestAtTop) it.asReversed() else it }
        val blocks = show.map { it to layoutMessage(it, wd, innerW - dotGap, indent) }
        val lh = chatMsg.fontMetrics.let { (it.descent - it.ascent) * 1.05f }
        val totalLines = blocks.sumOf { it.second.size }
        if (totalLines == 0) return pill(c, ctx.getString(R.string.widget_chat_waiting), ax, ay, tSize, wd, w, h)
        val boxH = pad * 2 + totalLines * lh
        val cx = ax.coerceIn(0f, (w - boxW).coerceAtLeast(0f))
        val cy = ay.coerceIn(0f, (h - boxH).coerceAtLeast(0f))
        val r = RectF(cx, cy, cx + boxW, cy + boxH)
        if (((wd.bg ushr 24) and 0xFF) != 0) {
            fill.color = wd.bg; c.drawRoundRect(r, tSize * 0.35f, tSize * 0.35f, fill)
        }
        // Baseline of the current (first) line; the dot sits on the message's first line only.
        var y = cy + pad - chatMsg.fontMetrics.ascent
        blocks.forEach { (msg, lines) ->
            lines.forEachIndexed { i, line ->
                if (i == 0 && wd.showPlatform) {
                    fill.color = platformColorOf(msg.platform)
                    c.drawCircle(cx + pad + dotGap * 0.3f, y - tSize * 0.3f, tSize * 0.22f, fill)
                }
                line.forEach { s -> c.drawText(s.text, cx + s.x, y, s.paint) }
                y += lh
            }
        }
        return r
    }

    /** Greedy word-wrap: optional time and the username lead the first line, the body wraps at spaces. */
    private fun layoutMessage(m: UnifiedMessage, wd: Widget, maxW: Float, indent: Float): List<List<Line>> {
        val lines = ArrayList<List<Line>>()
        var cur = ArrayList<Line>()
        var x = indent
        if (wd.showTimestamp) { val t = timeOfDay(m.tsMs) + " "; cur.add(Line(x, t, chatTime)); x += chatTime.measureText(t) }
        val name = "${m.user}: "; cur.add(Line(x, name, chatName)); x += chatName.measureText(name)
        m.text.split(' ').forEach { word ->
            if (word.isEmpty()) return@forEach
            val seg = "$word "; val sw = chatMsg.measureText(seg)
            if (x + sw > indent + maxW && x > indent) {   // wrap (but always place at least one word/line)
                lines.add(cur); cur = ArrayList(); x = indent
            }
            cur.add(Line(x, seg, chatMsg)); x += sw
        }
        if (cur.isNotEmpty()) lines.add(cur)
        return lines
    }

    private fun platformColorOf(platform: ChatPlatform): Int = when (platform) {
        ChatPlatform.TWITCH -> 0xFF9146FF.toInt()
        ChatPlatform.KICK -> 0xFF53FC18.toInt()
        ChatPlatform.YOUTUBE -> 0xFFFF0000.toInt()
        ChatPlatform.RUMBLE -> 0xFF85C742.toInt()
        ChatPlatform.ONETAP -> 0xFF00B8D9.toInt()
    }

    private fun timeOfDay(ms: Long): String =
        String.format(java.util.Locale.US, "%tR", java.util.Date(ms))   // HH:mm

    // ---- Goal bar: label + count/target over a progress track ----
    private fun goal(c: Canvas, wd: Widget, ax: Float, ay: Float, tSize: Float, w: Int, h: Int): RectF {
        val label = wd.text.ifBlank { goalTitle(wd.kind) }
        paint.textSize = tSize
        val barW = (tSize * 14f).coerceAtMost(w * 0.9f)
        val fm = paint.fontMetrics
        val lineH = fm.descent - fm.ascent
        val trackH = tSize * 1.1f; val pad = tSize * 0.4f; val gap = pad * 0.6f
        val boxH = pad + lineH + gap + trackH + pad
        val cx = ax.coerceIn(0f, (w - barW).coerceAtLeast(0f)); val cy = ay.coerceIn(0f, (h - boxH).coerceAtLeast(0f))
        val r = RectF(cx, cy, cx + barW, cy + boxH)
        fill.color = wd.bg; if (((wd.bg ushr 24) and 0xFF) != 0) c.drawRoundRect(r, pad, pad, fill)
        paint.color = wd.color
        c.drawText(label, cx + pad, cy + pad - fm.ascent, paint)
        val counter = "${wd.goalCount} / ${wd.goalTarget}"
        c.drawText(counter, cx + barW - pad - paint.measureText(counter), cy + pad - fm.ascent, paint)
        val barTop = cy + pad + lineH + gap
        val bg = RectF(cx + pad, barTop, cx + barW - pad, barTop + trackH)
        fill.color = (wd.color and 0x00FFFFFF) or 0x40000000; c.drawRoundRect(bg, trackH / 2, trackH / 2, fill)
        val frac = (wd.goalCount.toFloat() / wd.goalTarget).coerceIn(0f, 1f)
        if (frac > 0f) { fill.color = wd.color; c.drawRoundRect(RectF(bg.left, bg.top, bg.left + bg.width() * frac, bg.bottom), trackH / 2, trackH / 2, fill) }
        return r
    }

    // Known goal kinds get their own title; anything else falls back to the subscriber title.
    private fun goalTitle(s: String) = when (s) {
        "TIP" -> ctx.getString(R.string.widget_goal_tip)
        "CHEER" -> ctx.getString(R.string.widget_goal_cheer)
        "FOLLOW" -> ctx.getString(R.string.widget_goal_follow)
        else -> ctx.getString(R.string.widget_goal_sub)
    }

    // ---- Pomodoro: work <-> break caption, cycling by wall time since the widget was started ----
    private fun pomodoro(c: Canvas, wd: Widget, data: WidgetData, ax: Float, ay: Float, tSize: Float, w: Int, h: Int): RectF {
        val workMs = wd.minutes * 60_000L
        val breakMs = wd.breakMinutes * 60_000L
        val cycle = breakMs + workMs
        val (phase, remaining) = if (wd.startedAtMs <= 0L || cycle <= 0L) {
            ctx.getString(R.string.widget_pomodoro_work) to workMs
        } else {
            val t = (data.nowMs - wd.startedAtMs).coerceAtLeast(0L) % cycle
            if (t < workMs) {
                ctx.getString(R.string.widget_pomodoro_work) to (workMs - t)
            } else {
                ctx.getString(R.string.widget_pomodoro_break) to (cycle - t)
            }
        }
        val label = wd.text.trim()
        val caption = "$phase ${clock(remaining / 1000)}"
        return pill(c, if (label.isNotEmpty()) "$label $caption" else caption, ax, ay, tSize, wd, w, h)
    }

    /** Rounded label pill sized to its text and clamped inside the frame. */
    private fun pill(c: Canvas, text: String, ax: Float, ay: Float, tSize: Float, wd: Widget, w: Int, h: Int): RectF {
        paint.textSize = tSize
        paint.color = wd.color
        val padX = tSize * 0.55f; val padY = tSize * 0.35f
        val textW = paint.measureText(text); val fm = paint.fontMetrics
        val boxW = padX * 2 + textW; val boxH = padY * 2 + (fm.descent - fm.ascent)
        val cx = ax.coerceIn(0f, (w - boxW).coerceAtLeast(0f)); val cy = ay.coerceIn(0f, (h - boxH).coerceAtLeast(0f))
        val r = RectF(cx, cy, cx + boxW, cy + boxH)
        fill.color = wd.bg
        if (((wd.bg ushr 24) and 0xFF) != 0) {
            c.drawRoundRect(r, tSize * 0.4f, tSize * 0.4f, fill)
        }
        c.drawText(text, cx + padX, cy + padY - fm.ascent, paint)
        return r
    }

    // ---- QR: a generated code for the widget text; a placeholder square when the text is empty ----
    private fun qr(c: Canvas, wd: Widget, ax: Float, ay: Float, tSize: Float, w: Int, h: Int): RectF {
        val payload = wd.text.trim()
        val side = (tSize * 6f).roundToInt().coerceAtLeast(48)
        val cx = ax.coerceIn(0f, (w - side).coerceAtLeast(0).toFloat())
        val cy = ay.coerceIn(0f, (h - side).coerceAtLeast(0).toFloat())
        val r = RectF(cx, cy, cx + side.toFloat(), cy + side.toFloat())
        if (payload.isEmpty()) {
            fill.color = 0xCCFFFFFF.toInt(); c.drawRoundRect(r, tSize * 0.3f, tSize * 0.3f, fill)
            paint.textSize = tSize * 0.7f; paint.color = Color.BLACK
            c.drawText("QR", cx + side * 0.32f, cy + side * 0.58f, paint)
            return r
        }
        val bmp = qrCache.getOrPut("$payload@$side") {
            if (qrCache.size > 8) qrCache.clear()
            qrBitmap(payload, side)
        }
        c.drawBitmap(bmp, cx, cy, null)
        return r
    }

    /** Encodes [payload] into a black-on-white bitmap of about [side] px. */
    private fun qrBitmap(payload: String, side: Int): Bitmap {
        val hints = mapOf<EncodeHintType, Any>(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8")
        val m = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, side, side, hints)
        val bmp = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)
        val row = IntArray(m.width)
        for (y in 0 until m.height) {
            for (x in 0 until m.width) row[x] = if (m[x, y]) Color.BLACK else Color.WHITE
            bmp.setPixels(row, 0, m.width, 0, y, m.width, 1)
        }
        return bmp
    }

    companion object {
        /** Base caption size for an output of height [h]. */
        fun basePx(h: Int): Float = h / 720f * 26f
        /** Overlay map side in px: `widthFrac` of the frame height, kept between 96 px and 90% of
         *  the shorter frame side (at most 512 px). */
        fun mapSidePx(w: Int, h: Int, wd: Widget): Int {
            val maxSide = minOf(w, h) * 0.9f
            val base = min(maxSide, 512f).let { if (it < 96f) 96f else it }   // keep a tiny minimum when w/h is small
            return (wd.widthFrac * h).coerceIn(96f, base).toInt()
        }
        private const val MAP_PLACEHOLDER_BG = 0xB3000000.toInt()
    }

    /** Formats seconds as `m:ss`-style clock text: `HH:MM:SS` with hours, else `MM:SS`. */
    private fun clock(totalSeconds: Long): String {
        val s = totalSeconds.coerceAtLeast(0)
        val h = s / 3600; val m = (s % 3600) / 60; val sec = s % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
        else String.format(Locale.US, "%02d:%02d", m, sec)
    }
}
