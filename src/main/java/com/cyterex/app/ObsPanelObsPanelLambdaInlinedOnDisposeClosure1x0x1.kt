package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

// Stops the panel when the effect is disposed.
class ObsPanelObsPanelLambdaInlinedOnDisposeClosure1x0x1(private val obs: ObsRemote) : DisposableEffectResult {
    override fun dispose() {
        obs.stopPanel()
    }
}
