/*
 * Maps string effect keys to constructors that build a SubPass from a Context, and loads a fixed
 * default set when the object initialises. Entries can be added or replaced at any time, and the
 * concurrent map allows that from several threads. create turns an unknown key or a throwing
 * constructor into null.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log
import com.pedro.encoder.input.gl.render.filters.AnalogTVFilterRender
import com.pedro.encoder.input.gl.render.filters.BeautyFilterRender
import com.pedro.encoder.input.gl.render.filters.ChromaFilterRender
import java.util.concurrent.ConcurrentHashMap

/**
 * Fabrikk fra effektnøkkel til et [SubPass]. Standardnøklene registreres i [registerDefaults].
 */
object EffectFactory {

    /** Nøkkel -> konstruktør. */
    private val ctors = ConcurrentHashMap<String, (Context) -> SubPass>()

    init {
        // Runs on first access to the object, so the defaults are present before any create or
        // knows call.
        registerDefaults()
    }

    /** Sub-pass for [key]. Null = uregistrert/feilet.
     *  Konstruktørfeil per-effekt sluker ikke resten. */
    fun create(context: Context, key: String): SubPass? {
        val ctor = ctors[key] ?: return null
        // Catches Throwable, so errors as well as exceptions from one effect's constructor are
        // logged and yield null.
        return try {
            ctor(context)
        } catch (t: Throwable) {
            Log.w("OneTapFxChain", "fabrikk «$key» feilet: $t")
            null
        }
    }

    fun knows(key: String): Boolean = ctors.containsKey(key)

    /** Registrer eller erstatt en konstruktør for [key]. */
    fun register(key: String, ctor: (Context) -> SubPass) {
        // Overwrites any existing constructor for the same key.
        ctors[key] = ctor
    }

    fun registerDefaults() {
        register("lut") { LutPass() }
        register("tone") { ToneFilterRender() }
        register("beauty") { BuiltinPass(BeautyFilterRender()) }
        register("geometry") { ctx -> GeometryPass(ctx) }
        register("privacy") { PrivacyPass() }
        register("pixellate") { PixellateFilterRender() }
        register("whirlpool") { WhirlpoolFilterRender() }
        register("pinch") { PinchFilterRender() }
        register("crt") { BuiltinPass(AnalogTVFilterRender()) }
        register("layout") { FrameLayoutFilterRender() }
        register("chroma") { BuiltinPass(ChromaFilterRender()) }
        register("zones") { ZonePass() }
    }
}
