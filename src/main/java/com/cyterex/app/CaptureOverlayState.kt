package com.cyterex.app

/**
 * The mid-capture states the overlay shows: a replay countdown, the seconds left on a
 * replay, a snapshot countdown with an optional caption, and photo-series progress.
 */
data class CaptureOverlayState(
    val replayCountdownSec: Int = 0,
    val replaySecondsLeft: Int = 0,
    val snapshotCountdownSec: Int = 0,
    val snapshotCaption: String? = null,
    /** Frames captured in the photo series; -1 when no series. */
    val photoSeriesCount: Int = -1,
)
