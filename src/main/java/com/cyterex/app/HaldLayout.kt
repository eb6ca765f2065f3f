package com.cyterex.app

import kotlin.math.ceil
import kotlin.math.sqrt

/** Grid of [size] blue slices, [cols] per row, as a [width]×[height] texture. */
data class HaldLayout(val size: Int, val cols: Int, val width: Int, val height: Int) {
    companion object {
        fun forSize(n: Int): HaldLayout {
            val cols = ceil(sqrt(n.toDouble())).toInt()
            val rows = (n + cols - 1) / cols
            return HaldLayout(n, cols, cols * n, rows * n)
        }
    }
}
