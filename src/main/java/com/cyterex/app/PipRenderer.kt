package com.cyterex.app

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * GL-kompositor for to kameraer: hovedbildet fyller [outSurface], det andre tegnes som
 * PiP i (pipCx, pipCy) med halv bredde pipScale (NDC) og form [pipShape]
 * (0 = rektangel, 1 = avrundet, 2 = sirkel). [swapped] bytter hvilket kamera som er stort.
 * Alt kjøres på tråden som kaller [init].
 */
class PipRenderer(
    private val outSurface: Surface,
    private val width: Int,
    private val height: Int,
    private val requestDraw: () -> Unit,
) {
    @Volatile var swapped = false
    @Volatile var pipShape = 0
    @Volatile var pipCx = 0.62f
    @Volatile var pipCy = -0.55f
    @Volatile var pipScale = 0.32f
    @Volatile var backAngle = 0f
    @Volatile var frontAngle = 0f
    @Volatile private var outAspect = if (height > 0) width.toFloat() / height else 1f

    private var display: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var context: EGLContext = EGL14.EGL_NO_CONTEXT
    private var surface: EGLSurface = EGL14.EGL_NO_SURFACE
    private var program = 0
    private var backTex: SurfaceTexture? = null
    private var frontTex: SurfaceTexture? = null
    private val texIds = IntArray(2)
    private val texMatrix = FloatArray(16)
    private val quad: FloatBuffer = ByteBuffer.allocateDirect(4 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    fun init() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        EGL14.eglInitialize(display, version, 0, version, 1)
        val attribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE,
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0)
        val config = configs[0] ?: throw IllegalStateException("ingen EGL-konfig")
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        surface = EGL14.eglCreateWindowSurface(display, config, outSurface, intArrayOf(EGL14.EGL_NONE), 0)
        EGL14.eglMakeCurrent(display, surface, surface, context)

        program = link(VERTEX, FRAGMENT)
        GLES20.glGenTextures(2, texIds, 0)
        for (id in texIds) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        }
        backTex = SurfaceTexture(texIds[0]).also { it.setOnFrameAvailableListener(FrameAvailableListener(this, 0)) }
        frontTex = SurfaceTexture(texIds[1]).also { it.setOnFrameAvailableListener(FrameAvailableListener(this, 1)) }
    }

    fun backSurfaceTexture(): SurfaceTexture = backTex!!

    fun frontSurfaceTexture(): SurfaceTexture = frontTex!!

    fun setOutAspect(aspect: Float) {
        if (aspect > 0f) outAspect = aspect
    }

    fun onPrimaryFrame(st: SurfaceTexture) = requestDraw()

    fun onSecondaryFrame(st: SurfaceTexture) = requestDraw()

    fun drawFrame() {
        val back = backTex ?: return
        val front = frontTex ?: return
        runCatching { back.updateTexImage() }
        runCatching { front.updateTexImage() }
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        val big = if (swapped) 1 else 0
        draw(big, if (big == 0) back else front, if (big == 0) backAngle else frontAngle, -1f, -1f, 1f, 1f, 0)
        // PiP: kvadratisk i piksler for sirkel/avrundet, 16:9 som rektangel.
        val hw = pipScale
        val hh = pipScale * outAspect * (if (pipShape == 0) 9f / 16f else 1f)
        val small = 1 - big
        draw(small, if (small == 0) back else front, if (small == 0) backAngle else frontAngle,
            pipCx - hw, pipCy - hh, pipCx + hw, pipCy + hh, pipShape)
        EGLExt.eglPresentationTimeANDROID(display, surface, back.timestamp)
        EGL14.eglSwapBuffers(display, surface)
    }

    private fun draw(tex: Int, st: SurfaceTexture, angle: Float, x0: Float, y0: Float, x1: Float, y1: Float, shape: Int) {
        st.getTransformMatrix(texMatrix)
        quad.clear()
        quad.put(floatArrayOf(x0, y0, -1f, -1f, x1, y0, 1f, -1f, x0, y1, -1f, 1f, x1, y1, 1f, 1f))
        val pos = GLES20.glGetAttribLocation(program, "aPos")
        val loc = GLES20.glGetAttribLocation(program, "aLocal")
        quad.position(0)
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(pos)
        quad.position(2)
        GLES20.glVertexAttribPointer(loc, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(loc)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAngle"), Math.toRadians(angle.toDouble()).toFloat())
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uShape"), shape)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texIds[tex])
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun release() {
        runCatching { backTex?.release() }
        runCatching { frontTex?.release() }
        backTex = null
        frontTex = null
        if (display != EGL14.EGL_NO_DISPLAY) {
            if (program != 0) GLES20.glDeleteProgram(program)
            GLES20.glDeleteTextures(2, texIds, 0)
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)
        }
        display = EGL14.EGL_NO_DISPLAY
        program = 0
    }

    private fun link(vs: String, fs: String): Int {
        fun shader(type: Int, src: String) = GLES20.glCreateShader(type).also {
            GLES20.glShaderSource(it, src)
            GLES20.glCompileShader(it)
        }
        return GLES20.glCreateProgram().also { p ->
            GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, vs))
            GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, fs))
            GLES20.glLinkProgram(p)
        }
    }

    companion object {
        private const val VERTEX = """
            attribute vec2 aPos;
            attribute vec2 aLocal;
            uniform mat4 uTex;
            uniform float uAngle;
            varying vec2 vTex;
            varying vec2 vLocal;
            void main() {
                vLocal = aLocal;
                float c = cos(uAngle);
                float s = sin(uAngle);
                vec2 r = vec2(c * aLocal.x - s * aLocal.y, s * aLocal.x + c * aLocal.y);
                vTex = (uTex * vec4(r * 0.5 + 0.5, 0.0, 1.0)).xy;
                gl_Position = vec4(aPos, 0.0, 1.0);
            }
        """
        private const val FRAGMENT = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            uniform samplerExternalOES uSampler;
            uniform int uShape;
            varying vec2 vTex;
            varying vec2 vLocal;
            void main() {
                if (uShape == 2 && length(vLocal) > 1.0) discard;
                if (uShape == 1 && length(max(abs(vLocal) - 0.75, 0.0)) > 0.25) discard;
                gl_FragColor = texture2D(uSampler, vTex);
            }
        """
    }
}
