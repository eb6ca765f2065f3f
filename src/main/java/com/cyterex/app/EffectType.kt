package com.cyterex.app

/** The effect types of the stack; [key] is the stored and chat name. */
enum class EffectType {
    LUT, GRAYSCALE, SEPIA, BEAUTY, OPACITY, CAMERA_MAN, FIXED_HORIZON, ANAMORPHIC, FOUR_THREE,
    MOVIE, PIXELLATE, WHIRLPOOL, PINCH, CRT, TWIN, TRIPLE, CHROMA;

    val key: String get() = name.lowercase()

    companion object {
        /** Type for [key] (case-insensitive); null if unknown. */
        fun fromKey(key: String?): EffectType? = entries.firstOrNull { it.key.equals(key?.trim(), ignoreCase = true) }
    }
}
