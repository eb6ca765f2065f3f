/*
 * Applies a pinch shader pass whose strength comes from setParam, binding the output size and
 * scale as uniforms before the inherited draw.
 */
package com.cyterex.app

import android.content.Context
import android.opengl.GLES20

class PinchFilterRender : OneTapPass(EffectFiltersKt.PINCH_FRAG) {
    @Volatile var scale = 0.5f
    private var uSize = -1; private var uScale = -1
    override fun onInit(context: Context) {
        uSize = uniform("uSize"); uScale = uniform("uScale")
    }
    override fun draw(inTex: Int, ts: Long): Int {
        // At zero strength the input texture is passed through with no draw.
        if (scale <= 0f) return inTex
        return super.draw(inTex, ts)
    }
    override fun bindUniforms() {
        GLES20.glUniform2f(uSize, outW.toFloat(), outH.toFloat())
        GLES20.glUniform1f(uScale, scale)
    }
    override fun setParam(key: String, value: Float) {
        // Non-finite values are ignored, and others are clamped, so 1.4 becomes 1.
        if (key == "scale" && value.isFinite()) scale = value.coerceIn(0f, 1f)
    }
}
