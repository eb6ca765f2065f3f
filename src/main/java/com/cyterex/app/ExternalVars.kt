package com.cyterex.app

/**
 * Values supplied by external sources.
 *
 * @param heartRate   Map of key → BPM.
 * @param subtitles   Caption / transcript lines.
 * The numeric fields are nullable; null means the value is not known.
 */
data class ExternalVars(
    val heartRate: Map<String, Int> = emptyMap(),
    val stepCount: Int? = null,
    val cyclingPower: Int? = null,
    val cyclingCadence: Int? = null,
    val subtitles: List<String> = emptyList()
)
