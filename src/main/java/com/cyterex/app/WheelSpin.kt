package com.cyterex.app

/** One spin: the chosen winner and the absolute rotations to animate. */
data class WheelSpin(
    val startMs: Long = 0L,
    val durationMs: Long = WheelMath.SPIN_MS,
    val fromDeg: Float,
    val toDeg: Float,
    val winner: Int,
) {
    /** Wheel's display angle at progress [t] in [0, 1]. */
    fun angleAt(t: Float): Float {
        val eased = WheelMath.ease(t)
        return fromDeg + (toDeg - fromDeg) * eased
    }

    /** Resting angle, kept in [0,360). */
    val restDeg: Float
        get() = WheelMath.norm(toDeg)

    fun progress(now: Long): Float =
        if (durationMs <= 0L) 1f
        else if (startMs <= 0L) 0f // prepared, not started
        else ((now - startMs).toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
}
