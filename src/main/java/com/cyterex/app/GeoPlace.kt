package com.cyterex.app

/** Reverse-geocoded place names for the text variables; null where unknown. */
data class GeoPlace(
    val city: String? = null,
    val area: String? = null,
    val state: String? = null,
    val country: String? = null,
    val iso: String? = null,
    val neighborhood: String? = null,
)
