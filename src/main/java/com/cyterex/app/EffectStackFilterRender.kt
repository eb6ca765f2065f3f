/*
 * Runs an ordered chain of effect passes as one camera filter and writes the final texture into
 * the filter's own framebuffer. Other threads set `spec`, `tapPoints`, `debugTimings` and
 * `armUnmute`. `draw()` on the GL thread picks up a changed spec or tap list by reference,
 * rebuilds the chain, and then feeds each pass's output texture into the next. Taps copy
 * intermediate textures just before a named pass. When an enabled privacy key cannot be built or
 * is not drawing, the output is cleared to black instead. Three failed writes in a row set
 * `unusable`.
 */
package com.cyterex.app

import android.content.Context
import android.opengl.GLES20
import android.os.SystemClock
import android.util.Log
import com.pedro.encoder.input.gl.render.filters.BaseFilterRender
import com.pedro.library.view.GlInterface
import java.nio.ByteBuffer

/**
 * ONE TAP — ett filter bak kameraet som kjører en stabel av [SubPass]-er.
 *
 * Passene kjøres i rekkefølge, og resultatet skrives til filterets egen FBO
 * (`getRenderHandler().getFboId()`).
 * Personvern (E20): er et påkrevd pass aktivert men mangler eller feiler,
 * males HELE bildet svart.
 */
