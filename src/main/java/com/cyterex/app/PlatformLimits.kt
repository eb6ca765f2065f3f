package com.cyterex.app

/** Ingest bitrate ceilings in kbps per destination id; `null` when none is known. */
object PlatformLimits {
    fun ceilingKbps(destId: String): Int? = when (destId) {
        "youtube" -> 9000
        "twitch" -> 6000
        "kick" -> 8000
        else -> null
    }
}
