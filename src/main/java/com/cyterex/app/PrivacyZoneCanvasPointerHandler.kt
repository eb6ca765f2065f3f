/*
 * Feeds pointer input from a privacy-zone canvas into a per-gesture handler. The handler gets the
 * view, haptics and shared Compose state, so each gesture can read the current interaction and
 * write the selected index and max hint.
 */
package com.cyterex.app

import android.view.View
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PrivacyZoneCanvasPointerHandler(
    private val streamValid: Boolean,
    private val view: View,
    private val haptic: HapticFeedback,
    private val interaction: State<PrivacyZoneInteraction?>,
    private val current: State<Boolean>,
    private val change: State<(Int?) -> Unit>,
    private val selected: MutableIntState,
    private val maxHint: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // With an invalid stream the handler returns at once, so the canvas takes no gestures.
        if (!streamValid) {
            return
        }
        awaitEachGesture(PrivacyZoneCanvasGesture(view, haptic, interaction, current, change, selected, maxHint))
    }
}
