/*
 * Effect cleanup that detaches the chat source and emotes from the widget engine by setting both
 * to null.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure161x0x1(
    private val widgets: WidgetEngine
) : DisposableEffectResult {
    override fun dispose() {
        widgets.chatSource = null
        widgets.emotes = null
    }
}
