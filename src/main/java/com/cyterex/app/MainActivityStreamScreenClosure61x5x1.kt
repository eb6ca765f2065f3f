package com.cyterex.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Tap-on-stage toggle: tapping anywhere on the stream surface toggles the chrome
 * overlay on or off and bumps the chrome poke counter.
 */
internal class MainActivityStreamScreenClosure61x5x1(
    private val chromeVisibleDelegate: MutableState<Boolean>,
    private val chromePokeDelegate: MutableState<Int>
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { _ ->
                chromeVisibleDelegate.value = !chromeVisibleDelegate.value
                chromePokeDelegate.value = chromePokeDelegate.value + 1
            }
        )
    }
}
