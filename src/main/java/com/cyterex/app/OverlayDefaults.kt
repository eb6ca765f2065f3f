package com.cyterex.app

/** Default overlay text sizes by type, in px. */
object OverlayDefaults {
    const val CLOCK_TEXT_PX = 26f
    const val STATUS_TEXT_PX = 22f
    const val SPEED_TEXT_PX = 30f

    /** Default text size per overlay type. LOGO has no text size and gets 0. */
    fun baseTextPx(type: OverlayType) = when (type) {
        OverlayType.CLOCK -> CLOCK_TEXT_PX
        OverlayType.STATUS -> STATUS_TEXT_PX
        OverlayType.SPEED -> SPEED_TEXT_PX
        OverlayType.LOGO -> 0f
    }

    /** Logo width as a percent of the frame. */
    const val LOGO_WIDTH_PCT = 12f

    /** Editor clamps: smallest/largest scale. */
    const val MIN_SCALE = 0.5f
    const val MAX_SCALE = 3.0f

    /** Text background: black at ~40% alpha. */
    const val TEXT_BG_ARGB = 0x66000000
}
