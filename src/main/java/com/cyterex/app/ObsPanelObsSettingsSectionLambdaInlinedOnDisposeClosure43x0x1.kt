package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

// Flushes pending connection edits when the effect is disposed.
class ObsPanelObsSettingsSectionLambdaInlinedOnDisposeClosure43x0x1(
    private val obs: ObsRemote,
    private val connDirty: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        flushConn(obs, connDirty)
    }
}
