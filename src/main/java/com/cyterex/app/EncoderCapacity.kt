/*
 * Reports how many hardware encoder instances the device can run at once for a MIME type. It scans
 * the regular codec list, skips software encoders, and keeps the highest maxSupportedInstances
 * among encoders that support the type. Each lowercased MIME type is looked up once and cached,
 * including a -1 result, so a failed lookup is not retried.
 */
package com.cyterex.app

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import java.util.Locale

/**
 * Asks the device's MediaCodec how many instances of a hardware encoder it
 * supports at once.
 *
 * Results are cached per MIME type.
 */
object EncoderCapacity {

    const val MIME_H264 = "video/avc"
    const val MIME_HEVC = "video/hevc"

    /**
     * Read and written only inside the synchronized maxInstances, so concurrent callers share one
     * lookup per type.
     */
    private val cache = HashMap<String, Int>()

    /** Max simultaneous hardware encoder instances for [mime], or -1 if unknown. */
    @Synchronized fun maxInstances(mime: String): Int {
        // Lowercasing makes "VIDEO/AVC" and "video/avc" share one cache entry.
        val key = mime.lowercase(Locale.US)
        cache[key]?.let { return it }

        var best = -1
        try {
            val list = MediaCodecList(MediaCodecList.REGULAR_CODECS)
            for (info in list.codecInfos) {
                if (!info.isEncoder) continue
                // isSoftwareOnly exists only from Q on, so older devices rely on the name-prefix
                // check below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info.isSoftwareOnly) continue
                val name = info.name
                // Software fallbacks aren't the hardware pool we care about.
                if (isSoftwareName(name)) continue
                val type = info.supportedTypes.firstOrNull {
                    it.equals(key, ignoreCase = true)
                } ?: continue
                // A codec whose capabilities throw is skipped rather than aborting the whole scan.
                val max = try {
                    info.getCapabilitiesForType(type).maxSupportedInstances
                } catch (e: Exception) {
                    continue
                }
                // If two hardware encoders report 2 and 4, the result is 4.
                if (max > best) best = max
            }
        } catch (e: Exception) {
            // Enumeration failed: keep the best count found so far (-1 if none).
        }
        cache[key] = best
        return best
    }

    /** True when the HEVC (or else H.264) encoder can host two instances at once. */
    fun supportsSecondEncoder(hevc: Boolean): Boolean {
        val mime = if (hevc) MIME_HEVC else MIME_H264
        return maxInstances(mime) >= 2
    }

    private fun isSoftwareName(name: String): Boolean {
        val n = name.lowercase(Locale.US)
        return n.startsWith("omx.google.") || n.startsWith("c2.android.")
    }
}
