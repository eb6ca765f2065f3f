/*
 * Acts as the cleanup of a disposable effect: when the effect is disposed, it tells the engine the
 * preview is no longer wanted.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class WidgetsWidgetsPanelLambdaInlinedOnDisposeClosure21x0x1(
    private val widgets: WidgetEngine,
) : DisposableEffectResult {
    override fun dispose() {
        widgets.setPreviewWanted(false)
    }
}
