/*
 * Used as a pointer-input handler, it detects drags and consumes every change, so handlers that
 * check consumption ignore drags on the compose bar.
 */
package com.cyterex.app

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer block for the compose bar: consumes every drag change. */
internal object ChatComposeBarPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ -> change.consume() }
    }
}
