/*
 * Lets the user drag the chat overlay: each drag step shifts its dp position state within the
 * available area, and the position and size go to settings once the drag ends.
 */
package com.cyterex.app

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

internal class MainActivityChatOverlayClosure1x2x1(
    private val settings: SettingsStore,
    private val x: MutableState<Float>,
    private val y: MutableState<Float>,
    private val w: MutableState<Float>,
    private val h: MutableState<Float>,
    private val density: Density,
    private val maxWdp: Float,
    private val maxHdp: Float
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Pixel deltas are divided by the density to get dp, so at density 2 a 40px drag moves
        // 20dp; with maxWdp 360 and width 200, x stays in 0..160, and it is held at 0 when the
        // overlay is wider than the area.
        detectDragGestures(
            onDragEnd = {
                chatOverlayPersist(settings, x, y, w, h)
            },
            onDrag = { change, dragAmount ->
                change.consume()
                // Move the overlay in dp, keeping it inside the available area
                val newX = x.value + dragAmount.x / this@MainActivityChatOverlayClosure1x2x1.density.density
                val maxX = maxWdp - w.value
                x.value = newX.coerceIn(0f, maxOf(0f, maxX))
                val newY = y.value + dragAmount.y / this@MainActivityChatOverlayClosure1x2x1.density.density
                val maxY = maxHdp - h.value
                y.value = newY.coerceIn(0f, maxOf(0f, maxY))
            }
        )
    }
}
