/*
 * Describes one requested shot: its source, optional caption, countdown seconds, and which
 * destinations (all off by default) receive it.
 */
package com.cyterex.app

data class SnapshotRequest(
    val source: SnapshotSource,
    val caption: String? = null,
    val countdownSec: Int = 0,
    /** Destinations for this shot. */
    val toGallery: Boolean = false,
    val toWidget: Boolean = false,
    val toDiscord: Boolean = false
)
