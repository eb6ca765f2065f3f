package com.cyterex.app

import android.content.Context
import android.opengl.GLES20

/**
 * Pointwise colour adjustments — sepia, grayscale, opacity — collapsed into a single
 * float3x3 so any combination is one matrix multiply per pixel.
 *
 * Applied to a pixel in this order: grayscale, sepia, opacity. The matrix is rebuilt
 * from the current parameters every time the uniforms are bound.
 */
class ToneFilterRender : OneTapPass(EffectFiltersKt.TONE_FRAG) {

    @Volatile
    var sepia: Boolean = false

    @Volatile
    var grayscale: Boolean = false

    @Volatile
    var opacity: Float = 1f

    private var uMatrix = -1

    private val rowMajor = FloatArray(9)
    private val colMajor = FloatArray(9)

    private val anyOn: Boolean
        get() = grayscale || sepia || opacity < 1f

    override fun onInit(context: Context) {
        uMatrix = uniform("uMatrix")
    }

    override fun setParam(key: String, value: Float) {
        when (key) {
            "sepia" -> sepia = flag(value)
            "grayscale" -> grayscale = flag(value)
            "opacity" -> if (value.isFinite()) opacity = value.coerceIn(0f, 1f)
        }
    }

    // Passes the input texture straight through when no adjustment is active.
    override fun draw(texture: Int, timestampNs: Long): Int {
        if (!anyOn) return texture
        return super.draw(texture, timestampNs)
    }

    override fun bindUniforms() {
        if (uMatrix < 0) return
        buildMatrix(sepia, grayscale, opacity)
        // OpenGL's glUniformMatrix3fv reads column-major; we keep the matrix
        // in column-major storage at build time so this is a direct upload.
        GLES20.glUniformMatrix3fv(uMatrix, 1, false, colMajor, 0)
    }

    /**
     * Build the combined 3x3 in row-major maths form, then transpose into [colMajor]
     * for the GL upload. Keeps the math readable while producing a valid uniform.
     */
    private fun buildMatrix(sepia: Boolean, grayscale: Boolean, opacity: Float) {
        // Identity.
        for (i in 0 until 9) rowMajor[i] = 0f
        rowMajor[0] = 1f
        rowMajor[4] = 1f
        rowMajor[8] = 1f

        if (grayscale) {
            // Rec. 709 luminance weights scaled by 0.75; every row is the same.
            for (r in 0 until 3) {
                rowMajor[r * 3 + 0] = 0.15945f
                rowMajor[r * 3 + 1] = 0.5364f
                rowMajor[r * 3 + 2] = 0.05415f
            }
        }

        if (sepia) {
            // Classic sepia matrix:
            //   r' = 0.393 r + 0.769 g + 0.189 b
            //   g' = 0.349 r + 0.686 g + 0.168 b
            //   b' = 0.272 r + 0.534 g + 0.131 b
            // Composed with grayscale by multiplying the sepia matrix on the left
            // of the current rowMajor (which can already contain a grayscale).
            multiplyLeft(
                0.393f, 0.769f, 0.189f,
                0.349f, 0.686f, 0.168f,
                0.272f, 0.534f, 0.131f,
            )
        }

        if (opacity < 1f) {
            for (i in 0 until 9) rowMajor[i] *= opacity
        }

        // Transpose everything applied so far into GL's column-major order.
        for (row in 0 until 3) {
            for (col in 0 until 3) {
                colMajor[col * 3 + row] = rowMajor[row * 3 + col]
            }
        }
    }

    /** Replace [rowMajor] with `A * [rowMajor]` for the supplied row-major 3x3 `A`. */
    private fun multiplyLeft(
        a00: Float, a01: Float, a02: Float,
        a10: Float, a11: Float, a12: Float,
        a20: Float, a21: Float, a22: Float,
    ) {
        val m00 = rowMajor[0]; val m01 = rowMajor[1]; val m02 = rowMajor[2]
        val m10 = rowMajor[3]; val m11 = rowMajor[4]; val m12 = rowMajor[5]
        val m20 = rowMajor[6]; val m21 = rowMajor[7]; val m22 = rowMajor[8]
        rowMajor[0] = a00 * m00 + a01 * m10 + a02 * m20
        rowMajor[1] = a00 * m01 + a01 * m11 + a02 * m21
        rowMajor[2] = a00 * m02 + a01 * m12 + a02 * m22
        rowMajor[3] = a10 * m00 + a11 * m10 + a12 * m20
        rowMajor[4] = a10 * m01 + a11 * m11 + a12 * m21
        rowMajor[5] = a10 * m02 + a11 * m12 + a12 * m22
        rowMajor[6] = a20 * m00 + a21 * m10 + a22 * m20
        rowMajor[7] = a20 * m01 + a21 * m11 + a22 * m21
        rowMajor[8] = a20 * m02 + a21 * m12 + a22 * m22
    }
}
