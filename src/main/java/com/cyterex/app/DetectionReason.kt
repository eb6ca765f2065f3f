package com.cyterex.app

/** Коды причин, которые может нести снимок детектора. */
object DetectionReason {
    const val DOWNLOADING = "downloading"
    const val RENDER = "render"
    const val NO_PLAY = "noPlay"
    const val FAILED = "failed"
    const val THERMAL = "thermal"
    const val CRITICAL = "critical"
    const val STALE = "stale"
    const val DEAD = "dead"
    const val PLAY_UPDATE = "playUpdate"

    /** Префикс причины полного покрытия экрана. */
    const val FULL_BLUR_PREFIX = "fullBlur:"

    /** Причина полного покрытия с кодом [code]. */
    fun fullBlur(code: String): String = FULL_BLUR_PREFIX + code

    /** Причина без префикса [FULL_BLUR_PREFIX] (если он есть); null для null. */
    fun code(reason: String?): String? =
        reason?.removePrefix(FULL_BLUR_PREFIX)
}
