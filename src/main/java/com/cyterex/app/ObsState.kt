package com.cyterex.app

import android.graphics.Bitmap

/** What the OBS panel renders. An empty [currentScene] means no scene is known. */
data class ObsState(
    override val configured: Boolean = false,
    override val connected: Boolean = false,
    val error: String = "",
    val currentScene: String = "",
    val scenes: List<String> = emptyList(),
    val stream: ObsOutput = ObsOutput.STOPPED,
    val record: ObsOutput = ObsOutput.STOPPED,
    /** Audio inputs, each with its own volume/mute. */
    val audioInputs: List<ObsAudioInput> = emptyList(),
    val mediaSources: List<ObsMediaSource> = emptyList(),
    /** Audio-sync offset in milliseconds, or `null` when not reported. */
    val audioSyncMs: Int? = null,
    /** Latest screenshot shown by the panel, or null until one is available. */
    val screenshot: Bitmap? = null,
    /** A stream-health fix run is in flight. */
    val fixOngoing: Boolean = false,
) : ObsStatusSource {
    override val recording get() = record == ObsOutput.STARTED
    override val scene get() = currentScene.ifEmpty { null }
    override val streaming get() = stream == ObsOutput.STARTED
}
