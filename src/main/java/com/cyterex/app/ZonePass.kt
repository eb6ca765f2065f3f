/*
 * Each frame, draw reads the zones and the full-blur flag from the optional getters, then packs up
 * to four valid zones into zoneBuf. It then either passes the input through or prepares a blur or
 * black texture for unit 1 before the base pass draws. bindUniforms uploads whatever draw left in
 * activeCount, zoneBuf, fullBlurNow and blurTexNow, so it depends on running inside that same
 * draw. onInit must run first to resolve the uniform handles and create the black pixel. Every
 * failure path ends in coverFail rather than showing the raw frame.
 */
package com.cyterex.app

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import com.cyterex.app.PrivacyFilterKt.ZONE_FRAG
import com.cyterex.app.PrivacyFilterKt.createBlackPixel
import com.cyterex.app.PrivacyFilterKt.privacyBlurDivisor

/**
 * Privacy zones: a full-frame pass that blurs or blacks out up to four zones, or the whole frame.
 *
 * If the pass can't draw (broken or fallback program, or three failed draws in a row), the frame is
 * painted black instead and [coverBroken] is set; [release] clears that state again.
 */
class ZonePass(
    // Live getters, read on every frame; a getter that throws counts as no zones / no full blur.
    private val zonesSource: (() -> List<PrivacyZone>)? = null,
    private val fullBlurSource: (() -> Boolean)? = null,
) : OneTapPass(ZONE_FRAG) {
    /** Blur-styrke + feather styres fra [setParam]; sonene kommer som posisjon-uniformer. */
    @Volatile var strength = 0.8f          // 0.1..1
    /**
     * Clamped again in bindUniforms, since a direct write to this public field skips the clamp in
     * setParam.
     */
    @Volatile var feather = 0.15f          // 0.01..0.5
    /** WHOLE-frame blur, regardless of the zones. */
    @Volatile var fullBlur = false

    /**
     * Overwritten on every draw when zonesSource is set, so a direct assignment only lasts without
     * a source.
     */
    @Volatile var zones: List<PrivacyZone> = emptyList()

    private val blur = BoxDownscale()
    private val blackFrame = BlackFrame()
    /**
     * Filled from the front; only the first activeCount vec4s are uploaded.
     */
    private val zoneBuf = FloatArray(16) // 4 zones × vec4: cx,cy,hw,hh
    private var activeCount = 0

    /**
     * Snapshot of fullBlur taken in draw, so the shader uses the same value that decided whether
     * to blur.
     */
    private var fullBlurNow = false

    /**
     * These stay -1 until onInit resolves them.
     */
    private var uZones = -1
    private var uCount = -1
    private var uFeather = -1
    private var uFullBlur = -1
    private var uBlurSampler = -1

    private var blackTex = 0
    private var blurTexNow = 0
    /**
     * Once set, this stays set until release, so every later frame goes straight to coverFail.
     */
    private var hardFail = false
    /**
     * Counts consecutive draws that returned the input; it resets on any frame that is produced.
     */
    private var drawFailures = 0

    /**
     * True når sonepasset ikke kunne tegne og bildet i stedet males svart (E20).
     * Nullstilles av [release].
     */
    @Volatile var coverBroken = false
        private set

    override fun onInit(context: Context) {
        uZones = arrayUniform("uZones")
        uCount = uniform("uCount")
        uFeather = uniform("uFeather")
        uFullBlur = uniform("uFullBlur")
        uBlurSampler = uniform("uBlur")
        blur.init()
        blackTex = createBlackPixel()
        glDrainErrors()
    }

    /** Uniform-array: foretrekker navnet selv, faller tilbake til `navn[0]` om driveren bare eksponerer det. */
    private fun arrayUniform(name: String): Int {
        // A negative handle means the name was not found.
        val h = uniform(name)
        return if (h >= 0) h else uniform("$name[0]")
    }

    private fun renderBlur(input: Int): Int {
        // The blur renders at reduced size: a divisor of 4 turns 1280×720 into 320×180, and
        // coerceAtLeast keeps tiny outputs at least 1×1.
        val scale = privacyBlurDivisor(strength)
        val w = (outW / scale).coerceAtLeast(1)
        val h = (outH / scale).coerceAtLeast(1)
        val t = blur.render(input, w, h)
        return if (t != 0) t else blackTex // blur feilet → svart tekstur
    }

    override fun bindUniforms() {
        // The count is set even when it is zero, so the shader never reads zones left over from an
        // earlier frame.
        GLES20.glUniform1i(uCount, activeCount)
        if (activeCount > 0 && uZones >= 0) {
            GLES20.glUniform4fv(uZones, activeCount, zoneBuf, 0)
        }
        GLES20.glUniform1f(uFeather, feather.coerceIn(0.01f, 0.5f))
        GLES20.glUniform1f(uFullBlur, if (fullBlurNow) 1f else 0f)
        // If no blur texture is present, the black pixel stands in so unit 1 is never unbound.
        bindTexture(1, if (blurTexNow != 0) blurTexNow else blackTex)
        GLES20.glUniform1i(uBlurSampler, 1)
        // Unit 0 is made active again so later texture binds do not land on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    /**
     * Pakker opptil fire gyldige soner inn i [zoneBuf] (cx, cy, hw, hh; hh negativ for kind 2)
     * og returnerer antallet.
     */
    private fun collectZones(source: List<PrivacyZone>): Int {
        var count = 0
        for (zone in source) {
            // The limit counts only valid zones; invalid ones are skipped before they take a slot.
            if (count >= 4) break
            val uv = zone.toRegionUv()
            // The offset comes from count, not from the loop position, so with [invalid, A] zone A
            // goes into slots 0–3.
            val i = count * 4
            if (!uv.cx.isFinite() || !uv.cy.isFinite() ||
                !uv.hw.isFinite() || !uv.hh.isFinite() || uv.hw <= 0f || uv.hh <= 0f
            ) {
                continue
            }
            zoneBuf[i] = uv.cx
            zoneBuf[i + 1] = uv.cy
            // Half-sizes are clamped to 0.002..1, while the centres are stored unclamped.
            zoneBuf[i + 2] = uv.hw.coerceIn(0.002f, 1f)
            // The sign of the fourth component carries kind 2, because the size itself is already
            // known to be positive.
            zoneBuf[i + 3] = if (uv.kind == 2) -uv.hh.coerceIn(0.002f, 1f)
            else uv.hh.coerceIn(0.002f, 1f)
            count++
        }
        return count
    }

    /**
     * Fully black out the frame (or pass the input on if even that fails) instead of showing a
     * frame the zones couldn't cover; flags [coverBroken] the first time.
     */
    private fun coverFail(fallback: Int): Int {
        // The warning is logged only on the first failure after a release.
        if (!coverBroken) {
            coverBroken = true
            Log.w("OneTapPrivacy", "sonepasset kan ikke tegne — bildet males svart (E20)")
        }
        val t = blackFrame.texture(outW, outH)
        return if (t != 0) t else fallback
    }

    override fun draw(input: Int, timestamp: Long): Int {
        // A texture id of 0 means no input exists, so there is nothing to cover.
        if (input == 0) return input
        // Kildene kan kaste: da gjelder ingen soner / ingen full blur.
        zonesSource?.let { zones = runCatching { it() }.getOrDefault(emptyList()) }
        fullBlurSource?.let { fullBlur = runCatching { it() }.getOrDefault(false) }
        // A local copy keeps the packing and the blur check on the same list even if zones is
        // reassigned.
        val zones = this.zones
        activeCount = collectZones(zones)
        fullBlurNow = fullBlur
        val wantFull = fullBlurNow
        // With nothing to hide, the input passes through unchanged and the blur texture is
        // cleared.
        if (activeCount == 0 && !wantFull) { blurTexNow = 0; return input } // no zones → pass through
        return if (hardFail || broken || program == 0 || usingFallback) coverFail(input) else {
            // anyBlurZone scans the whole list, not just the packed zones; zones that only black
            // out need only the black pixel.
            if (wantFull || anyBlurZone(zones)) {
                blurTexNow = renderBlur(input)
            } else {
                blurTexNow = blackTex
            }
            // The base draw returning the input itself is treated as a failed draw.
            val out = super.draw(input, timestamp)
            if (out != input) drawFailures = 0 // produced a frame → reset the streak
            else if (++drawFailures >= 3) hardFail = true
            if (out != input) out else coverFail(input)
        }
    }

    private fun anyBlurZone(source: List<PrivacyZone>): Boolean =
        source.any { it.mode == ZoneMode.BLUR }

    // Clears both fail states so a released pass starts over without the black cover.
    override fun release() { super.release(); hardFail = false; drawFailures = 0; coverBroken = false }
    /**
     * Zeroing the ids lets bindUniforms and renderBlur see that no texture exists until onInit
     * runs again.
     */
    override fun onRelease() { blur.release(); blackFrame.release(); deleteTexture(blackTex); blackTex = 0; blurTexNow = 0 }

    override fun fallbackSources(context: Context): Pair<String, String> =
        (glStockFallbackSources(context)?.first ?: SIMPLE_VERTEX) to BLACK_FRAGMENT

    override fun setParam(key: String, value: Float) {
        // Non-finite values and unknown keys are ignored.
        if (!value.isFinite()) return
        when (key) {
            "strength" -> strength = value.coerceIn(0.1f, 1f)
            "feather" -> feather = value.coerceIn(0.01f, 0.5f)
        }
    }
}
