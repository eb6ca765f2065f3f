/*
 * Compose dispose callback that stops the remote runtime's obs part and cancels its coroutine
 * scope when the effect leaves composition.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure230x0x1(
    private val engine: StreamEngine,
    private val runtime: RemoteRuntime,
    private val obsScope: CoroutineScope
) : DisposableEffectResult {
    override fun dispose() {
        // While the engine is streaming, both are left running past disposal.
        if (!engine.isStreaming) {
            runtime.obs.stop()
            obsScope.cancel()
        }
    }
}
