package com.cyterex.app

import androidx.compose.ui.graphics.Color

internal data class OneTapColors(
    val isLight: Boolean,
    val bg: Color, val panel: Color, val inset: Color,
    val live: Color, val accent: Color, val ok: Color,
    val warn: Color, val dim: Color, val text: Color,
    val onAccent: Color, val outline: Color,
    val scrimBase: Color, val scrimText: Color, val scrimOutline: Color,
    val minScrimAlpha: Float,
    val chatUsers: List<Color>,
) {
    fun health(percent: Int): Color = when {
        percent >= 80 -> ok
        percent >= 50 -> warn
        else -> live
    }

    // Alpha is clamped so the scrim never gets more transparent than minScrimAlpha.
    fun scrim(alpha: Float = 1f): Color =
        scrimBase.copy(alpha = alpha.coerceIn(minScrimAlpha, 1f))

    // Picks a stable colour per user name from the palette.
    fun chatUser(name: String): Color =
        chatUsers[Math.floorMod(name.hashCode(), chatUsers.size)]
}
