package com.cyterex.app

/** Lydinngang i OBS (navn, dempet-tilstand, dB-nivåer). */
data class ObsAudioInput(
    val name: String,
    val muted: Boolean?,
    val levelsDb: List<Float>,
)
