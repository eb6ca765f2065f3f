package com.cyterex.app

import java.util.Collections
import com.cyterex.app.MlDetectorsKt.rectToRegion
import com.google.mlkit.vision.text.Text

/**
 * Lightweight IoU-based tracker for recognized text regions.
 * Regions are held for holdMs after they were last seen, so the set stays
 * reasonably stable across frames.
 */
class TextTracker(
    private val holdMs: Long = 1500L,
    private val pad: Float = 0.2f,
    private val max: Int = 7
) {
    /** Held text region with last seen timestamp. */
    class Held(var region: Region, var lastSeenMs: Long)

    private val held = ArrayList<Held>(16)
    private companion object {
        const val MAX_HELD = 32
    }

    /** Clears all held regions. */
    fun reset() { held.clear() }

    /** Maps recognized line boxes to regions with rectToRegion, matches them against held regions and returns the tracked set. */
    fun update(
        result: Text?,
        imageW: Int,
        imageH: Int,
        nowMs: Long,
        rotationDeg: Int = 0
    ): List<Region> {
        val current = ArrayList<Region>(16)

        // Collect line bboxes from the recognized Text to Region list
        if (result != null) {
            // Reading the blocks or lines may throw; fall back to an empty list
            val blocks = try {
                Collections.unmodifiableList(result.textBlocks)
            } catch (t: Throwable) {
                Logger.w("textBlocks: ", t, "OneTapMl")
                emptyList()
            }
            for (b in blocks) {
                val lines = try {
                    synchronized(b) { b.lines }
                } catch (t: Throwable) {
                    Logger.w("lines: ", t, "OneTapMl")
                    emptyList()
                }
                for (l in lines) {
                    val r = try {
                        l.boundingBox
                    } catch (_: Throwable) {
                        continue
                    } ?: continue
                    val rr = rectToRegion(r, rotationDeg, imageW, imageH, pad, pad, 0) ?: continue
                    current += rr
                    if (current.size >= MAX_HELD) break
                }
                if (current.size >= MAX_HELD) break
            }
        }

        // IoU matching: reuse held items when the best IoU exceeds threshold, otherwise append as new.
        val matchedSet = HashSet<Held>(held.size * 2)
        for (r in current) {
            var bestIoU = -1f
            var bestH: Held? = null
            for (h in held) {
                if (h in matchedSet) continue
                val v = h.region.iou(r)
                if (v > bestIoU) { bestIoU = v; bestH = h }
            }
            val iouThr = 0.3f
            if (bestH != null && bestIoU > iouThr) {
                matchedSet += bestH
                bestH.region = r
                bestH.lastSeenMs = nowMs
            } else {
                held += Held(r, nowMs)
            }
        }

        // Expire entries not seen within holdMs
        for (i in held.indices.reversed()) {
            if (nowMs - held[i].lastSeenMs > holdMs) held.removeAt(i)
        }
        // Cap the held list: keep the MAX_HELD largest regions by area
        if (held.size > MAX_HELD) {
            if (held.size > 1) held.sortByDescending { it.region.area }
            while (held.size > MAX_HELD) held.removeAt(held.size - 1)
        }

        // Return at most max regions, largest first when trimming
        val listToShow = if (held.size > max) held.sortedByDescending { it.region.area }.take(max).map { it.region } else held.map { it.region }
        return listToShow
    }
}
