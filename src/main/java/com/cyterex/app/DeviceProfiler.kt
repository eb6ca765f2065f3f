package com.cyterex.app

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build

/**
 * Device detection + capability modeling.
 *
 * Answers:
 *   - What can this device encode (H.264 / HEVC / AV1)?
 *   - What's the highest resolution + FPS it can handle?
 *   - What are the available stream presets?
 */
object DeviceProfiler {

    data class StreamConfig(
        val width: Int,
        val height: Int,
        val fps: Int,
        val videoBitrateKbps: Int,
        val audioBitrateKbps: Int = 128,
        val audioSampleRate: Int = 44100
    ) {
        val label: String get() = "${height}p${fps} · ${"%.1f".format(videoBitrateKbps / 1000f)} Mbps"
    }

    data class EncoderSupport(
        val h264: Boolean,
        val hevc: Boolean,
        val av1: Boolean
    ) {
        fun summary(): String = buildString {
            append("H.264")
            if (hevc) append(" · HEVC")
            if (av1) append(" · AV1")
        }
    }

    fun detectEncoders(): EncoderSupport {
        var h264 = false
        var hevc = false
        var av1 = false
        val codecs = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        for (info in codecs.codecInfos) {
            if (!info.isEncoder) continue
            // Skip software-only codecs so we only count real on-device paths
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info.isSoftwareOnly) continue

            for (type in info.supportedTypes) {
                when (type.lowercase()) {
                    MediaFormat.MIMETYPE_VIDEO_AVC -> h264 = true
                    MediaFormat.MIMETYPE_VIDEO_HEVC -> hevc = true
                    MediaFormat.MIMETYPE_VIDEO_AV1 -> av1 = true
                }
            }
        }
        return EncoderSupport(h264, hevc, av1)
    }

    /**
     * Find the device's max supported H.264 resolution and 1080p framerate.
     */
    private fun maxH264Capability(): Pair<Int, Int> {
        // Returns (maxShortEdge, maxFps) — best guess from MediaCodec capabilities.
        var maxW = 720
        var maxFps = 30
        val codecs = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        for (info in codecs.codecInfos) {
            if (!info.isEncoder) continue
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info.isSoftwareOnly) continue
            val type = info.supportedTypes.firstOrNull { it.equals(MediaFormat.MIMETYPE_VIDEO_AVC, true) } ?: continue
            try {
                val caps = info.getCapabilitiesForType(type).videoCapabilities ?: continue
                // Only 1080p is probed; its highest supported frame rate decides 60 vs 30 fps
                if (caps.isSizeSupported(1920, 1080)) {
                    maxW = maxOf(maxW, 1080)
                    val fr = caps.getSupportedFrameRatesFor(1920, 1080).upper.toDouble()
                    if (fr >= 60.0) maxFps = 60
                }
            } catch (_: Exception) { /* ignore */ }
        }
        return maxW to maxFps
    }

    /**
     * Generate a sensible config given the device's capabilities.
     */
    fun recommend(): StreamConfig {
        val (maxH, maxFps) = maxH264Capability()

        return when {
            maxH >= 1080 && maxFps >= 60 -> StreamConfig(1920, 1080, 60, 6000)   // 6 Mbps high
            maxH >= 1080 -> StreamConfig(1920, 1080, 30, 4500)                  // 4.5 Mbps
            else -> StreamConfig(1280, 720, 30, 3000)                           // 3 Mbps medium
        }
    }

    fun presets(): List<StreamConfig> = listOf(
        StreamConfig(1920, 1080, 60, 6000),
        StreamConfig(1920, 1080, 30, 4500),
        StreamConfig(1280, 720, 60, 4500),
        StreamConfig(1280, 720, 30, 3000),
        StreamConfig(854, 480, 30, 1500),
        StreamConfig(640, 360, 30, 800)
    )
}
