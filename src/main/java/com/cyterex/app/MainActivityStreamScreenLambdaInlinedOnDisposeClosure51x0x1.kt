/*
 * Compose dispose callback that stops the tts reader when its effect leaves composition.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure51x0x1(
    private val tts: TtsReader
) : DisposableEffectResult {
    override fun dispose() {
        tts.stop()
    }
}
