/*
 * Effect cleanup that closes the chat actions when the effect leaves composition or restarts.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure132x0x1(
    private val chatActions: ChatActions
) : DisposableEffectResult {
    override fun dispose() {
        chatActions.close()
    }
}
