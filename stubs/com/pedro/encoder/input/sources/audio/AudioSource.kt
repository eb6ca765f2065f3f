// Stand-in for RootEncoder's com.pedro.encoder.input.sources.audio.AudioSource (not served).
package com.pedro.encoder.input.sources.audio

import com.pedro.encoder.input.audio.GetMicrophoneData

abstract class AudioSource {
    abstract fun create(sampleRate: Int, isStereo: Boolean, echoCanceler: Boolean, noiseSuppressor: Boolean): Boolean
    abstract fun start(getMicrophoneData: GetMicrophoneData)
    abstract fun stop()
    abstract fun release()
    abstract fun isRunning(): Boolean
}
