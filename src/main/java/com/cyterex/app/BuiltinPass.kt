/*
 * Wraps a library filter as one stage of a GL pass chain, so it must be driven on a thread that
 * has the GL context. Three flags gate every call: initialized, broken and failures. init runs at
 * most once, and draw passes the input straight through until init has run and while the pass is
 * broken. release is idempotent and also deletes the GL objects held by the filter's render
 * handler.
 */
package com.cyterex.app

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import com.pedro.encoder.input.gl.render.filters.BaseFilterRender

/**
 * Adapter: en [BaseFilterRender] som SubPass. Kedjar på föregående textur via `previousTexId`
 * och ritar till filtrets egen textur (FBO). Init sker en gång; [draw] returnerar filtrets
 * utgång. Vid fel → fail-open: indatatexturen passeras igenom, och efter tre fel i rad slås
 * passet av.
 */
class BuiltinPass(val filter: BaseFilterRender) : SubPass {
    /**
     * Set true even when init throws, so a failed init is not retried. The broken flag then keeps
     * draw passing the input through.
     */
    private var initialized = false
    private var released = false
    private var failures = 0
    /**
     * Volatile so that other threads can read it. Only this class writes it, through init, draw
     * and revive.
     */
    @Volatile var broken = false
        private set

    override fun init(context: Context, w: Int, h: Int) {
        if (initialized) return
        try {
            glDrainErrors()
            filter.initGl(w, h, context, w, h)
            filter.initFBOLink()
            initialized = true
        } catch (t: Throwable) {
            Log.w("OneTapFx", "BuiltinPass(${filter.javaClass.simpleName}).init: $t")
            broken = true
            initialized = true
        } finally {
            glDrainErrors()
        }
    }

    override fun draw(inputTex: Int, timestamp: Long): Int {
        // A texture id of 0 is treated as no input and returned unchanged.
        if (!initialized || broken || inputTex == 0) return inputTex
        return try {
            glDrainErrors()
            filter.setPreviousTexId(inputTex)
            filter.draw()
            // The reset means only consecutive failures count. For example, fail, fail, success,
            // fail leaves the count at 1.
            failures = 0
            val out = filter.getTexId()
            // If the filter reports output texture 0, the input is returned instead.
            if (out != 0) out else inputTex
        } catch (t: Throwable) {
            glDrainErrors()
            failures++
            if (failures >= 3) {
                broken = true
                Log.w("OneTapFx", "BuiltinPass(${filter.javaClass.simpleName}) slått av: $t")
            }
            inputTex
        }
    }

    /**
     * Lets draw use the filter again after three failures. It does not rerun init.
     */
    fun revive() {
        broken = false
        failures = 0
    }

    override fun release() {
        // The flag is set before the context check, so a second call is a no-op even if the first
        // one returned early.
        if (released) return
        released = true
        if (!initialized || !glHasContext()) return
        try {
            filter.release()
        } catch (t: Throwable) {
        }
        // Ta bort filtrets FBO/renderbuffer/textur i RenderHandler.
        try {
            val rh = filter.renderHandler
            val fbo = rh.fboId
            val rbo = rh.rboId
            val tex = rh.texId
            // Each id is checked for null, empty and zero, then zeroed after deletion so these
            // arrays cannot trigger a second delete.
            if (fbo != null && fbo.isNotEmpty() && fbo[0] != 0) {
                GLES20.glDeleteFramebuffers(1, fbo, 0); fbo[0] = 0
            }
            if (rbo != null && rbo.isNotEmpty() && rbo[0] != 0) {
                GLES20.glDeleteRenderbuffers(1, rbo, 0); rbo[0] = 0
            }
            if (tex != null && tex.isNotEmpty() && tex[0] != 0) {
                GLES20.glDeleteTextures(1, tex, 0); tex[0] = 0
            }
        } catch (t: Throwable) {
        }
        glDrainErrors()
    }
}
