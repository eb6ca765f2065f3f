package com.cyterex.app

/**
 * Zone définie par son centre (cx, cy) et ses demi-axes (hw, hh), rectangle aligné sur les axes ;
 * [kind] indique sa nature (texte, visage, zone noire, zone floutée).
 */
data class Region(
    val cx: Float, val cy: Float, val hw: Float, val hh: Float,
    val kind: Int,           // KIND_TEXT / KIND_FACE / KIND_ZONE_BLACK / KIND_ZONE_BLUR
) {
    val area: Float get() = 4f * hw * hh
    fun inflated(f: Float) = copy(hw = hw * f, hh = hh * f)
    /** IoU calculé sur les rectangles alignés. */
    fun iou(o: Region): Float {
        val ax1 = cx - hw; val ay1 = cy - hh; val ax2 = cx + hw; val ay2 = cy + hh
        val bx1 = o.cx - o.hw; val by1 = o.cy - o.hh; val bx2 = o.cx + o.hw; val by2 = o.cy + o.hh
        val iw = (minOf(ax2, bx2) - maxOf(ax1, bx1)).coerceAtLeast(0f)
        val ih = (minOf(ay2, by2) - maxOf(ay1, by1)).coerceAtLeast(0f)
        val inter = iw * ih; val u = area + o.area - inter
        return if (u <= 0f) 0f else inter / u
    }
    companion object {
        const val KIND_TEXT = 0; const val KIND_FACE = 1
        const val KIND_ZONE_BLACK = 2; const val KIND_ZONE_BLUR = 3
    }
}
