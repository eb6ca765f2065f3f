/*
 * Copies a texture into its own framebuffer at most once per interval, then reads the pixels back
 * as RGBA bytes and passes them to sink with the capture time. initGl must succeed on the GL
 * thread before captureIfDue does anything. Any GL exception sets broken, which stops further
 * captures. release frees the GL objects and clears broken, so initGl can run again.
 */
package com.cyterex.app

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder

class FrameTap(val width: Int, val height: Int, private val sink: (ByteBuffer, Long) -> Unit) {
    /**
     * Two buffers alternate, so the buffer just passed to sink is not the one written by the next
     * capture.
     */
    private val buffers = arrayOfNulls<ByteBuffer>(2)
    private var bufIndex = 0
    private var fbo = 0
    private var tex = 0
    private var blit: GlBlit? = null
    @Volatile var nextTapAtMs = 0L; private set

    @Volatile var broken = false; private set
    @Volatile var captures = 0L; private set
    @Volatile var lastReadbackMs = 0f; private set

    fun captureIfDue(srcTex: Int, intervalMs: Long, nowMs: Long): Boolean {
        if (broken || fbo == 0 || srcTex == 0) return false
        if (nowMs < nextTapAtMs) return false
        // The next slot is set before drawing, so a failed capture also waits a full interval;
        // intervals below 1 become 1, e.g. now 1000 and interval 0 give 1001.
        nextTapAtMs = nowMs + if (intervalMs < 1) 1 else intervalMs
        val b = blit ?: return false
        try {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo)
            GLES20.glViewport(0, 0, width, height)
            b.draw(srcTex, true)
            val out = buffers[bufIndex] ?: return false
            bufIndex = bufIndex xor 1
            out.clear()
            val t0 = System.nanoTime()
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, out)
            lastReadbackMs = (System.nanoTime() - t0) / 1e6f
            // Rewound so sink reads from position 0.
            out.rewind()
            captures++
            try { sink(out, nowMs) } catch (e: Throwable) { Log.w(TAG, "FrameTap.sink: $e") }
            return true
        } catch (e: Throwable) {
            Log.w(TAG, "FrameTap.capture: $e"); broken = true; glDrainErrors(); return false
        }
    }

    // Call only on the GL thread. Sets `broken` instead of throwing on failure.
    fun initGl(context: Context? = null) {
        if (fbo != 0 || broken) return
        try {
            if (width <= 0 || height <= 0) { broken = true; return }
            val gb = GlBlit(); gb.init(context)
            if (!gb.ok) { gb.release(); broken = true; return }
            tex = glCreateTexture2D(width, height)
            fbo = glCreateFbo(tex)
            if (fbo == 0) { glDeleteTextureSafe(tex); tex = 0; gb.release(); broken = true; return }
            blit = gb
            // Four bytes per pixel, e.g. 640×480 gives 1,228,800 bytes per buffer.
            for (i in buffers.indices) buffers[i] = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        } catch (e: Throwable) {
            Log.w(TAG, "FrameTap.initGl: $e"); broken = true
        } finally {
            glDrainErrors()
        }
    }

    fun release() {
        try {
            if (glHasContext()) { glDeleteFboSafe(fbo); glDeleteTextureSafe(tex); blit?.release(); glDrainErrors() }
        } catch (e: Throwable) {
        }
        // Cleared even without a GL context, so a later initGl starts from scratch.
        fbo = 0; tex = 0; blit = null; broken = false
    }

    private companion object { const val TAG = "OneTapDetect" }
}
