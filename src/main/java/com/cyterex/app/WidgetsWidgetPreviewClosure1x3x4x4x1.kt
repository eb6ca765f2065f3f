/*
 * Lets the user drag a widget box inside the phone frame. The box is selected when the drag
 * starts, and each move is reported to onMove as a fraction of the frame size rather than in
 * pixels.
 */
package com.cyterex.app

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class WidgetsWidgetPreviewClosure1x3x4x4x1(
    private val onSelect: (String) -> Unit,
    private val box: WidgetBox,
    private val onMove: (String, Float, Float) -> Unit,
    private val frameW: Float,
    private val frameH: Float,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Each onDrag call carries only the movement since the previous event, so onMove receives
        // small increments. For example, a 36 px move in a 360 px wide frame gives dx = 0.1.
        // Consuming the change keeps enclosing gesture handlers from reacting to the same drag.
        detectDragGestures(onDragStart = { _ -> onSelect(box.id) }, onDrag = { change, drag ->
            change.consume()
            // Convert the drag px to fraction of the phone frame.
            val dx = drag.x / frameW
            val dy = drag.y / frameH
            onMove(box.id, dx, dy)
        })
    }
}
