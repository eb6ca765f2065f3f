package com.cyterex.app

/** Mediekilde i OBS (navn og input). */
data class ObsMediaSource(
    val name: String,
    val input: String,
)
