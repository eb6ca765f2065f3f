/*
 * Resizes the chat overlay while the user drags its handle. Each drag delta is converted from
 * pixels to dp and added to the shared width and height states. Both are clamped to a minimum size
 * and to the room left between the overlay's x or y offset and the available area. Position and
 * size are persisted once, when the drag ends, rather than on every move.
 */
package com.cyterex.app

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import kotlin.math.max

internal class MainActivityChatOverlayClosure1x3x4x1(
    private val settings: SettingsStore,
    private val density: Density,
    private val maxWdp: Float,
    private val maxHdp: Float,
    private val wDelegate: MutableState<Float>,
    private val xDelegate: MutableState<Float>,
    private val hDelegate: MutableState<Float>,
    private val yDelegate: MutableState<Float>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragEnd = { chatOverlayPersist(settings, xDelegate, yDelegate, wDelegate, hDelegate) },
            onDrag = { change, drag ->
                change.consume()
                // Resize in dp, keeping a minimum size and staying inside the available area.
                val dpxLocal = drag.x / this@MainActivityChatOverlayClosure1x3x4x1.density.density
                wDelegate.value = (wDelegate.value + dpxLocal).coerceIn(
                    minimumValue = 120f,
                    maximumValue = max(120f, maxWdp - xDelegate.value),
                )
                val dpyLocal = drag.y / this@MainActivityChatOverlayClosure1x3x4x1.density.density
                hDelegate.value = (hDelegate.value + dpyLocal).coerceIn(
                    minimumValue = 80f,
                    maximumValue = max(80f, maxHdp - yDelegate.value),
                )
            },
        )
    }
}
