/*
 * Hides detected face and text regions in a frame texture by blurring, pixellating or covering
 * them with an image, and can also blur or replace the background using a segmentation mask.
 * Settings live in volatile fields that setParam may write from any thread, and draw reads them
 * once per frame. New masks and images arrive through atomic references and are uploaded on the GL
 * thread inside draw. draw then packs regions, picks effective modes, renders a downscaled blur
 * only when the shader needs one, and hands off to the base pass. Failed draws paint the frame
 * black, and three in a row latch hardFail until release.
 */
package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log
import androidx.core.math.MathUtils
import com.cyterex.app.PrivacyFilterKt.createBlackPixel
import com.cyterex.app.PrivacyFilterKt.createLuminanceTexture
import com.cyterex.app.PrivacyFilterKt.defaultRegionSlots
import com.cyterex.app.PrivacyFilterKt.privacyBlurDivisor
import com.cyterex.app.PrivacyFilterKt.privacyFragment
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicReference

/**
 * Personvernpass: skjuler ansikter og tekst (uskarphet, piksler eller bilde) og kan
 * gjøre bakgrunnen uskarp eller erstatte den med et bilde ut fra en segmenteringsmaske.
 */
class PrivacyPass(
    private val hub: DetectorHub? = null,
    private val slots: Int = defaultRegionSlots(),
) : OneTapPass(privacyFragment(slots)) {

    /**
     * draw maps BLUR to shader mode 0 and PIXELLATE to 1; IMAGE becomes 2 only while an image is
     * loaded, otherwise 0.
     */
    @Volatile
    var mode: PrivacyMode = PrivacyMode.BLUR

    /** Intensity: blurgrad / blokkstørrelse (0.1…1). */
    @Volatile
    var strength: Float = 0.8f

    /**
     * When IMAGE is chosen but no image is loaded, draw uses background blur (mask mode 1)
     * instead.
     */
    @Volatile
    var background: BackgroundMode = BackgroundMode.OFF

    /**
     * setParam clamps this to 0.005…0.5, and bindUniforms clamps it again because the field can
     * also be written directly.
     */
    @Volatile
    var feather: Float = 0.04f

    /**
     * Controls kind-1 regions; text controls kind-0 regions, and any other kind is always drawn.
     */
    @Volatile
    var faces: Boolean = true

    @Volatile
    var text: Boolean = true

    @Volatile
    var debugOutline: Boolean = false

    /**
     * Set by the first coverFail call and cleared only by release.
     */
    @Volatile
    var coverBroken: Boolean = false
        private set

    @Volatile
    var invertMask: Boolean = false

    /**
     * Replaced on every draw when a hub is present.
     */
    @Volatile
    var snapshot: DetectionSnapshot = DetectionSnapshot.EMPTY

    /** Tidspunkt (ms) da en maske sist ble lastet opp; eldre enn 4 s regnes som foreldet. */
    private var lastMaskAtMs = 0L

    /* --- erstatningsbilde --- */
    @Volatile
    var hasImage = false
        private set
    private var imageTex = 0
    /**
     * getAndSet passes ownership of the bitmap to the GL thread; a newer request replaces an
     * unconsumed one.
     */
    private val pendingImage = AtomicReference<ImageRequest?>(null)
    /**
     * Only the latest frame is kept; a frame not yet uploaded is dropped when a newer one arrives.
     */
    private val pendingMask = AtomicReference<MaskFrame?>(null)
    @Volatile
    var hasMask = false
        private set
    private var maskTex = 0
    private var maskTexW = 0
    private var maskTexH = 0
    /**
     * Direct buffer reused across uploads while its capacity suffices; cleared whenever the mask
     * texture is recreated.
     */
    private var maskUpload: ByteBuffer? = null

    /** Settes etter 3 mislykkede tegninger på rad. */
    private var hardFail = false

    /** Antall mislykkede tegninger på rad. */
    private var drawFailures = 0

    /**
     * Uploads the per-frame values that draw computed. Blur, mask and image go to texture units 1,
     * 2 and 3, and the black pixel is bound wherever one of them is absent so every sampler has a
     * texture. Unit 0 is reactivated at the end.
     */
    override fun bindUniforms() {
        GLES20.glUniform1i(uCount, activeCount)
        if (activeCount > 0 && uRegions >= 0) {
            GLES20.glUniform4fv(uRegions, activeCount, regionBuf, 0)
        }
        GLES20.glUniform1f(uMode, effMode)
        GLES20.glUniform1f(uMaskMode, effMaskMode)
        GLES20.glUniform1f(uInvertMask, if (invertMask) 1f else 0f)
        GLES20.glUniform1f(uFeather, MathUtils.clamp(feather, 0.005f, 0.5f))
        GLES20.glUniform1f(uFullBlur, if (fullBlurNow) 1f else 0f)
        GLES20.glUniform1f(uDebug, if (debugOutline) 1f else 0f)
        GLES20.glUniform2f(uSize, outW.toFloat(), outH.toFloat())
        GLES20.glUniform1f(uBlock, PixellateFilterRender.blockSize(outW, outH, strength))

        // blurTexNow is 0 only before the first shader draw or after release.
        val blurTex = if (blurTexNow == 0) blackTex else blurTexNow
        bindTexture(1, blurTex)
        GLES20.glUniform1i(uBlurSampler, 1)
        bindTexture(2, if (hasMask && maskTex != 0) maskTex else blackTex)
        GLES20.glUniform1i(uMaskSampler, 2)
        bindTexture(3, if (hasImage && imageTex != 0) imageTex else blackTex)
        GLES20.glUniform1i(uImageSampler, 3)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    private var uRegions = -1
    private var uCount = -1
    private var uMode = -1
    private var uMaskMode = -1
    private var uInvertMask = -1
    private var uFeather = -1
    private var uFullBlur = -1
    private var uDebug = -1
    private var uSize = -1

    /** Begrenses til 8 når fragmentshaderen har få uniform-vektorer. */
    private var activeSlots = slots
    private var uBlock = -1
    private var uBlurSampler = -1
    private var uMaskSampler = -1
    private var uImageSampler = -1

    private val blur = BoxDownscale()
    private val blackFrame = BlackFrame()
    private val regionBuf = FloatArray(slots * 4)

    private var activeCount = 0
    private var effMode = 0f
    private var effMaskMode = 0f
    private var fullBlurNow = false
    private var blurTexNow = 0
    private var blackTex = 0

    /**
     * Some GL drivers report an array uniform only under its "[0]" name, so that name is tried
     * when the plain one is not found.
     */
    private fun arrayUniform(name: String): Int =
        uniform(name).let { if (it >= 0) it else uniform("$name[0]") }

    /** Fyller regionBuf med aktive regioner; negativ bredde/høyde markerer typen. */
    private fun collectRegions(snap: DetectionSnapshot): Int {
        val n = activeSlots
        if (n <= 0) return 0
        var count = 0
        // Reads only as many entries as the count, the kinds and the complete groups of four
        // floats all allow; for example count 5, 5 kinds and 18 floats give 4.
        val total = minOf(snap.count, minOf(snap.kinds.size, snap.regions.size / 4))
        val wantText = text
        val wantFaces = faces
        for (i in 0 until total) {
            // Regions past the slot limit are silently dropped.
            if (count >= n) break
            val kind = snap.kinds[i].toInt()
            val on = when (kind) {
                0 -> wantText
                1 -> wantFaces
                else -> true
            }
            if (!on) continue
            val b = i * 4
            val cx = snap.regions[b]
            val cy = snap.regions[b + 1]
            if (!cx.isFinite() || !cy.isFinite()) continue
            val w0 = snap.regions[b + 2]
            val h0 = snap.regions[b + 3]
            // Entries with non-finite or non-positive sizes are skipped and do not use a slot.
            if (!w0.isFinite() || !h0.isFinite() || w0 <= 0f || h0 <= 0f) continue
            // For example a width of 1.7 becomes 1.0 and 0.0005 becomes 0.002. The lower bound
            // keeps the magnitude non-zero, so the sign that encodes the kind below is never lost.
            val w = MathUtils.clamp(w0, 0.002f, 1.0f)
            val h = MathUtils.clamp(h0, 0.002f, 1.0f)
            val o = count * 4
            regionBuf[o] = cx
            regionBuf[o + 1] = cy
            // Kind 1 stores a negative width and kind 2 a negative height, while kind 0 keeps both
            // positive.
            regionBuf[o + 2] = if (kind == 1) -w else w
            regionBuf[o + 3] = if (kind == 2) -h else h
            count++
        }
        return count
    }

    /**
     * Logs only on the first failure. It returns a black texture at output size, or the input
     * texture if that cannot be made.
     */
    private fun coverFail(prev: Int): Int {
        if (!coverBroken) {
            coverBroken = true
            Log.w(
                "OneTapPrivacy",
                "personvernpasset kan ikke tegne — bildet males svart (E20)",
            )
        }
        val tex = blackFrame.texture(outW, outH)
        return if (tex != 0) tex else prev
    }

    /**
     * The blur target is the output size divided by a strength-derived divisor and floored at 1
     * px. A divisor of 8 would turn 1920×1080 into 240×135.
     */
    private fun renderBlur(input: Int): Int {
        val divisor = privacyBlurDivisor(strength)
        val bw = (outW / divisor).takeIf { it >= 1 } ?: 1
        val bh = (outH / divisor).takeIf { it >= 1 } ?: 1
        val tex = blur.render(input, bw, bh)
        return if (tex != 0) tex else blackTex
    }

    /**
     * A request with a null or recycled bitmap clears the current image.
     */
    private fun uploadImage() {
        val req = pendingImage.getAndSet(null) ?: return
        val bmp = req.bitmap
        val h = IntArray(1)
        try {
            if (bmp == null || bmp.isRecycled) {
                deleteTexture(imageTex); imageTex = 0; hasImage = false
                return
            }
            // The old texture is deleted first, so a failed upload leaves hasImage false rather
            // than showing a stale image.
            deleteTexture(imageTex); imageTex = 0; hasImage = false
            GLES20.glGenTextures(1, h, 0)
            if (h[0] == 0) return
            // Clears older errors so the glGetError check after texImage2D reflects only this
            // upload.
            glDrainErrors()
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, h[0])
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE,
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE,
            )
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            if (GLES20.glGetError() == GLES20.GL_NO_ERROR) {
                imageTex = h[0]
                hasImage = true
            } else {
                Log.w("OneTapPrivacy", "opplasting av erstatningsbilde feilet")
                glDeleteTextureSafe(h[0]); glDrainErrors()
            }
        } catch (t: Throwable) {
            Log.w("OneTapPrivacy", "uploadImage: $t"); hasImage = false
            if (h[0] != 0 && h[0] != imageTex) glDeleteTextureSafe(h[0])
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            glDrainErrors()
        } finally {
            try {
                // Once a request is taken, the pass owns its bitmap and recycles it on every path.
                if (bmp != null && !bmp.isRecycled) bmp.recycle()
            } catch (ignored: Throwable) {
            }
        }
    }

    // ----------------------------------------------------------------- maske

    private fun uploadMask(): Boolean {
        // Returns true whenever a frame was taken, even one that was invalid or failed to upload;
        // draw checks hasMask as well before refreshing the mask timestamp.
        val frame = pendingMask.getAndSet(null) ?: return false
        try {
            val w = frame.w
            val h = frame.h
            // A frame with bad dimensions or too few bytes is discarded, and the previous mask
            // state stays as it was.
            if (w <= 0 || h <= 0 || frame.bytes.size < w * h) return true
            // The texture is recreated only when there is none or the size changed.
            if (maskTex == 0 || maskTexW != w || maskTexH != h) {
                deleteTexture(maskTex)
                maskTex = createLuminanceTexture(w, h)
                maskTexW = if (maskTex != 0) w else 0
                maskTexH = if (maskTex != 0) h else 0
                maskUpload = null
            }
            if (maskTex == 0) { hasMask = false; return true }
            val buf = maskUpload?.takeIf { it.capacity() >= w * h }
                ?: ByteBuffer.allocateDirect(w * h).order(ByteOrder.nativeOrder())
                    .also { maskUpload = it }
            (buf as Buffer).clear(); buf.put(frame.bytes, 0, w * h); (buf as Buffer).position(0)
            glDrainErrors()
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTex)
            // One-byte luminance rows need not be multiples of 4 bytes (e.g. width 257), so
            // alignment is set to 1 and afterwards put back to the GL default of 4.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buf)
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            hasMask = GLES20.glGetError() == GLES20.GL_NO_ERROR
            if (!hasMask) { Log.w("OneTapPrivacy", "maskeopplasting feilet"); glDrainErrors() }
        } catch (t: Throwable) {
            Logger.w("uploadMask: ", t, "OneTapPrivacy"); hasMask = false; glDrainErrors()
        }
        return true
    }

    // ------------------------------------------------------------- livssyklus

    override fun onInit(context: Context) {
        uRegions = arrayUniform("uRegions")
        uCount = uniform("uCount")
        uMode = uniform("uMode")
        uMaskMode = uniform("uMaskMode")
        uInvertMask = uniform("uInvertMask")
        uFeather = uniform("uFeather")
        uFullBlur = uniform("uFullBlur")
        uDebug = uniform("uDebug")
        uSize = uniform("uSize")
        uBlock = uniform("uBlock")
        uBlurSampler = uniform("uBlur")
        uMaskSampler = uniform("uMask")
        uImageSampler = uniform("uImage")
        val fv = glMaxFragmentUniformVectors()
        // Fewer than 64 fragment uniform vectors caps the slots at 8; a reported 0 or 64 and up
        // keeps every slot.
        activeSlots = if (fv in 1..63) minOf(slots, 8) else slots
        blur.init()
        blackTex = createBlackPixel()
        glDrainErrors()
    }

    /**
     * Input texture 0 is passed straight through.
     */
    override fun draw(input: Int, nowMs: Long): Int {
        if (input == 0) return input
        val hub = this.hub
        if (hub != null) {
            snapshot = hub.snapshot
            val frame = hub.takePendingMask()
            if (frame != null) setMask(frame)
        }
        // Worked case: a mask uploaded at 10000 ms and a draw at 14500 ms gives 4500 > 4000, so
        // the mask is dropped. A timestamp of 0 means no mask has been uploaded, so the check is
        // skipped.
        if (uploadMask() && hasMask) {
            lastMaskAtMs = nowMs
        }
        if (hasMask) {
            val last = lastMaskAtMs
            if (last != 0L && nowMs - last > 4000L) {
                hasMask = false
                Log.w(
                    "OneTapPrivacy",
                    "segmenteringsmasken er foreldet — hele bildet regnes som bakgrunn",
                )
            }
        }
        uploadImage()
        val snap = snapshot
        activeCount = collectRegions(snap)
        fullBlurNow = snap.fullBlur
        effMode = when (mode) {
            PrivacyMode.PIXELLATE -> 1f
            PrivacyMode.IMAGE -> if (hasImage) 2f else 0f
            else -> 0f
        }
        // Bakgrunnsbilde uten lastet bilde faller tilbake til uskarphet.
        effMaskMode = when (background) {
            BackgroundMode.IMAGE -> if (hasImage) 2f else 1f
            BackgroundMode.BLUR -> 1f
            else -> 0f
        }
        // The shader path runs only while the program compiled, is not the fallback, and neither
        // failure latch is set.
        if (!hardFail && !broken && program != 0 && !usingFallback) {
            val count = activeCount
            // With no regions, no background mode and no full blur, the frame is returned
            // untouched without drawing.
            if (count == 0 && effMaskMode == 0f && !fullBlurNow) {
                blurTexNow = 0
                return input
            }
            // Blur is rendered only for full blur, background blur, or regions in blur mode. For
            // example 2 regions with pixellate and no background get the black pixel instead.
            blurTexNow = if (!fullBlurNow && effMaskMode != 1f && (count <= 0 || effMode != 0f)) {
                blackTex
            } else {
                renderBlur(input)
            }
            val out = super.draw(input, nowMs)
            // An output equal to the input counts as a failed draw.
            if (out != input) {
                drawFailures = 0
                return out
            }
            // The third consecutive failure latches hardFail, so later frames go straight to
            // coverFail.
            if (++drawFailures >= 3) hardFail = true
            return coverFail(input)
        }
        return coverFail(input)
    }

    override fun fallbackSources(context: Context): Pair<String, String> {
        // The fallback program uses a black fragment shader, so the fallback path also renders
        // black.
        val vertex = glStockFallbackSources(context)?.first ?: SIMPLE_VERTEX
        return Pair(vertex, BLACK_FRAGMENT)
    }

    /**
     * Frees the GL-side resources; the non-GL resets are done in release.
     */
    override fun onRelease() {
        blur.release()
        blackFrame.release()
        deleteTexture(blackTex); blackTex = 0
        deleteTexture(maskTex); maskTex = 0
        maskTexW = 0; maskTexH = 0
        hasMask = false; lastMaskAtMs = 0L
        deleteTexture(imageTex); imageTex = 0
        hasImage = false; blurTexNow = 0
    }

    /**
     * Clears the failure latches so a later init can try the shader again, and recycles any bitmap
     * not yet uploaded.
     */
    override fun release() {
        super.release()
        hardFail = false
        drawFailures = 0
        coverBroken = false
        lastMaskAtMs = 0L
        try {
            val b = pendingImage.getAndSet(null)?.bitmap
            if (b != null && !b.isRecycled) b.recycle()
        } catch (ignored: Throwable) {
        }
        pendingMask.set(null)
        maskUpload = null
    }

    /**
     * Safe to call from any thread; the next draw uploads the newest frame.
     */
    fun setMask(frame: MaskFrame?) {
        pendingMask.set(frame)
    }

    /**
     * Non-finite values are ignored. Enum keys round to an index, with out-of-range falling back
     * to the default: mode 1.4 gives PIXELLATE, and 7 gives BLUR. Boolean keys are true from 0.5
     * upward.
     */
    override fun setParam(key: String, value: Float) {
        if (!value.isFinite()) return
        when (key) {
            "mode" -> mode = Math.round(value).let { i ->
                PrivacyMode.entries.getOrNull(i) ?: PrivacyMode.BLUR
            }
            "strength" -> strength = MathUtils.clamp(value, 0.1f, 1.0f)
            "background" -> background = Math.round(value).let { i ->
                BackgroundMode.entries.getOrNull(i) ?: BackgroundMode.OFF
            }
            "feather" -> feather = MathUtils.clamp(value, 0.005f, 0.5f)
            "faces" -> faces = value >= 0.5f
            "text" -> text = value >= 0.5f
            "debug" -> debugOutline = value >= 0.5f
        }
    }

    /**
     * A null bitmap asks the pass to remove the replacement image.
     */
    class ImageRequest(val bitmap: Bitmap?)

    fun setReplacementImage(bitmap: Bitmap?) {
        /**
         * An unconsumed earlier bitmap is recycled unless it is the same object that was just
         * passed in.
         */
        val prev = pendingImage.getAndSet(ImageRequest(bitmap))?.bitmap
        try {
            if (prev != null && prev !== bitmap && !prev.isRecycled) prev.recycle()
        } catch (ignored: Throwable) {
        }
    }

}
