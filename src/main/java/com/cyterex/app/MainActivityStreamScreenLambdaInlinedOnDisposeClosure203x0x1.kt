/*
 * Compose dispose callback that releases the stream history recorder when its effect leaves
 * composition.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure203x0x1(
    private val history: StreamHistoryRecorder
) : DisposableEffectResult {
    override fun dispose() {
        history.release()
    }
}
