/*
 * Keeps up to 12 images per widget as numbered PNG files in the app's files directory, filled in
 * order from slot 0. count finds the first empty slot, add writes the next image into it after
 * shrinking it to at most 960 pixels wide, and clear deletes every slot. Slots must stay
 * contiguous from 0.
 */
package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.File

/**
 * Widget rasmlari. Har bir rasm alohida PNG faylda saqlanadi,
 * bitta widget uchun ko'pi bilan 12 ta.
 */
object WidgetImages {

    private const val MAX_WIDTH = 960

    // Bir widget uchun rasm soni
    fun count(ctx: Context, widgetId: String): Int {
        var i = 0
        // Stops at the first missing file, so any file after a gap is not counted.
        while (i < 12 && file(ctx, widgetId, i).exists()) i++
        return i
    }

    fun file(ctx: Context, widgetId: String, i: Int): File =
        File(ctx.applicationContext.filesDir, "widget_${widgetId}_$i.png")

    /** Rasmni qo'shadi (sig'im bor bo'lsa); rasmlarning yangi sonini qaytaradi. -1 — muvaffaqiyatsiz. */
    fun add(ctx: Context, widgetId: String, uri: Uri): Int {
        val idx = count(ctx, widgetId)
        if (idx >= 12) return -1
        return try {
            val input = ctx.contentResolver.openInputStream(uri) ?: return -1
            input.use { stream ->
                val bmp = BitmapFactory.decodeStream(stream) ?: return -1
                val scaled = if (bmp.width > MAX_WIDTH) {
                    // Keeps the aspect ratio, e.g. 1920x1080 gives 1080*960/1920 = 540. A very
                    // flat image such as 5000x2 would give 0, so the height is raised to 1.
                    val h = (bmp.height * MAX_WIDTH.toFloat() / bmp.width).toInt().let { if (it < 1) 1 else it }
                    Bitmap.createScaledBitmap(bmp, MAX_WIDTH, h, true)
                } else bmp
                file(ctx, widgetId, idx).outputStream().use { out ->
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                // Recycles scaled only when it is a separate bitmap, so the original is not
                // recycled twice.
                if (scaled !== bmp) scaled.recycle()
                bmp.recycle()
            }
            // The new image sits at idx, so the count is now idx + 1.
            idx + 1
        } catch (e: Exception) {
            -1
        }
    }

    /** Widgetning barcha rasmlarini o'chiradi. */
    fun clear(ctx: Context, widgetId: String) {
        for (i in 0 until 12) file(ctx, widgetId, i).delete()
    }
}
