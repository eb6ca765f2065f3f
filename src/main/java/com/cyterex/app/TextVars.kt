package com.cyterex.app

/**
 * Snapshot of all data that may be substituted into text placeholders. Missing values are
 * null/zero.
 */
data class TextVars(
    val nowMs: Long = 0,
    val hasFix: Boolean = false,
    val speedMps: Double? = null,
    val averageSpeedMps: Double? = null,
    val altitudeM: Double? = null,
    val baroAltitudeM: Double? = null,
    val distanceM: Double = 0.0,
    val splitDistanceM: Double = 0.0,
    val ascentM: Double = 0.0,
    val descentM: Double = 0.0,
    val splitAscentM: Double = 0.0,
    val splitDescentM: Double = 0.0,
    val slopePct: Double = 0.0,
    val headingDeg: Float? = null,
    val weather: WeatherNow? = null,
    val place: GeoPlace? = null,
    val bitrateKbps: Int = 0,
    val totalBytes: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    val fps: Int = 0,
    val health: Int = 0,
    val batteryPct: Int? = null,
    val muted: Boolean = false,
    val latestFollower: String? = null,
    val latestSubscriber: String? = null,
    val gForce: GForce? = null,
    val external: ExternalVars = ExternalVars(),
) {
    /**
     * The weather reading if it's recent enough to show; null otherwise.
     *
     * Readings older than [WEATHER_MAX_AGE_MS] (three hours) relative to [nowMs] are dropped.
     */
    fun freshWeather(): WeatherNow? {
        val snap = weather ?: return null
        return if (nowMs - snap.fetchedAtMs < WEATHER_MAX_AGE_MS) snap else null
    }

    companion object {
        val EMPTY = TextVars()
        const val WEATHER_MAX_AGE_MS: Long = 3 * 60 * 60_000L
    }
}
