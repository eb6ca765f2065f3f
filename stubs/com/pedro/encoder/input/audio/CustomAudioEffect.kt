// Stand-in for RootEncoder's com.pedro.encoder.input.audio.CustomAudioEffect (not served):
// a hook that rewrites each PCM buffer from the microphone.
package com.pedro.encoder.input.audio

abstract class CustomAudioEffect {
    abstract fun process(pcm: ByteArray): ByteArray
}
