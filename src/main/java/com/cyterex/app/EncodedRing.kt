package com.cyterex.app

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Ring av kodede rammer (video og lyd) for replay. Bytene ligger i en sirkulær buffer
 * ([RingFrame.offset] brytes rundt kapasiteten); eldste rammer faller ut når plassen eller
 * vinduet ([windowUs] pluss ett keyframe-intervall) er brukt opp.
 */
class EncodedRing(cap: Int) {

    private var buf = ByteArray(cap.coerceAtLeast(0))
    private val frames = ArrayDeque<RingFrame>()
    private var head = 0
    private var used = 0

    @Volatile private var videoFormat: MediaFormat? = null
    @Volatile private var audioFormat: MediaFormat? = null

    /** Hvor langt tilbake ringen holder, i mikrosekunder. */
    @Volatile var windowUs: Long = 30_000_000L

    /** Keyframe-intervallet; så mye ekstra holdes så vinduet kan starte på en keyframe. */
    @Volatile var keyframeSec: Int = 2

    /** Frossen ring tar ikke imot nye rammer (mens et uttak tas). */
    @Volatile var frozen: Boolean = false

    val hasKeyFrame: Boolean
        get() = synchronized(this) { frames.any { it.isVideo && it.isKeyFrame } }

    /** Fra første keyframe til nyeste videoramme. */
    val spanUs: Long
        get() = synchronized(this) {
            val first = frames.firstOrNull { it.isVideo && it.isKeyFrame } ?: return 0L
            val last = frames.lastOrNull { it.isVideo } ?: return 0L
            (last.ptsUs - first.ptsUs).coerceAtLeast(0L)
        }

    val bytesUsed: Int get() = synchronized(this) { used }

    fun setVideoFormat(format: MediaFormat) { videoFormat = format }

    fun setAudioFormat(format: MediaFormat) { audioFormat = format }

    /** Tømmer rammene; kapasitet og formater beholdes. */
    fun clear() = synchronized(this) {
        frames.clear()
        head = 0
        used = 0
    }

    /** Ny kapasitet i byte; innholdet slippes. */
    fun resize(n: Int) = synchronized(this) {
        clear()
        buf = ByteArray(n.coerceAtLeast(0))
    }

    /** Kopierer én kodet ramme inn i ringen. Konfig-buffere og for store rammer hoppes over. */
    fun append(data: ByteBuffer, info: MediaCodec.BufferInfo, isVideo: Boolean) = synchronized(this) {
        val cap = buf.size
        if (frozen || info.size <= 0 || info.size > cap) return@synchronized
        if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) return@synchronized
        val key = isVideo && info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
        // Video for første keyframe kan ikke dekodes.
        if (isVideo && !key && frames.none { it.isVideo }) return@synchronized
        while (cap - used < info.size) dropOldest()
        val src = data.duplicate()
        src.limit(info.offset + info.size)
        src.position(info.offset)
        val start = (head + used) % cap
        val first = minOf(info.size, cap - start)
        src.get(buf, start, first)
        if (first < info.size) src.get(buf, 0, info.size - first)
        used += info.size
        frames.addLast(RingFrame(start, info.size, info.presentationTimeUs, key, isVideo))
        // Eldre enn vinduet pluss ett keyframe-intervall faller ut.
        val keep = windowUs + keyframeSec.coerceAtLeast(0) * 1_000_000L
        while (frames.size > 1 && info.presentationTimeUs - frames.first().ptsUs > keep) dropOldest()
    }

    private fun dropOldest() {
        val f = frames.removeFirst()
        head = (f.offset + f.size) % buf.size
        used -= f.size
        if (frames.isEmpty()) { head = 0; used = 0 }
    }

    /**
     * Tar ut de siste [windowUs] fra siste keyframe ved eller før vinduets start, som et
     * lineært [EncodedClip]. Null uten videoformat eller keyframe.
     */
    fun snapshot(windowUs: Long, width: Int, height: Int, rotationDeg: Int): EncodedClip? = synchronized(this) {
        val vf = videoFormat ?: return@synchronized null
        val keys = frames.filter { it.isVideo && it.isKeyFrame }
        if (keys.isEmpty()) return@synchronized null
        val newest = frames.last { it.isVideo }.ptsUs
        val from = newest - windowUs
        val startKey = keys.lastOrNull { it.ptsUs <= from } ?: keys.first()
        val picked = frames.filter { it.ptsUs >= startKey.ptsUs }
        val out = ByteArray(picked.sumOf { it.size })
        val cap = buf.size
        var pos = 0
        val linear = picked.map { f ->
            val first = minOf(f.size, cap - f.offset)
            System.arraycopy(buf, f.offset, out, pos, first)
            if (first < f.size) System.arraycopy(buf, 0, out, pos + first, f.size - first)
            RingFrame(pos, f.size, f.ptsUs, f.isKeyFrame, f.isVideo).also { pos += f.size }
        }
        EncodedClip(
            data = out,
            frames = linear,
            videoFormat = vf,
            audioFormat = audioFormat,
            durationUs = newest - startKey.ptsUs,
            width = width,
            height = height,
            rotationDeg = rotationDeg,
        )
    }

    companion object {
        /** Ekstra sekunder utover vinduet (keyframe-intervall og topper). */
        private const val SLACK_SEC = 4
        private const val MAX_BYTES = 256L * 1024 * 1024

        /** Byte som trengs for [windowSec] ved gitt bitrate, med 50 % margin. */
        fun capacityFor(videoBitrateKbps: Int, audioBitrateKbps: Int, windowSec: Int): Int {
            val kbps = videoBitrateKbps.coerceAtLeast(0) + audioBitrateKbps.coerceAtLeast(0)
            val bytes = kbps * 125L * (windowSec.coerceAtLeast(0) + SLACK_SEC) * 3 / 2
            return bytes.coerceAtMost(MAX_BYTES).toInt()
        }
    }
}
