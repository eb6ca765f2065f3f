/*
 * Compose dispose callback that stops the chat bot runtime when its effect leaves composition.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure226x0x1(
    private val chatBot: ChatBotRuntime
) : DisposableEffectResult {
    override fun dispose() {
        chatBot.stop()
    }
}
