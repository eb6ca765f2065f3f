/*
 * Holds an interleaved 16-bit clip and produces resampled, channel-remapped copies of it. convert
 * steps through the source at a fixed interval for each output frame. For each output channel it
 * asks sampleAt for the two neighbouring source frames, blends them linearly and clamps the result
 * to the 16-bit range.
 */
package com.cyterex.app

/**
 * A captured clip: interleaved signed 16-bit PCM plus the format it was captured in.
 */
class PcmClip(val samples: ShortArray, val sampleRate: Int, val channels: Int) {

    val frames: Int get() = if (channels > 0) samples.size / channels else 0

    val durationMs: Long
        get() = if (sampleRate > 0) frames * 1000L / sampleRate else 0L

    /**
     * Get the sample for one channel at a source frame.
     */
    private fun sampleAt(frame: Int, channel: Int, targetChannels: Int): Float {
        val base = frame * channels
        // Mono is held, not duplicated, so this is the same source sample whatever the output does.
        if (channels == 1) return samples[base].toFloat()
        // Folding down averages every source channel.
        if (targetChannels < channels) {
            var sum = 0f
            for (c in 0 until channels) sum += samples[base + c]
            return sum / channels
        }
        // Upmixing past the source channel count repeats the last source channel, so stereo to
        // four channels gives L, R, R, R.
        return if (channel < channels) samples[base + channel].toFloat() else samples[base + channels - 1].toFloat()
    }

    /**
     * Resample and remap this clip to another rate and channel count, using linear interpolation.
     */
    fun convert(targetRate: Int, targetChannels: Int): PcmClip {
        // Returns this same instance, not a copy, when neither rate nor channel count changes.
        if (targetRate == sampleRate && targetChannels == channels) return this
        if (frames == 0 || targetRate <= 0 || targetChannels <= 0) return PcmClip(ShortArray(0), targetRate, targetChannels)

        // Output length scales by the rate ratio, computed in Long so large clips do not overflow
        // Int. For example, 44100 frames at 44100 Hz converted to 16000 Hz gives 16000 frames, and
        // at least one frame is always kept.
        val outFrames = (frames.toLong() * targetRate / sampleRate).toInt().coerceAtLeast(1)
        val out = ShortArray(outFrames * targetChannels)
        val step = sampleRate.toDouble() / targetRate

        for (o in 0 until outFrames) {
            val pos = o * step
            val i0 = pos.toInt().coerceIn(0, frames - 1)
            val i1 = (i0 + 1).coerceAtMost(frames - 1)
            val frac = (pos - i0).toFloat()
            for (c in 0 until targetChannels) {
                val a = sampleAt(i0, c, targetChannels)
                val b = sampleAt(i1, c, targetChannels)
                val v = ((b - a) * frac + a).toInt().coerceIn(-32768, 32767)
                out[o * targetChannels + c] = v.toShort()
            }
        }
        return PcmClip(out, targetRate, targetChannels)
    }
}
