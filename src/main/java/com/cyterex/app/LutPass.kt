package com.cyterex.app

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import androidx.core.math.MathUtils
import java.util.concurrent.atomic.AtomicReference

/**
 * Filterpass: kjører et HALD-oppslag via et [Lut3D] med regulerbar [intensity]
 * ("blend" mot originalen – 0 = ingen effekt, 1 = full LUT).
 *
 * Tråd-modell: [setLut] legger en [Pending]-post i en AtomicReference;
 * GL-teksturen lages/oppdateres kun på GL-tråden ved neste draw.
 */
class LutPass : OneTapPass(LutKt.getLUT_FRAG()) {

    /** En LUT-endring: null = ingen LUT (slå av passet). */
    class Pending(val lut: Lut3D?)

    private val pending = AtomicReference<Pending?>(null)

    private var lutTex = 0
    private var layout: HaldLayout? = null
    @Volatile
    var hasLut = false
        private set

    @Volatile
    var intensity = 1.0f
        /** Clampes til 0..1 ved skriving. */
        set(value) {
            field = MathUtils.clamp(value, 0.0f, 1.0f)
        }

    private var uLut = -1
    private var uSize = -1
    private var uCols = -1
    private var uTexSize = -1
    private var uIntensity = -1

    /**
     * Bytter til en annen [lut] ved neste draw. null fjerner filteret (passet
     * slås da helt av til det sendes en ny LUT). Kan kalles fra hvilken som helst
     * tråd; teksturen bygges på GL-tråden ved neste draw.
     */
    fun setLut(lut: Lut3D?) {
        pending.set(Pending(lut))
    }

    override fun setParam(key: String, value: Float) {
        if (key == "intensity") intensity = value
    }

    override fun onInit(context: Context) {
        uLut = uniform("uLut")
        uSize = uniform("uSize")
        uCols = uniform("uCols")
        uTexSize = uniform("uTexSize")
        uIntensity = uniform("uIntensity")
    }

    /**
     * Lager/oppdaterer LUT-teksturen fra en evt. ventende [Pending]. Kjøres på
     * GL-tråden. Byggefeil gir «ingen LUT» i stedet for å kaste ut av draw –
     * passet blir et no-op til neste [setLut].
     */
    private fun applyPending() {
        val p = pending.getAndSet(null) ?: return
        // Programmet er ikke klart: legg endringen tilbake til neste draw,
        // med mindre en nyere endring allerede venter.
        if (broken || program == 0) { pending.compareAndSet(null, p); return }
        try {
            val lut = p.lut
            if (lut == null) {
                deleteTexture(lutTex); lutTex = 0; layout = null; hasLut = false; return
            }
            val loader = LutLoader
            val newLayout = loader.layoutFor(lut)
            // Ny tekstur kun ved endret layout; ellers lastes bare data opp på nytt.
            if (lutTex == 0 || layout != newLayout) {
                deleteTexture(lutTex)
                lutTex = createTexture(newLayout.width, newLayout.height, GLES20.GL_LINEAR)
                if (lutTex == 0) { layout = null; hasLut = false; glDrainErrors(); return }
                layout = newLayout
            }
            val hald = loader.toHald(lut)
            glDrainErrors()
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTex)
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4)
            GLES20.glTexSubImage2D(
                GLES20.GL_TEXTURE_2D, 0, 0, 0, newLayout.width, newLayout.height,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, hald
            )
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            hasLut = GLES20.glGetError() == GLES20.GL_NO_ERROR
            if (!hasLut) {
                Log.w("OneTapLut", "opplasting av LUT-tekstur feilet")
                glDrainErrors()
            }
        } catch (t: Throwable) {
            // Byggefeil skal aldri slippe ut av draw() – null-LUT er greit.
            Logger.w("LutPass.applyPending: ", t, "OneTapLut")
            hasLut = false
            glDrainErrors()
        }
    }

    override fun bindUniforms() {
        val l = layout ?: return
        bindTexture(1, lutTex)
        GLES20.glUniform1i(uLut, 1)
        GLES20.glUniform1f(uSize, l.size.toFloat())
        GLES20.glUniform1f(uCols, l.cols.toFloat())
        GLES20.glUniform2f(uTexSize, l.width.toFloat(), l.height.toFloat())
        GLES20.glUniform1f(uIntensity, intensity)
    }

    override fun draw(srcTex: Int, pts: Long): Int {
        applyPending()
        // Uten LUT / med intensity 0 returneres inngangen urørt.
        if (!hasLut || lutTex == 0 || intensity <= 0f) return srcTex
        return super.draw(srcTex, pts)
    }

    override fun onRelease() {
        deleteTexture(lutTex); lutTex = 0
        layout = null
        hasLut = false
    }
}
