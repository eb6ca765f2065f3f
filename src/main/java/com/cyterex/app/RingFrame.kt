package com.cyterex.app

/**
 * Offsets of one encoded frame's data inside a circular buffer.
 * The byte at index `i` of this frame is at physical `(offset + i) % capacity`.
 */
data class RingFrame(
        /** Physical start index in the circular buffer (wraps). */
        val offset: Int,
        val size: Int,
        val ptsUs: Long,
        val isKeyFrame: Boolean,
        val isVideo: Boolean
)
