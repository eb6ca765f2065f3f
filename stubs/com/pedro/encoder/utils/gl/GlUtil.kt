// Stand-in for RootEncoder's com.pedro.encoder.utils.gl.GlUtil (not served): the library's raw
// shader sources (com.pedro.encoder.R.raw) and shader program linking.
package com.pedro.encoder.utils.gl

import android.content.Context
import android.opengl.GLES20
import com.pedro.encoder.R

object GlUtil {
    @JvmStatic
    fun getStringFromRaw(context: Context, id: Int): String = when (id) {
        R.raw.simple_vertex -> """
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            uniform mat4 uMVPMatrix;
            uniform mat4 uSTMatrix;
            varying vec2 vTextureCoord;
            void main() {
              gl_Position = uMVPMatrix * aPosition;
              vTextureCoord = (uSTMatrix * aTextureCoord).xy;
            }
        """.trimIndent()
        R.raw.simple_fragment -> """
            precision mediump float;
            uniform sampler2D uSampler;
            varying vec2 vTextureCoord;
            void main() {
              gl_FragColor = texture2D(uSampler, vTextureCoord);
            }
        """.trimIndent()
        else -> throw IllegalArgumentException("raw resource $id")
    }

    @JvmStatic
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (vs == 0 || fs == 0) return 0
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vs)
        GLES20.glAttachShader(program, fs)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }
}
