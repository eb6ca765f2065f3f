/*
 * Compose dispose callback that stops the effects controller when its effect leaves composition.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure55x0x1(
    private val effects: EffectsController
) : DisposableEffectResult {
    override fun dispose() {
        effects.stop()
    }
}
