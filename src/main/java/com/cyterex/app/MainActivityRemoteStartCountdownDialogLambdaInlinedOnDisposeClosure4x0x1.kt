/*
 * Dispose handler that completes the pending request with false. If the request was already
 * completed, complete does nothing and the earlier value stays.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CompletableDeferred

class MainActivityRemoteStartCountdownDialogLambdaInlinedOnDisposeClosure4x0x1(
    private val request: CompletableDeferred<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        request.complete(false)
    }
}
