package com.cyterex.app

import androidx.compose.ui.graphics.Color

/**
 * The nine app-accent palette presets. Each preset has separate tones for
 * dark and light surfaces.
 */
object AccentPresets {

    data class Accent(
        val key: String,
        val labelRes: Int,
        /** Brighter tone, for dark surfaces. */
        val dark: Color,
        /** Deeper tone, for light surfaces. */
        val light: Color,
    )

    val all: List<Accent> = listOf(
        Accent("red", R.string.accent_red, Color(0xFFFF3B4A), Color(0xFFD22030)),
        Accent("orange", R.string.accent_orange, Color(0xFFFF8A3D), Color(0xFFC25100)),
        Accent("amber", R.string.accent_amber, Color(0xFFFFC043), Color(0xFF8A6100)),
        Accent("green", R.string.accent_green, Color(0xFF39D98A), Color(0xFF0B7A46)),
        Accent("teal", R.string.accent_teal, Color(0xFF2ED3C6), Color(0xFF00706B)),
        Accent("blue", R.string.accent_blue, Color(0xFF4D96FF), Color(0xFF0B57D0)),
        Accent("indigo", R.string.accent_indigo, Color(0xFF8B8CF7), Color(0xFF4338CA)),
        Accent("purple", R.string.accent_purple, Color(0xFFB983FF), Color(0xFF7326C9)),
        Accent("pink", R.string.accent_pink, Color(0xFFFF6FB5), Color(0xFFB01C67)),
    )

    /** The first preset in [all]. */
    val default: Accent = all.first()

    /** Falls back to [default] for an unknown or null key. */
    fun fromKey(key: String?): Accent = all.firstOrNull { it.key == key } ?: default
}
