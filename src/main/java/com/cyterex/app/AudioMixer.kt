/*
 * Mixes PCM clips into an outgoing encoder audio stream and can also play them on the device. play
 * converts each clip to the current sampleRate and channels, then adds an Active cursor to
 * toStream for mixing, starts a background AudioTrack thread, or both. It also schedules a
 * main-thread callback at clip duration plus TAIL_MS that drops the entry, lowers the playing
 * counter and runs onDone. The encoder calls effect.process, which runs mixInto under lock, so
 * play, that callback and stopAll can change toStream at the same time.
 */
package com.cyterex.app

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import com.pedro.encoder.input.audio.CustomAudioEffect
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.HashSet
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Примешивает PCM-клипы в исходящий аудиопоток (через [effect]) и/или воспроизводит
 * их локально через отдельный AudioTrack c USAGE_MEDIA.
 */
class AudioMixer {
    companion object {
        private const val TAIL_MS = 250L
    }

    /** Аудиоэффект энкодера: примешивает активные клипы в буфер микрофона. */
    val effect: CustomAudioEffect = object : CustomAudioEffect() {
        override fun process(pcm: ByteArray): ByteArray {
            mixInto(pcm)
            return pcm
        }
    }

    /**
     * pos is an index into the interleaved samples array and only mixInto advances it.
     */
    class Active(val clip: PcmClip, val gain: Float) { @Volatile var pos = 0 }

    private val lock = Any()
    private val toStream = ArrayList<Active>()
    private val tracks: MutableSet<AudioTrack> = Collections.synchronizedSet(HashSet<AudioTrack>())
    private val main = Handler(Looper.getMainLooper())
    private val _playing = MutableStateFlow(0)
    val playing: StateFlow<Int> = _playing

    /** Формат исходящего потока; клипы конвертируются в него перед смешиванием. */
    @Volatile var sampleRate = 44100
        private set
    @Volatile var channels = 2
        private set
    @Volatile var micMuted = false

    fun configure(sampleRate: Int, channels: Int) {
        if (sampleRate > 0) this.sampleRate = sampleRate
        if (channels > 0) this.channels = channels
    }

    /** Смешивает активные клипы в [pcm] (16 бит, little-endian) на месте;
     *  при [micMuted] звук микрофона предварительно обнуляется. */
    fun mixInto(pcm: ByteArray) {
        // Zeroing happens before clips are summed, so clips still reach the stream while the
        // microphone is silenced.
        if (micMuted) pcm.fill(0)
        synchronized(lock) {
            if (toStream.isEmpty()) return
            val n = pcm.size / 2
            for (i in 0 until n) {
                // The low byte is masked to unsigned and the signed high byte is shifted, which
                // keeps the sign: bytes 0x00, 0xFF give -256.
                var v = (pcm[i * 2].toInt() and 0xFF) or (pcm[i * 2 + 1].toInt() shl 8)
                for (a in toStream) {
                    val s = a.clip.samples
                    if (a.pos < s.size) {
                        // Each clip adds one sample per output sample, so a clip must already
                        // match the stream's rate and channel layout, which is why play converts
                        // it first.
                        v += (s[a.pos] * a.gain).toInt()
                        ++a.pos
                    }
                }
                // Clamping stops overflow from wrapping around: 30000 plus 10000 gives 32767.
                val c = v.coerceIn(-32768, 32767)
                pcm[i * 2] = c.toByte()
                pcm[i * 2 + 1] = (c shr 8).toByte()
            }
            // доигранные клипы убираются из смешивания
            toStream.removeAll { it.pos >= it.clip.samples.size }
        }
    }

    /** Ставит клип на воспроизведение. [stream] — примешивать в исходящий поток,
     *  [local] — воспроизводить локально через AudioTrack, [gain] — коэффициент громкости,
     *  [onDone] — вызывается после окончания клипа. */
    fun play(clip: PcmClip, stream: Boolean, local: Boolean, gain: Float = 1f, onDone: (() -> Unit)? = null) {
        val c = clip.convert(sampleRate, channels)
        // Here onDone runs at once on the caller's thread and playing is not incremented.
        if (c.frames == 0 || (!stream && !local)) { onDone?.invoke(); return }
        val a = Active(c, gain)
        if (stream) synchronized(lock) { toStream.add(a) }
        if (local) playLocal(c, gain)
        _playing.value = _playing.value + 1
        // The entry is removed when this fires even if mixInto has not used every sample. stopAll
        // does not cancel this callback, so the count still drops and onDone still runs later.
        main.postDelayed({
            synchronized(lock) { toStream.remove(a) }
            _playing.value = (_playing.value - 1).coerceAtLeast(0)
            onDone?.invoke()
        }, c.durationMs + TAIL_MS)
    }

    private fun playLocal(clip: PcmClip, gain: Float) {
        val bytes = ByteArray(clip.samples.size * 2)
        // The samples become little-endian 16-bit bytes, matching ENCODING_PCM_16BIT.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(clip.samples)
        val mask = if (clip.channels >= 2)
            AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
        Thread({
            try {
                val min = AudioTrack.getMinBufferSize(clip.sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT)
                val tr = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setSampleRate(clip.sampleRate)
                            .setChannelMask(mask)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .build()
                    )
                    .setBufferSizeInBytes(max(min, 16384))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build()
                try {
                    tracks.add(tr)
                    tr.setVolume(gain.coerceIn(0f, 1f))
                    tr.play()
                    var o = 0
                    // The loop stops when all bytes are written, when write returns zero or an
                    // error, or when the track leaves PLAYING, which is how stopAll cuts playback
                    // short.
                    while (o < bytes.size && tr.playState == AudioTrack.PLAYSTATE_PLAYING) {
                        // Writes are at most 8192 bytes each, so 20000 bytes are written as 8192,
                        // 8192 and 3616.
                        val w = tr.write(bytes, o, min(8192, bytes.size - o))
                        if (w <= 0) break
                        o += w
                    }
                    runCatching { tr.stop() }
                    Thread.sleep(TAIL_MS) // дренировать буфер перед освобождением
                } finally {
                    // Removing the track before release stops stopAll from reaching a released
                    // track.
                    tracks.remove(tr)
                    runCatching { tr.release() }
                }
            } catch (_: Exception) { /* ошибки локального воспроизведения игнорируются */ }
        }, "onetap-monitor").start()
    }

    fun stopAll() {
        synchronized(lock) { toStream.clear() }
        // Iterating a synchronizedSet needs its own lock, so a copy is taken and the tracks are
        // handled outside it.
        val copy = synchronized(tracks) { tracks.toList() }
        copy.forEach { runCatching { it.pause(); it.flush(); it.stop() } }
    }
}
