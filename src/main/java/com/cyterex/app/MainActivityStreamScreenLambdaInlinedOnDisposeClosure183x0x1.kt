package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure183x0x1(
    private val runtime: RemoteRuntime,
    private val remoteHooks: RemoteHooks
) : DisposableEffectResult {
    override fun dispose() {
        // Only detach the hooks if no newer screen has installed its own.
        if (runtime.hooks === remoteHooks) {
            runtime.hooks = null
        }
    }
}
