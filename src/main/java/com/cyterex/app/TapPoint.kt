package com.cyterex.app

// What a tap point declares: an id, the key of the point it comes before (if any),
// how to size it, its interval, whether it is currently wanted, and its sink.
class TapPoint(
    val id: String,
    val beforeKey: String?,
    val sizeFor: (wallW: Int, wallH: Int) -> Pair<Int, Int>,
    val intervalMs: () -> Long,
    val wanted: () -> Boolean,
    val sink: (buf: java.nio.ByteBuffer, w: Int, h: Int, tsMs: Long) -> Unit,
)
