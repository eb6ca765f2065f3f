/*
 * Pointer handler for an overlay's resize handle: each drag step becomes a scale factor passed to
 * zoomOverlay.
 */
package com.cyterex.app

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** Dragging the resize handle zooms the overlay: the drag distance relative to the
 * overlay's size becomes the scale factor. */
internal class OverlayEditorOverlayHandleClosure5x1x1(
    private val sizePx: MutableState<IntSize>,
    private val change: State<(OverlayItem) -> Unit>,
    private val current: State<OverlayItem>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { ch, dragAmount ->
            ch.consume()
            val base = sizePx.value
            // At least 1, so an unmeasured 0×0 overlay never divides by zero.
            val maxSide = maxOf(base.width, maxOf(base.height, 1))
            // Example: 200 px side, drag 30 right and 10 down gives 1 + 40/400 = 1.1; up-left
            // gives below 1.
            val change2 = 1f + (dragAmount.y + dragAmount.x) / (maxSide * 2f)
            zoomOverlay(change, current, change2)
        }
    }
}
