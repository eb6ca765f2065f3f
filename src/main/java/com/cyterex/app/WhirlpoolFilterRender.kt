package com.cyterex.app

import android.content.Context
import android.opengl.GLES20
import kotlin.math.PI

/** Whirlpool filter pass: a twist whose strength is [angle]. */
class WhirlpoolFilterRender : OneTapPass(EffectFiltersKt.WHIRLPOOL_FRAG) {

    /** Radians of twist. 0 = identity, the pass is skipped.
     *  Volatile so the render thread sees updates without a lock. */
    @Volatile
    var angle = (PI / 2).toFloat()

    private var uSize = -1
    private var uAngle = -1

    override fun onInit(context: Context) {
        uSize = uniform("uSize")
        uAngle = uniform("uAngle")
    }

    override fun bindUniforms() {
        GLES20.glUniform2f(uSize, outW.toFloat(), outH.toFloat())
        GLES20.glUniform1f(uAngle, angle)
    }

    override fun draw(tex: Int, ptsUs: Long): Int =
        if (angle == 0f) tex else super.draw(tex, ptsUs)

    override fun setParam(key: String, v: Float) {
        if (key == "angle" && v.isFinite()) angle = v.coerceIn(-MAX_ANGLE, MAX_ANGLE)
    }

    companion object {
        val MAX_ANGLE = (PI * 2).toFloat()
    }
}
