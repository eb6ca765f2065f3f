/*
 * When called, it passes its stored message to onSend.
 */
package com.cyterex.app


internal class QuickRowOnSend(
        private val onSend: (PredefinedMessage) -> Unit,
        private val message: PredefinedMessage,
) : () -> Unit {
    override fun invoke() {
        onSend(message)
    }
}
