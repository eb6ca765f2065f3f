package com.cyterex.app

/**
 * Low-battery episodes for the bot's chat warning. While streaming, [sample] answers the step
 * that the level has reached (the threshold, then 5 and 2 %), each step once per episode;
 * charging or a level back above the threshold plus [RECOVERY_MARGIN] ends the episode.
 */
class LowBatteryWatch(private val thresholdPct: () -> Int) {
    /** Lowest step reported in this episode, null outside one. */
    private var reported: Int? = null

    /** The step to warn about now, or null. A level outside 0..100 is unreadable and ignored. */
    fun sample(level: Int, charging: Boolean, streaming: Boolean): Int? {
        if (level !in 0..100) return null
        val threshold = thresholdPct()
        if (charging || level >= threshold + RECOVERY_MARGIN) {
            reset()
            return null
        }
        if (!streaming) return null
        val step = steps(threshold).lastOrNull { level <= it } ?: return null
        val last = reported
        if (last != null && step >= last) return null
        reported = step
        return step
    }

    /** Ends the episode. */
    fun reset() {
        reported = null
    }

    companion object {
        /** Points above the threshold at which the battery counts as recovered. */
        const val RECOVERY_MARGIN = 5

        /** Thresholds the bot settings offer, in %. */
        val PRESETS = listOf(5, 10, 15, 20, 30, 50)

        /** Warning steps from the threshold down. */
        fun steps(threshold: Int): List<Int> = (listOf(threshold) + listOf(5, 2).filter { it < threshold })
    }
}
