package com.cyterex.app

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/** Full-frame quad (triangle strip) with texture coordinates, flipped vertically when [flip]. */
class GlQuad(flip: Boolean) {
    private val pos = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    private val tex = if (flip) floats(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f) else floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

    fun bind(aPosition: Int, aTextureCoord: Int) {
        if (aPosition >= 0) {
            pos.position(0)
            GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 8, pos)
            GLES20.glEnableVertexAttribArray(aPosition)
        }
        if (aTextureCoord >= 0) {
            tex.position(0)
            GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 8, tex)
            GLES20.glEnableVertexAttribArray(aTextureCoord)
        }
    }

    fun draw() = GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

    fun unbind(aPosition: Int, aTextureCoord: Int) {
        if (aPosition >= 0) GLES20.glDisableVertexAttribArray(aPosition)
        if (aTextureCoord >= 0) GLES20.glDisableVertexAttribArray(aTextureCoord)
    }

    private fun floats(vararg v: Float): FloatBuffer =
        ByteBuffer.allocateDirect(v.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(v); position(0) }
}
