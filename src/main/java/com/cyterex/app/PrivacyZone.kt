package com.cyterex.app

import org.json.JSONArray
import org.json.JSONObject

/**
 * A rectangular region on the capture frame, in normalized `[0,1]` coordinates.
 */
data class PrivacyZone(
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    val mode: ZoneMode = ZoneMode.BLUR
) {
    /** Center in normalized space. */
    val cx: Float get() = x + w / 2f
    val cy: Float get() = y + h / 2f

    fun contains(px: Float, py: Float): Boolean =
        px >= x && px <= x + w && py >= y && py <= y + h

    /** Serialises this zone to JSON. */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("x", x.toDouble())
            put("y", y.toDouble())
            put("w", w.toDouble())
            put("h", h.toDouble())
            put("mode", mode.name)
        }
    }

    /**
     * Enforce minimum size and clamp so the zone stays fully inside the frame.
     */
    fun normalized(): PrivacyZone {
        val nw = w.coerceIn(MIN_SIZE, 1f)
        val nh = h.coerceIn(MIN_SIZE, 1f)
        val nx = x.coerceIn(0f, 1f - nw)
        val ny = y.coerceIn(0f, 1f - nh)
        return PrivacyZone(nx, ny, nw, nh, mode)
    }

    /**
     * Convert to a UV-space [Region] (center, radii, type). Flip Y: UV y = 1 - screen y.
     * Type 2 is used for black zones, 3 for blurred ones.
     */
    fun toRegionUv(): Region = Region(
        cx,
        1f - cy,
        w / 2f,
        h / 2f,
        if (mode == ZoneMode.BLACK) 2 else 3
    )

    companion object {
        /** Minimum dimension a zone may be resized down to (fraction of frame). */
        const val MIN_SIZE: Float = 0.02f

        fun fromJson(json: JSONObject?): PrivacyZone? {
            if (json == null) return null
            val w = json.optDouble("w", -1.0).toFloat()
            val h = json.optDouble("h", -1.0).toFloat()
            if (w.isNaN() || h.isNaN() || w <= 0f || h <= 0f) return null
            val x = json.optDouble("x", 0.0).toFloat()
            val y = json.optDouble("y", 0.0).toFloat()
            if (x.isNaN() || y.isNaN()) return null
            val mode = runCatching { ZoneMode.valueOf(json.optString("mode")) }
                .getOrNull() ?: ZoneMode.BLUR
            return PrivacyZone(x, y, w, h, mode)
                .normalized() // clamp into the frame + MIN_SIZE
        }

        fun listFromJson(array: JSONArray?): List<PrivacyZone> {
            if (array == null) return emptyList()
            val out = ArrayList<PrivacyZone>(array.length())
            for (i in 0 until array.length()) {
                fromJson(array.optJSONObject(i))?.let { out.add(it) }
                if (out.size >= PrivacySpec.MAX_ZONES) break
            }
            return out
        }

        fun listToJson(list: List<PrivacyZone>): JSONArray {
            val arr = JSONArray()
            list.forEach { arr.put(it.toJson()) }
            return arr
        }
    }
}
