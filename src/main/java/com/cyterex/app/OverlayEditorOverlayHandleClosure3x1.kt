/*
 * Pointer handler that turns taps on an overlay into calls to the select callback.
 */
package com.cyterex.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Tap selects the overlay. */
internal class OverlayEditorOverlayHandleClosure3x1(
    private val select: State<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // select.value is read on each tap, so a newly stored callback is used without restarting
        // detection.
        detectTapGestures(onTap = { select.value() })
    }
}
