package com.cyterex.app

import android.content.Context
import android.opengl.GLES20

/** Pixellate pass: square blocks whose size follows [strength]. */
class PixellateFilterRender : OneTapPass(EffectFiltersKt.PIXELLATE_FRAG) {
    @Volatile var strength = 0.3f
    private var uSize = -1; private var uBlock = -1
    override fun onInit(context: Context) {
        uSize = uniform("uSize"); uBlock = uniform("uBlock")
    }
    override fun draw(inputTexId: Int, nowMs: Long): Int =
        if (strength <= 0f) inputTexId else super.draw(inputTexId, nowMs)
    override fun bindUniforms() {
        GLES20.glUniform2f(uSize, outW.toFloat(), outH.toFloat())
        GLES20.glUniform1f(uBlock, blockSize(outW, outH, strength))
    }
    override fun setParam(key: String, value: Float) {
        if (key == "strength" && value.isFinite()) strength = value.coerceIn(0f, 1f)
    }

    companion object {
        /** Block edge in px: up to an eighth of the short side at full strength, at least 1. */
        @JvmStatic
        fun blockSize(w: Int, h: Int, strength: Float): Float =
            (minOf(w, h) / 8f * strength.coerceIn(0f, 1f)).coerceAtLeast(1f)
    }
}
