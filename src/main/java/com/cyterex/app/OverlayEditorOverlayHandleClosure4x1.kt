/*
 * Pointer handler for transform gestures on an overlay: each event selects it, then hands the zoom
 * factor to zoomOverlay and the pan, with frame and measured size, to moveOverlay.
 */
package com.cyterex.app

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** Drag moves and pinch zooms the overlay, selecting it first. */
internal class OverlayEditorOverlayHandleClosure4x1(
    private val select: State<() -> Unit>,
    private val change: State<(OverlayItem) -> Unit>,
    private val current: State<OverlayItem>,
    private val framePxW: Float,
    private val framePxH: Float,
    private val sizePx: MutableState<IntSize>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Centroid and rotation are ignored; only pan and zoom are used.
        detectTransformGestures { _, pan, zoom, _ ->
            select.value()
            // Zoom is handed on before the pan for every event.
            zoomOverlay(change, current, zoom)
            moveOverlay(
                framePxW,
                framePxH,
                sizePx,
                change,
                current,
                pan.x,
                pan.y
            )
        }
    }
}
