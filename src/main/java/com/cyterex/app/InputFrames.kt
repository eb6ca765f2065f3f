package com.cyterex.app

import android.graphics.Bitmap
import android.util.Log
import java.nio.Buffer
import java.nio.ByteBuffer

// Ring med tre gjenbrukte bitmaps som RGBA-rammene kopieres inn i.
internal class InputFrames {
    private var w = 0
    private var h = 0
    private val bitmaps = arrayOfNulls<Bitmap>(3)
    private var index = 0

    /** Kopierer [buf] inn i neste bitmap i ringen; null ved ugyldig størrelse eller feil. */
    fun next(w: Int, h: Int, buf: ByteBuffer): Bitmap? {
        if (w <= 0 || h <= 0) return null
        if (w != this.w || h != this.h) { release(); this.w = w; this.h = h }
        val slot = index++; if (index >= bitmaps.size) index = 0
        var b = bitmaps[slot]
        if (b == null || b.isRecycled) {
            b = try { Bitmap.createBitmap(this.w, this.h, Bitmap.Config.ARGB_8888) } catch (e: Throwable) {
                Log.w("OneTapMl", "bitmap ${this.w}x${this.h}: $e"); return null
            }
            bitmaps[slot] = b
        }
        return try {
            (buf as Buffer).rewind()
            if (buf.remaining() < this.w * this.h * 4) return null // bufferen er for liten for rammen
            b.copyPixelsFromBuffer(buf)
            b
        } catch (e: Throwable) { Log.w("OneTapMl", "copyPixelsFromBuffer: $e"); null }
    }

    fun release() {
        bitmaps.fill(null)
        w = 0; h = 0; index = 0
    }

}
