/*
 * Runs a layout shader pass controlled by four on/off flags. Each flag can be set directly or
 * through setParam. bindUniforms sends the flags to the shader as 1 or 0 floats, using the
 * locations that onInit looked up. When no flag is on, draw skips the pass entirely.
 */
package com.cyterex.app

import android.content.Context
import android.opengl.GLES20

class FrameLayoutFilterRender : OneTapPass(EffectFiltersKt.LAYOUT_FRAG) {
    /**
     * Volatile, so a write from another thread is seen by the thread that draws.
     */
    @Volatile var twin = false
    @Volatile var triple = false
    @Volatile var fourThree = false
    @Volatile var movie = false

    private var uTwin = -1
    private var uTriple = -1
    private var uFourThree = -1
    private var uMovie = -1

    private val anyOn: Boolean get() = twin || triple || fourThree || movie

    override fun onInit(context: Context) {
        uTwin = uniform("uTwin")
        uTriple = uniform("uTriple")
        uFourThree = uniform("uFourThree")
        uMovie = uniform("uMovie")
    }

    /**
     * Keys other than these four are ignored.
     */
    override fun setParam(key: String, value: Float) {
        when (key) {
            "twin" -> twin = flag(value)
            "triple" -> triple = flag(value)
            "fourThree" -> fourThree = flag(value)
            "movie" -> movie = flag(value)
        }
    }

    override fun bindUniforms() {
        GLES20.glUniform1f(uTwin, if (twin) 1f else 0f)
        GLES20.glUniform1f(uTriple, if (triple) 1f else 0f)
        GLES20.glUniform1f(uFourThree, if (fourThree) 1f else 0f)
        GLES20.glUniform1f(uMovie, if (movie) 1f else 0f)
    }

    /**
     * With every flag off, the source texture id itself is returned and no drawing happens.
     */
    override fun draw(srcTex: Int, tsNs: Long): Int =
        if (anyOn) super.draw(srcTex, tsNs) else srcTex
}
