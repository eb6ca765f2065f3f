/*
 * Effect cleanup that stops the web overlay source when the effect leaves composition or restarts.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure112x0x1(
    private val webOverlay: WebOverlaySource
) : DisposableEffectResult {
    override fun dispose() {
        webOverlay.stop()
    }
}
