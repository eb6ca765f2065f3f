package com.cyterex.app

/** Nåværende vær. */
data class WeatherNow(
    val symbol: String,    // værsymbol, f.eks. "cloudy", "heavyrain", "snow", "clearsky_night"
    val tempC: Double,     // °C
    val windMps: Double,   // vind, m/s
    val gustMps: Double? = null,
    val seaLevelHpa: Double? = null,
    val fetchedAtMs: Long = 0L
)
