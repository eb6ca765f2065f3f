/*
 * Describes which inputs a detector needs as six flags. plus merges two sets with OR, so the
 * combined needs of several detectors can be built up starting from NONE.
 */
package com.cyterex.app

/** The input sources a detector needs. */
data class Needs(
    val location: Boolean = false,
    val weather: Boolean = false,
    val geo: Boolean = false,
    val gforce: Boolean = false,
    val baro: Boolean = false,
    val stream: Boolean = false,
) {
    operator fun plus(o: Needs): Needs = Needs(
        location = location || o.location,
        weather = weather || o.weather,
        geo = geo || o.geo,
        gforce = gforce || o.gforce,
        baro = baro || o.baro,
        stream = stream || o.stream,
    )
    /**
     * False only when every flag is false, as in NONE.
     */
    val any: Boolean get() = location || weather || geo || gforce || baro || stream
    /** True if any of the needs requires the position. */
    val position: Boolean get() = location || weather || geo
    companion object { val NONE = Needs() }
}
