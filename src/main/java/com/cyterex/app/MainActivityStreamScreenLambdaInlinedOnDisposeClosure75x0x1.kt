/*
 * Compose dispose callback that stops the blerp source once its effect leaves composition.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure75x0x1(
    private val blerp: BlerpSource
) : DisposableEffectResult {
    override fun dispose() {
        blerp.stop()
    }
}
