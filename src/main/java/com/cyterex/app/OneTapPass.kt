/*
 * Draws an input texture through one fragment shader into a framebuffer-backed output texture
 * owned by the pass. init compiles the program, falling back to fallbackSources if the first
 * compile gives 0, then looks up the standard attributes and uniforms and creates the output
 * texture and framebuffer. draw binds all of that, calls the subclass's bindUniforms, draws the
 * quad and returns the output texture id. Any failure sets broken, after which draw hands back its
 * input unchanged. release frees the GL objects when a context is current and resets state so init
 * can run again.
 */
package com.cyterex.app

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log

abstract class OneTapPass(
    private val fragmentSrc: String,
    private val vertexSrc: String = SIMPLE_VERTEX
) : SubPass {

    private val quad = GlQuad(false)

    /**
     * Both matrices stay identity; they are uploaded on every draw to uMVPMatrix and uSTMatrix.
     */
    private val mvp = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }
    private val st = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }

    var program = 0
        private set
    private var uMvp = -1
    private var uSt = -1
    private var uSampler = -1
    private var aPosition = -1
    private var aTextureCoord = -1

    private var outTex = 0
    private var fbo = 0

    var outW = 0
        private set
    var outH = 0
        private set

    /**
     * Set even when init fails, so repeated init calls do nothing until release clears it.
     */
    private var initialized = false
    private var released = false

    /**
     * Volatile so a write from one thread is visible to others without locking.
     */
    @Volatile var broken = false
    @Volatile var enabled = true

    var appContext: Context? = null
        private set
    var usingFallback = false
        private set

    var inputTexId = 0
        private set

    var nowMs = 0L
        private set

    fun bindOwnTarget() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo)
        GLES20.glViewport(0, 0, outW, outH)
    }

    fun bindTexture(unit: Int, texId: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId)
    }

    fun drawQuad() {
        quad.bind(aPosition, aTextureCoord)
        quad.draw()
        quad.unbind(aPosition, aTextureCoord)
    }

    /**
     * Returns framebuffer to texture, or 0 to 0 when the framebuffer cannot be made, deleting the
     * texture first so it is not left allocated.
     */
    fun createFbo(w: Int, h: Int): Pair<Int, Int> {
        val tex = glCreateTexture2D(w, h)
        val fb = glCreateFbo(tex)
        if (fb == 0) {
            glDeleteTextureSafe(tex)
            return 0 to 0
        }
        return fb to tex
    }

    fun deleteFbo(fb: Int, tex: Int) {
        glDeleteFboSafe(fb)
        glDeleteTextureSafe(tex)
    }

    fun createTexture(w: Int, h: Int, filter: Int = GLES20.GL_LINEAR): Int =
        glCreateTexture2D(w, h, filter)

    fun deleteTexture(tex: Int) = glDeleteTextureSafe(tex)

    /** A parameter read as an on/off flag. */
    fun flag(value: Float): Boolean = EffectFiltersKt.flag(value)

    open fun onInit(context: Context) {}
    open fun onRelease() {}

    abstract fun bindUniforms()

    /**
     * Gives -1 before a program exists, which is the same value GL returns for an unknown name.
     */
    fun uniform(name: String): Int {
        if (program == 0) return -1
        return GLES20.glGetUniformLocation(program, name)
    }

    /**
     * For subclasses drawing extra passes: restores this program and the shared matrix and sampler
     * uniforms, with the sampler on unit 0.
     */
    fun useOwnProgram() {
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(uMvp, 1, false, mvp, 0)
        GLES20.glUniformMatrix4fv(uSt, 1, false, st, 0)
        GLES20.glUniform1i(uSampler, 0)
    }

    open fun fallbackSources(context: Context): Pair<String, String>? =
        glStockFallbackSources(context)

    override val enabledNow: Boolean get() = enabled && !broken

    override fun setPassEnabled(value: Boolean) {
        enabled = value
    }

    override fun init(context: Context, outW: Int, outH: Int) {
        if (initialized) return
        released = false
        appContext = context.applicationContext ?: context
        this.outW = outW
        this.outH = outH
        try {
            program = glTryCreateProgram(
                vertexSrc, withPrecisionHeader(fragmentSrc), this::class.java.simpleName
            )
            if (program == 0) {
                val fb = fallbackSources(context)
                if (fb != null) {
                    program = glTryCreateProgram(
                        fb.first, withPrecisionHeader(fb.second),
                        this::class.java.simpleName + "-fallback"
                    )
                }
                // True only when the fallback sources produced a working program.
                usingFallback = program != 0
            }
            if (program == 0) {
                broken = true
                return
            }
            aPosition = GLES20.glGetAttribLocation(program, "aPosition")
            aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord")
            uMvp = GLES20.glGetUniformLocation(program, "uMVPMatrix")
            uSt = GLES20.glGetUniformLocation(program, "uSTMatrix")
            uSampler = GLES20.glGetUniformLocation(program, "uSampler")

            outTex = glCreateTexture2D(this.outW, this.outH)
            fbo = glCreateFbo(outTex)
            // Missing position or texture-coordinate attributes leave the quad undrawable, so the
            // pass is marked broken; uniform locations may stay -1, which GL ignores.
            if (fbo == 0 || aPosition < 0 || aTextureCoord < 0) {
                broken = true
                return
            }

            onInit(context)
        } catch (t: Throwable) {
            Log.w("OneTapFx", this::class.java.simpleName + ".init: $t")
            broken = true
        } finally {
            glDrainErrors()
            // Marked in finally so a failed pass is not retried until release resets the flag.
            initialized = true
        }
    }

    override fun draw(inputTexId: Int, nowMs: Long): Int {
        // Pass-through case: returning the input id lets a chain of passes continue.
        if (broken || program == 0 || fbo == 0 || inputTexId == 0) return inputTexId
        this.nowMs = nowMs
        this.inputTexId = inputTexId
        return try {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo)
            GLES20.glViewport(0, 0, outW, outH)
            GLES20.glUseProgram(program)
            quad.bind(aPosition, aTextureCoord)
            GLES20.glUniformMatrix4fv(uMvp, 1, false, mvp, 0)
            GLES20.glUniformMatrix4fv(uSt, 1, false, st, 0)
            GLES20.glUniform1i(uSampler, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexId)
            // Called after the program and the input on unit 0 are bound, so the subclass's
            // uniforms go to this program.
            bindUniforms()
            quad.draw()
            quad.unbind(aPosition, aTextureCoord)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            outTex
        } catch (t: Throwable) {
            Log.w("OneTapFx", this::class.java.simpleName + ".draw: $t")
            broken = true
            glDrainErrors()
            inputTexId
        }
    }

    override fun release() {
        if (released) return
        released = true
        try {
            // Without a current context no GL deletes are attempted, but the fields below are
            // still cleared.
            if (glHasContext()) {
                runCatching { onRelease() }
                if (program != 0) GLES20.glDeleteProgram(program)
                glDeleteFboSafe(fbo)
                glDeleteTextureSafe(outTex)
                glDrainErrors()
            }
        } catch (_: Throwable) {
        }
        program = 0
        fbo = 0
        outTex = 0
        initialized = false
        // Cleared so a later init can try compiling again.
        broken = false
        usingFallback = false
        appContext = null
    }
}
