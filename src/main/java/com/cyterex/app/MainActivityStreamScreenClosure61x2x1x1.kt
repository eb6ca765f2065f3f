/*
 * Moves and pinch-resizes the engine's picture-in-picture rectangle, but only while dual-cam mode
 * is on. Each gesture reads the current rect and then loops over pointer events. Two or more
 * pressed fingers rescale it by the ratio of successive finger spans, one finger moves it once
 * past a slop radius, and lifting every finger ends the gesture.
 */
package com.cyterex.app

import android.util.Log
import android.view.Surface
import android.view.View
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Drags the Picture-in-Picture thumbnail in dual-cam mode; with two fingers down
 * it pinch-scales the thumbnail instead.
 */
internal class MainActivityStreamScreenClosure61x2x1x1(
    private val engine: StreamEngine,
    private val viewForRotation: View,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() = awaitEachGesture {
        // requireUnconsumed = false lets the gesture start even if another handler already
        // consumed the down.
        val down = awaitFirstDown(requireUnconsumed = false)

        if (!engine.dualCamMode) return@awaitEachGesture

        // Falls back to ROTATION_0 when the view has no display.
        val rotation = viewForRotation.display?.rotation ?: Surface.ROTATION_0
        var pinchAnchor = 0f
        var dragging = false

        var pip = engine.pipRect()
        var pipScale = pip.third

        Log.i(
            "OneTapDual",
            "rot=" + rotation + " down=(" + down.position.x.toInt() + "," + down.position.y.toInt() + ")"
        )

        while (true) {
            val event = awaitPointerEvent()
            val pressed = event.changes.filter { it.pressed }
            if (pressed.isEmpty()) break

            if (pressed.size >= 2) {
                val span = (pressed[0].position - pressed[1].position).getDistance()

                // The first two-finger event only records the span. For example, scale 0.3 with
                // span 100 then 150 gives 0.45, while span 100 then 300 gives 0.9, clamped to 0.6.
                if (pinchAnchor > 0f) {
                    pipScale = (pipScale * span / pinchAnchor).coerceIn(0.12f, 0.6f)
                    // Re-reads the rect so its current position is kept while only the scale
                    // changes.
                    pip = engine.pipRect()
                    engine.setPipRect(pip.first, pip.second, pipScale)
                }
                pinchAnchor = span
                event.changes.forEach { it.consume() }
                continue
            }

            val pos = pressed[0].position

            if (!dragging) {
                val dx = pos.x - down.position.x
                val dy = pos.y - down.position.y
                // Start dragging once the finger has moved more than 40 px from the down point.
                if (dy * dy + dx * dx > 1600f) dragging = true
            }

            if (dragging) {
                // The preview's size packed as an IntSize (width high, height low).
                val sizePx = (size.width.toLong() shl 32) or size.height.toLong()
                val (ox, oy) = PreviewMapping.INSTANCE.screenToNdc_mL_hObY(pos.x, pos.y, sizePx, rotation)

                engine.setPipRect(ox as Float, oy as Float, pipScale)
                event.changes.forEach { it.consume() }
            }

            // Reset after every one-finger event so a later pinch measures from a fresh span
            // instead of jumping.
            pinchAnchor = 0f
        }
    }
}
