/*
 * Defines the slider parameters of each effect type and builds each type's starting parameter map.
 * defaultParams starts from params(), putting in every slider's default under its key. For
 * CAMERA_MAN it then adds three flags. Types with no sliders get an empty list, and apart from
 * CAMERA_MAN an empty map.
 */
package com.cyterex.app

/** Default value of every param, plus the camera-man flags. */
fun EffectType.defaultParams(): Map<String, Float> = buildMap {
    for (p in params()) put(p.key, p.default)
    when (this@defaultParams) {
        // These flags have no sliders. CAMERA_MAN's map becomes speed=1, cameraMan=1, vertical=0
        // and alwaysMove=0.
        EffectType.CAMERA_MAN -> { put("cameraMan", 1f); put("vertical", 0f); put("alwaysMove", 0f) }
        else -> {}
    }
}

/** Slider params of each effect type; none for the other types. */
fun EffectType.params(): List<EffectParam> = when (this) {
    EffectType.LUT -> listOf(EffectParam("intensity", R.string.fx_param_intensity, 0f, 1f, 1f))
    EffectType.OPACITY -> listOf(EffectParam("opacity", R.string.fx_param_opacity, 0f, 1f, 0.5f))
    EffectType.CAMERA_MAN -> listOf(EffectParam("speed", R.string.fx_param_speed, 0.2f, 4f, 1f))
    EffectType.ANAMORPHIC -> listOf(EffectParam("desqueeze", R.string.fx_param_desqueeze, 1f, 2.4f, 1.33f))
    EffectType.PIXELLATE -> listOf(EffectParam("strength", R.string.fx_param_strength, 0f, 1f, 0.3f))
    // The bound computed here is one full turn, 2π. The last value, 1.5707964, is π/2, a quarter
    // turn.
    EffectType.WHIRLPOOL -> listOf(EffectParam("angle", R.string.fx_param_angle, 0f, (2 * Math.PI).toFloat(), 1.5707964f))
    EffectType.PINCH -> listOf(EffectParam("scale", R.string.fx_param_scale, 0f, 1f, 0.5f))
    EffectType.CHROMA -> listOf(EffectParam("sensitivity", R.string.fx_param_sensitivity, 0f, 1f, 0.5f))
    else -> emptyList()
}

// Log tag of the effects chain.
internal const val FXC_TAG = "OneTapFxChain"

private const val STACK_INIT_TIMEOUT_MS = 2000L
