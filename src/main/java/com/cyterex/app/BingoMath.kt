package com.cyterex.app

/** Bingo card geometry: options fill a square grid row by row; a line counts when every cell is marked. */
object BingoMath {

    /** Side of the smallest square grid that holds [n] squares. */
    fun side(n: Int): Int {
        var k = 1
        while (k * k < n) k++
        return k
    }

    fun markedCount(w: Widget): Int = w.options.indices.count { w.checks.getOrNull(it) == true }

    /** Complete rows, columns and diagonals, each as its cell indices from first to last. */
    fun wonLines(w: Widget): List<List<Int>> {
        val n = w.options.size
        if (n == 0) return emptyList()
        val k = side(n)
        val lines = mutableListOf<List<Int>>()
        for (r in 0 until k) lines.add((0 until k).map { r * k + it })
        for (c in 0 until k) lines.add((0 until k).map { it * k + c })
        lines.add((0 until k).map { it * k + it })
        lines.add((0 until k).map { it * k + (k - 1 - it) })
        return lines.distinct().filter { line -> line.all { it < n && w.checks.getOrNull(it) == true } }
    }
}
