/*
 * Hands each buffer to receiver's mixInto; receiver must be an AudioMixer, or the cast throws.
 */
package com.cyterex.app

/** Videresender bufferen til AudioMixer.mixInto. */
class StreamEngineEnableGoProModeClosure(private val receiver: Any?) : (ByteArray) -> Unit {
    override fun invoke(buffer: ByteArray) {
        (receiver as AudioMixer).mixInto(buffer)
    }
}
