package com.cyterex.app

import android.util.Log
import android.view.Surface
import android.view.View
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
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
        val down = awaitFirstDown(requireUnconsumed = false)

        if (!engine.dualCamMode) return@awaitEachGesture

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

                if (pinchAnchor > 0f) {
                    pipScale = (pipScale * span / pinchAnchor).coerceIn(0.12f, 0.6f)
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
                val (ox, oy) = toNdc(this, rotation, pos.x, pos.y)

                engine.setPipRect(ox, oy, pipScale)
                event.changes.forEach { it.consume() }
            }

            pinchAnchor = 0f
        }
    }
}

/** Maps a screen position to the PiP's normalized coordinates, scaled for a 16:9 frame. */
private fun toNdc(scope: AwaitPointerEventScope, rotation: Int, x: Float, y: Float): Pair<Float, Float> {
    val w = scope.size.width
    val h = scope.size.height
    val sx = x / w * 2f - 1f
    val sy = y / h * 2f - 1f

    // After rotation the visible axes change; map screen → NDC accordingly.
    val portraitMode = h >= w

    if (portraitMode) {
        val clampedNy = (-sy / (w * 16f / 9f / h)).coerceIn(-1f, 1f)
        return if (rotation == Surface.ROTATION_180) Pair(-sx, -clampedNy) else Pair(sx, clampedNy)
    }

    val ox = -sy
    val clampedNy = (-sx / (h * 16f / 9f / w)).coerceIn(-1f, 1f)
    return if (rotation == Surface.ROTATION_270) Pair(-ox, -clampedNy) else Pair(ox, clampedNy)
}