internal class EffectStackFilterRender(
    /** Lager et pass for en effektnøkkel — null for ukjent nøkkel. */
    private val factory: (String) -> SubPass?,
) : BaseFilterRender() {

    /** Ønsket kjede; tas i bruk ved neste draw(). */
    @Volatile var spec: StackSpec = StackSpec.EMPTY

    /** Spor å ta underveis. Kan endres fra andre tråder. */
    @Volatile var tapPoints: List<TapPoint> = emptyList()

    /** Måler passtidene hvert bilde; slås det av, tømmes målingene. */
    @Volatile var debugTimings: Boolean = false
        set(value) {
            // The lock is shared with the `finally` block of `draw()`, which checks `debugTimings`
            // under it before it publishes. A draw that ends after timing is switched off
            // therefore cannot store a stale array.
            synchronized(this) {
                field = value
                if (!value) lastTimingsMs = floatArrayOf()
            }
        }

    /**
     * Passtidene forrige bilde i ms, i kjedens rekkefølge pluss blit sist.
     * Tom når kjeden ikke måles. Målingen kaller glFinish og er derfor kun
     * for avlusing.
     */
    @Volatile var lastTimingsMs: FloatArray = floatArrayOf()
        private set

    /** Nøklene i den levende kjeden. */
    @Volatile var liveKeys: List<String> = emptyList()
        private set

    /**
     * Counts draws that threw. It is only incremented in the catch block of `draw()`.
     */
    @Volatile var drawErrors: Int = 0
        private set
    /**
     * Filled once in `initGlFilter`. It stays 0 if that query throws.
     */
    @Volatile var maxUniformVectors: Int = 0
        private set
    /**
     * Set when the blit program is not ok after init, or after three failed writes in a row.
     * Nothing in this class clears it.
     */
    @Volatile var unusable: Boolean = false
        private set

    /** Sann mens utgangen males svart fordi et påkrevd pass mangler (E20). */
    @Volatile var privacyFailsafe: Boolean = false
        private set
    /**
     * `draw()` does nothing until `initGlFilter` has run, and does nothing again once `released`
     * is set.
     */
    @Volatile var initialized: Boolean = false
        private set
    @Volatile var released: Boolean = false
        private set

    /**
     * Set only in `initGlFilter`. While it is null, `applySpec` returns before setting
     * `appliedSpec`, so the spec is retried on the next draw.
     */
    private var appContext: Context? = null
    private var blit: GlBlit? = null
    /**
     * One entry per distinct key, in spec order. It is only read and replaced on the GL thread.
     */
    private var live = ArrayList<LivePass>()
    private var liveTaps = ArrayList<LiveTap>()
    /** Kjeden som sist ble tatt i bruk. */
    private var appliedSpec: StackSpec? = null
    private var appliedTaps: List<TapPoint>? = null
    /**
     * True when any privacy key is enabled in the spec, whether or not its pass was built. The
     * error fallback in `draw()` uses it to choose black over passthrough.
     */
    private var privacyRequired = false
    /**
     * True when an enabled privacy key has no pass in `live`, because the factory returned null,
     * threw, or `init` failed.
     */
    private var privacyMissingInSpec = false
    private var lastOutputValid = false
    /**
     * Counts consecutive failed writes. `noteWrite` resets it on any success.
     */
    private var writeFailures = 0
    /**
     * Each unbuildable key is logged once for the life of this filter. The set is never cleared.
     */
    private val warnedKeys = HashSet<String>()
    @Volatile private var unmuteTarget: GlInterface? = null

    /**
     * Forrige bilde: med gyldig utgang, samme previousTexId og innenfor
     * SAME_FRAME_NANOS tegnes ikke bildet på nytt.
     */
    private var lastPreviousTexId = -1
    /**
     * Also overwritten in `finally`, so the same-frame window is measured from the end of the
     * previous draw.
     */
    private var lastDrawNanos = 0L
    /**
     * `params` holds the last map pushed to the pass. `applySpec` compares against it to send only
     * changed values.
     */
    class LivePass(val key: String, val pass: SubPass) {
        var enabled = true
        var params: Map<String, Float> = emptyMap()
    }

    /** Et levende spor: punktet og GPU-kopien. */
    class LiveTap(val point: TapPoint, val tap: FrameTap)

    private fun safeRelease(pass: SubPass) {
        try {
            pass.release()
        } catch (t: Throwable) {
            Log.w("OneTapFx", "release: $t")
        }
    }

    /** Slår på videoen igjen ved neste draw(). */
    fun armUnmute(gl: GlInterface) {
        unmuteTarget = gl
    }

    /**
     * Løsner teksturenhetene og programmet. Feil slukes: opprydding skal
     * aldri kaste.
     */
    override fun disableResources() {
        // Unbinds texture units 3 down to 0, so unit 0 is active when the program is cleared.
        try {
            for (unit in 3 downTo 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glUseProgram(0)
        } catch (_: Throwable) { }
    }

    /**
     * Bygger den levende kjeden fra [liveSpec]: pass med samme nøkkel
     * gjenbrukes, nye lages og initialiseres, resten frigjøres.
     */
    private fun applySpec(liveSpec: StackSpec) {
        val context = appContext ?: return
        val w = width
        val h = height
        // Keeps the first entry for each key and the spec order. For example, passes [blur,
        // privacy, blur] become a chain of [blur, privacy] that uses the first blur's settings.
        val wanted = LinkedHashMap<String, PassSpec>()
        for (pass in liveSpec.passes) {
            if (!wanted.containsKey(pass.key)) wanted[pass.key] = pass
        }
        // Behold instanser hvis nøkkelen lever videre; frigjør de andre.
        val reuse = HashMap<String, LivePass>()
        // A pass whose key is no longer wanted is released here. Wanted passes are reused as they
        // are, without a new `init`.
        for (lp in live) {
            if (wanted.containsKey(lp.key)) {
                reuse[lp.key] = lp
            } else {
                safeRelease(lp.pass)
            }
        }
        val next = ArrayList<LivePass>(wanted.size)
        for ((key, spec) in wanted) {
            var lp = reuse[key]
            if (lp == null) {
                val pass = try {
                    factory(key)
                } catch (t: Throwable) {
                    Log.w("OneTapFx", "fabrikk «$key»: $t")
                    null
                }
                // A key the factory cannot build is skipped. If it is a privacy key,
                // `privacyMissingInSpec` below turns the output black.
                if (pass == null) {
                    if (warnedKeys.add(key)) {
                        if (key in PRIVACY_KEYS) {
                            // Mangler et påkrevd pass, males bildet svart.
                            Log.w("OneTapFx", "personvernnøkkel «$key» kunne ikke " +
                                "lages — utgangen males svart (E20)")
                        } else {
                            Log.w("OneTapFx", "ukjent effektnøkkel «$key» hoppes over")
                        }
                    }
                    continue
                }
                // A pass whose `init` throws is released and skipped, just like an unknown key.
                try {
                    pass.init(context, w, h)
                } catch (t: Throwable) {
                    Log.w("OneTapFx", "init «$key»: $t")
                    safeRelease(pass)
                    continue
                }
                lp = LivePass(key, pass)
            }
            // The enabled flag is pushed on every apply, reused passes included.
            lp.enabled = spec.enabled
            lp.pass.setPassEnabled(spec.enabled)
            // An identical map skips all parameter work. Otherwise only changed values are sent.
            // For example, going from {a=1, b=2} to {a=1, b=3} calls `setParam("b", 3)` only. A
            // key present only in the old map gets no call.
            if (spec.params !== lp.params) {
                for ((id, value) in spec.params) {
                    val f = value.toFloat()
                    if (lp.params[id] != f) {
                        try {
                            lp.pass.setParam(id, f)
                        } catch (t: Throwable) {
                            Log.w("OneTapFx", "param $key.$id: $t")
                        }
                    }
                }
                lp.params = spec.params
            }
            next.add(lp)
        }
        live = next
        liveKeys = next.map { it.key }
        // This is read from `wanted`, not `next`, so a privacy key that failed to build still
        // counts as required.
        privacyRequired = PRIVACY_KEYS.any { wanted[it]?.enabled == true }
        privacyMissingInSpec = PRIVACY_KEYS.any { key ->
            val pass = wanted[key]
            // For example, if "zones" is enabled but its factory returned null, this is true and
            // `draw()` paints black.
            pass != null && pass.enabled && next.none { it.key == key }
        }
        // While privacy is still required, the failsafe is cleared only after `draw()` writes a
        // normal output.
        if (!privacyRequired) privacyFailsafe = false
        appliedSpec = liveSpec
        glDrainErrors()
    }

    /**
     * Tap points are matched by identity, so an existing FrameTap survives only when the same
     * object is passed again. Taps that are not carried over are released after the new list is
     * built.
     */
    private fun applyTaps(points: List<TapPoint>) {
        val context = appContext
        val w = width
        val h = height
        val next = ArrayList<LiveTap>(points.size)
        val previous = liveTaps
        for (point in points) {
            val existing = previous.firstOrNull { it.point === point }
            if (existing != null) {
                next.add(existing)
                continue
            }
            // A throwing `sizeFor` yields 0×0, and the point is dropped like any non-positive
            // size.
            val size = runCatching { point.sizeFor(w, h) }.getOrDefault(0 to 0)
            val (sw, sh) = size
            if (sw > 0 && sh > 0) {
                val tap = FrameTap(sw, sh) { buf: ByteBuffer, ts: Long ->
                    point.sink(buf, sw, sh, ts)
                }
                try {
                    // The tap is kept in the list even if `initGl` throws.
                    tap.initGl(context)
                } catch (t: Throwable) {
                    Log.w("OneTapFx", "tapp «${point.id}»: $t")
                }
                next.add(LiveTap(point, tap))
            }
        }
        for (tap in previous) {
            if (next.none { it === tap }) {
                runCatching { tap.tap.release() }
            }
        }
        this.liveTaps = next
        appliedTaps = points
        glDrainErrors()
    }

    /** Binder filterets egen FBO; false hvis den mangler. */
    private fun bindOwnFbo(): Boolean = try {
        val fbo = renderHandler.getFboId()
        if (fbo == null || fbo.isEmpty() || fbo[0] == 0) {
            false
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0])
            GLES20.glViewport(0, 0, width, height)
            true
        }
    } catch (t: Throwable) {
        Log.w("OneTapFx", "eget FBO: $t")
        false
    }

    /** Blit til egen FBO. @return om utgangen ble skrevet. */
    private fun blitToOwnFbo(textureId: Int): Boolean {
        val currentBlit = blit
        // When the blit is not ok or the texture id is 0, this returns false with the own FBO
        // still bound and nothing drawn.
        if (!bindOwnFbo()) return false
        return if (currentBlit != null && currentBlit.ok && textureId != 0) {
            currentBlit.draw(textureId, false)
            true
        } else {
            false
        }
    }

    /**
     * `draw()` calls this once with null before the chain, then with each pass's key just before
     * that pass. A null `beforeKey`, or one naming a key missing from `live`, maps to null. Such a
     * tap then captures the chain's input: for example, a tap before "zones" when zones failed to
     * build.
     */
    private fun captureTaps(activeKey: String?, previousTexId: Int, nowMs: Long) {
        if (liveTaps.isEmpty()) return
        for (tap in liveTaps) {
            val beforeKey = tap.point.beforeKey
            val target = beforeKey?.takeIf { keyRef -> live.any { it.key == keyRef } }
            if (target != activeKey || runCatching {
                    tap.point.wanted()
                }.getOrDefault(false).not()
            ) {
                continue
            }
            // An interval of `Long.MAX_VALUE`, whether returned or caused by a throwing
            // `intervalMs`, means no capture.
            val interval = runCatching { tap.point.intervalMs() }.getOrDefault(Long.MAX_VALUE)
            if (interval != Long.MAX_VALUE) {
                tap.tap.captureIfDue(previousTexId, interval, nowMs)
            }
        }
    }

    /**
     * E20: fyll HELE FBO-en med svart når et påkrevd pass mangler eller
     * feiler. Den forrige klarfargen settes tilbake etterpå.
     */
    private fun coverOwnFboBlack(): Boolean {
        if (!privacyFailsafe) {
            privacyFailsafe = true
            Log.w("OneTapFx", "påkrevd personvernpass mangler — stabelen maler svart (E20)")
        }
        if (!bindOwnFbo()) return false
        return try {
            val oldClear = FloatArray(4)
            // The current clear color is read and restored, so other users of the GL context keep
            // their own clear color.
            GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, oldClear, 0)
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glClearColor(oldClear[0], oldClear[1], oldClear[2], oldClear[3])
            true
        } catch (t: Throwable) {
            Log.w("OneTapFx", "svart utgang: $t")
            glDrainErrors()
            false
        }
    }

    /**
     * Failures must be consecutive. For example, fail, fail, ok, fail leaves the count at 1.
     * `unusable` is set and logged only once.
     */
    private fun noteWrite(valid: Boolean) {
        lastOutputValid = valid
        if (valid) {
            writeFailures = 0
        } else if (++writeFailures >= 3 && !unusable) {
            unusable = true
            Log.w("OneTapFx", "stabelen fikk ikke skrevet utgangen tre ganger — " +
                "ber kjeden fjerne filteret")
        }
    }

    /**
     * Empty because `draw()` is overridden and does all the rendering.
     */
    override fun drawFilter() {
        // Tegningen skjer i draw().
    }

    override fun draw() {
        if (released || !initialized) return
        val previousTexId = this.previousTexId
        val nowNanos = System.nanoTime()
        // Skips a repeat call for the same input texture within 8 ms of the last draw, but only if
        // that draw wrote valid output.
        if (lastOutputValid && previousTexId == lastPreviousTexId &&
            nowNanos - lastDrawNanos < SAME_FRAME_NANOS
        ) return
        lastPreviousTexId = previousTexId
        lastDrawNanos = nowNanos
        val drawStartMs = SystemClock.elapsedRealtime()

        var currentTexId = previousTexId
        var timings: FloatArray? = null
        try {
            val currentSpec = spec
            // Compared by reference, so assigning an equal but new StackSpec still triggers a full
            // re-apply.
            if (currentSpec !== appliedSpec) applySpec(currentSpec)
            val taps = tapPoints
            if (taps !== appliedTaps) applyTaps(taps)
            // Taken and cleared, so each `armUnmute` unmutes once. It runs after the chain is
            // applied, so the first visible frame goes through the new chain. Failures are
            // ignored.
            unmuteTarget?.let {
                unmuteTarget = null
                runCatching { it.unMuteVideo() }
            }
            // One slot per live pass, capped at 64, plus a final slot for the blit. For example, 3
            // passes give size 4 with the blit at index 3; 70 passes give size 65, and passes
            // after the 64th are not timed.
            timings = if (debugTimings) FloatArray(minOf(live.size, MAX_TIMING_SLOTS) + 1) else null
            captureTaps(null, previousTexId, drawStartMs)
            var enabledPassMissing = privacyMissingInSpec
            var recordedPass = 0
            var stampStartedAt = 0L
            for (lp in live) {
                captureTaps(lp.key, currentTexId, drawStartMs)
                // A privacy pass that is enabled in the spec but reports `enabledNow` false counts
                // as missing, so this frame is painted black.
                if (lp.enabled && lp.pass.enabledNow) {
                    if (timings != null) {
                        // `glFinish` on both sides makes the measured time cover the GPU work of
                        // this pass alone.
                        GLES20.glFinish()
                        stampStartedAt = System.nanoTime()
                    }
                    // The returned texture becomes the input of the next pass and, in the end, of
                    // the blit.
                    currentTexId = lp.pass.draw(currentTexId, drawStartMs)
                    if (timings != null && recordedPass < timings.size - 1) {
                        GLES20.glFinish()
                        timings[recordedPass] = (System.nanoTime() - stampStartedAt) / 1_000_000f
                    }
                } else {
                    if (lp.enabled && lp.key in PRIVACY_KEYS) {
                        enabledPassMissing = true
                    }
                }
                // The slot index advances for every live pass, drawn or not, so slot i belongs to
                // `live[i]`. Skipped passes keep 0.
                if (timings != null && recordedPass < timings.size - 1) recordedPass++
            }
            val blitIndex = timings?.lastIndex ?: -1
            if (timings != null) {
                GLES20.glFinish()
                stampStartedAt = System.nanoTime()
            }
            val ok = if (enabledPassMissing) {
                coverOwnFboBlack()
            } else {
                // Failsafe slås av først når en vanlig utgang faktisk er skrevet.
                val blitOk = blitToOwnFbo(currentTexId)
                if (blitOk && privacyFailsafe) privacyFailsafe = false
                blitOk
            }
            if (timings != null && blitIndex >= 0) {
                GLES20.glFinish()
                timings[blitIndex] = (System.nanoTime() - stampStartedAt) / 1_000_000f
            }
            noteWrite(ok)
        } catch (t: Throwable) {
            drawErrors++
            Log.w("OneTapFx", "stack draw: $t")
            val fallbackOk = try {
                // On an exception, the output is painted black if privacy is required; otherwise
                // the unprocessed input texture is blitted.
                if (privacyRequired) coverOwnFboBlack() else blitToOwnFbo(previousTexId)
            } catch (_: Throwable) {
                false
            }
            noteWrite(fallbackOk)
        } finally {
            // Published under the lock only if timing is still on, matching the `debugTimings`
            // setter.
            timings?.let { synchronized(this) { if (debugTimings) lastTimingsMs = it } }
            disableResources()
            try {
                // The default framebuffer is always rebound afterwards, so later GL work does not
                // draw into this filter's FBO.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                GLES20.glViewport(0, 0, width, height)
            } catch (_: Throwable) { }
            glDrainErrors()
            lastDrawNanos = System.nanoTime()
        }
    }

    override fun initGlFilter(context: Context) {
        // The application context is preferred, so passes initialized later do not hold the
        // caller's context.
        val app = context.applicationContext ?: context
        appContext = app
        try {
            maxUniformVectors = glMaxFragmentUniformVectors()
            blit = GlBlit().apply { init(app) }
        } catch (t: Throwable) {
            Log.w("OneTapFx", "stack init: $t")
        }
        // Even without a blit, `initialized` is still set. Every later draw then fails its write,
        // which also leads to `unusable`.
        if (blit?.ok != true) {
            unusable = true
            Log.w("OneTapFx", "stabelen mangler blit-program — filteret kan ikke brukes")
        }
        // Første draw() tar i bruk spec og tapPoints.
        appliedSpec = null
        appliedTaps = null
        lastOutputValid = false
        writeFailures = 0
        initialized = true
        glDrainErrors()
    }

    override fun release() {
        if (released) return
        // The flag is set first, so any later `draw()` returns at once and a second `release()`
        // does nothing.
        released = true
        val alive = glHasContext()
        for (lp in live) safeRelease(lp.pass)
        live = ArrayList()
        liveKeys = emptyList()
        for (tap in liveTaps) runCatching { tap.tap.release() }
        liveTaps = ArrayList()
        runCatching { blit?.release() }
        blit = null
        // GL objects are deleted only when `glHasContext()` reports a context. Passes, taps and
        // the blit are released either way.
        if (alive) {
            try {
                val fbos = renderHandler.getFboId()
                val rbos = renderHandler.getRboId()
                val textures = renderHandler.getTexId()
                if (fbos != null && fbos.isNotEmpty() && fbos[0] != 0) {
                    val value = intArrayOf(fbos[0])
                    GLES20.glDeleteFramebuffers(1, value, 0)
                    // Zeroing the handler's id makes `bindOwnFbo` report false afterwards.
                    fbos[0] = 0
                }
                if (rbos != null && rbos.isNotEmpty() && rbos[0] != 0) {
                    val value = intArrayOf(rbos[0])
                    GLES20.glDeleteRenderbuffers(1, value, 0)
                    rbos[0] = 0
                }
                if (textures != null && textures.isNotEmpty() && textures[0] != 0) {
                    val value = intArrayOf(textures[0])
                    GLES20.glDeleteTextures(1, value, 0)
                    textures[0] = 0
                }
            } catch (_: Throwable) { }
            glDrainErrors()
        }
        // `spec` and `tapPoints` are kept. Only the applied state is cleared.
        appliedSpec = null
        appliedTaps = null
        lastOutputValid = false
        privacyRequired = false
        privacyMissingInSpec = false
        privacyFailsafe = false
        writeFailures = 0
        unmuteTarget = null
        appContext = null
    }

    companion object {
        /**
         * Enabled passes with these keys must run. Otherwise the whole output is painted black.
         */
        val PRIVACY_KEYS = setOf("privacy", "zones")
        /**
         * 8 ms, the window in which a repeat draw of the same input texture is skipped.
         */
        private const val SAME_FRAME_NANOS = 8_000_000L
        /**
         * Upper limit on timed passes per frame; the blit slot is extra.
         */
        private const val MAX_TIMING_SLOTS = 64
    }

}
