package com.cyterex.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.IntSize

/** Moves the overlay by a pan of ([dx], [dy]) px on a [framePxW]×[framePxH] frame, keeping it inside. */
internal fun moveOverlay(
    framePxW: Float,
    framePxH: Float,
    sizePx: MutableState<IntSize>,
    change: State<(OverlayItem) -> Unit>,
    current: State<OverlayItem>,
    dx: Float,
    dy: Float,
) {
    if (framePxW <= 0f || framePxH <= 0f) return
    val cur = current.value
    val size = sizePx.value
    val maxX = (1f - size.width / framePxW).coerceAtLeast(0f)
    val maxY = (1f - size.height / framePxH).coerceAtLeast(0f)
    change.value(
        cur.copy(
            x = (cur.x + dx / framePxW).coerceIn(0f, maxX),
            y = (cur.y + dy / framePxH).coerceIn(0f, maxY),
        )
    )
}

/** Scales the overlay by [zoom] within the editor clamps. */
internal fun zoomOverlay(change: State<(OverlayItem) -> Unit>, current: State<OverlayItem>, zoom: Float) {
    if (zoom == 1f || !zoom.isFinite()) return
    val cur = current.value
    change.value(cur.copy(scale = (cur.scale * zoom).coerceIn(OverlayDefaults.MIN_SCALE, OverlayDefaults.MAX_SCALE)))
}
