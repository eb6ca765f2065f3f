// Stand-in for RootEncoder's com.pedro.encoder.input.sources.audio.MicrophoneSource (not served):
// a plain microphone that can be muted; it delivers no samples.
package com.pedro.encoder.input.sources.audio

import com.pedro.encoder.input.audio.CustomAudioEffect
import com.pedro.encoder.input.audio.GetMicrophoneData

class MicrophoneSource : AudioSource() {
    private var running = false
    private var muted = false
    // The effect each PCM buffer would pass through; this stand-in delivers none.
    private var effect: CustomAudioEffect? = null

    override fun create(sampleRate: Int, isStereo: Boolean, echoCanceler: Boolean, noiseSuppressor: Boolean): Boolean = true
    override fun start(getMicrophoneData: GetMicrophoneData) { running = true }
    override fun stop() { running = false }
    override fun release() = stop()
    override fun isRunning(): Boolean = running

    fun mute() { muted = true }
    fun unMute() { muted = false }
    fun isMuted(): Boolean = muted
    fun setAudioEffect(effect: CustomAudioEffect) { this.effect = effect }
}
