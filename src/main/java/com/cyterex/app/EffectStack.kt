package com.cyterex.app

import android.content.Context
import android.opengl.EGL14
import android.opengl.GLES20
import android.util.Log
import com.pedro.encoder.R
import com.pedro.encoder.utils.gl.GlUtil

// Logg-tag for GL- og shader-feil
private const val FX_TAG = "OneTapFx"

// Presisjons-preambel for fragment-shadere som ikke deklarerer egen presisjon
const val GLSL_PRECISION_HEADER =
    "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
    "precision highp float;\n" +
    "#else\n" +
    "precision mediump float;\n" +
    "#endif\n"

// Fragment-shader som tegner helt svart
val BLACK_FRAGMENT =
    "varying vec2 vTextureCoord;\n" +
    "void main() {\n" +
    "  gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
    "}\n"

// Fragment-shader som kopierer en 2D-tekstur uendret
val SIMPLE_FRAGMENT =
    "uniform sampler2D uSampler;\n" +
    "varying vec2 vTextureCoord;\n" +
    "void main() {\n" +
    "  gl_FragColor = texture2D(uSampler, vTextureCoord);\n" +
    "}\n"

// Vertex-shader med uMVPMatrix og uSTMatrix
val SIMPLE_VERTEX =
    "attribute vec4 aPosition;\n" +
    "attribute vec4 aTextureCoord;\n" +
    "uniform mat4 uMVPMatrix;\n" +
    "uniform mat4 uSTMatrix;\n" +
    "varying vec2 vTextureCoord;\n" +
    "void main() {\n" +
    "  gl_Position = uMVPMatrix * aPosition;\n" +
    "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
    "}\n"

// Sant hvis kilden allerede har en precision-linje eller en GL_FRAGMENT_PRECISION_HIGH-blokk.
private fun String.declaresPrecision(): Boolean {
    return lineSequence().any {
        val line = it.trim()
        line.startsWith("precision ") || line.startsWith("#ifdef GL_FRAGMENT_PRECISION_HIGH")
    }
}

// Lager en FBO med [colorTexture] som fargevedlegg; 0 ved feil eller ufullstendig FBO.
fun glCreateFbo(colorTexture: Int): Int {
    if (colorTexture == 0) return 0
    val fb = IntArray(1)
    GLES20.glGenFramebuffers(1, fb, 0)
    if (fb[0] == 0) return 0
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0])
    GLES20.glFramebufferTexture2D(
        GLES20.GL_FRAMEBUFFER,
        GLES20.GL_COLOR_ATTACHMENT0,
        GLES20.GL_TEXTURE_2D,
        colorTexture,
        0,
    )
    val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
        Log.w(FX_TAG, "FBO ufullstendig: $status")
        GLES20.glDeleteFramebuffers(1, fb, 0)
        return 0
    }
    return fb[0]
}

// Tom RGBA-tekstur med clamp-to-edge; 0 ved ugyldig størrelse eller feil.
fun glCreateTexture2D(width: Int, height: Int, filter: Int = GLES20.GL_LINEAR): Int {
    if (width <= 0 || height <= 0) return 0
    val t = IntArray(1)
    GLES20.glGenTextures(1, t, 0)
    if (t[0] == 0) return 0
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t[0])
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexImage2D(
        GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
        width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null,
    )
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    return t[0]
}

// Sletter FBO-en hvis id-en ikke er 0.
fun glDeleteFboSafe(fboId: Int) {
    if (fboId != 0) GLES20.glDeleteFramebuffers(1, intArrayOf(fboId), 0)
}

// Sletter teksturen hvis id-en ikke er 0.
fun glDeleteTextureSafe(texId: Int) {
    if (texId != 0) GLES20.glDeleteTextures(1, intArrayOf(texId), 0)
}

// Tømmer opptil 16 ventende GL-feil.
fun glDrainErrors() {
    var guard = 0
    while (guard++ < 16 && GLES20.glGetError() != GLES20.GL_NO_ERROR) { /* tøm */ }
}

// Sant hvis tråden har en gjeldende EGL-kontekst.
fun glHasContext(): Boolean =
    try { EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT } catch (e: Throwable) { false }

fun glMaxFragmentUniformVectors(): Int = try {
    val v = IntArray(1)
    GLES20.glGetIntegerv(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, v, 0)
    v[0]
} catch (e: Throwable) {
    0
}

// RootEncoders egne simple_*-shadere (vertex, fragment), eller null hvis de ikke kan leses.
fun glStockFallbackSources(context: Context): Pair<String, String>? = try {
    val vertex = GlUtil.getStringFromRaw(context, R.raw.simple_vertex)
    val fragment = GlUtil.getStringFromRaw(context, R.raw.simple_fragment)
    Pair(vertex, fragment)
} catch (e: Throwable) {
    Log.w(FX_TAG, "fant ikke RootEncoders simple_*-shadere: ${e.message}")
    null
}

// Kompilerer og lenker et program; 0 ved feil, som logges med [what].
fun glTryCreateProgram(vertexSrc: String, fragmentSrc: String, what: String): Int = try {
    glDrainErrors()
    val program = GlUtil.createProgram(vertexSrc, fragmentSrc)
    glDrainErrors()
    program
} catch (e: Throwable) {
    Log.w(FX_TAG, "shader \u00ab$what\u00bb feilet: ${e.message?.take(300)}")
    glDrainErrors()
    0
}

// Legger til [GLSL_PRECISION_HEADER] hvis kilden ikke deklarerer presisjon selv.
fun withPrecisionHeader(fragmentSrc: String): String =
    if (fragmentSrc.declaresPrecision()) fragmentSrc else GLSL_PRECISION_HEADER + fragmentSrc
