/*
 * Suspend callback that sends one predefined chat message and tracks per-message state: the result
 * is stored under the message id, and the id leaves the sending set afterwards.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityStreamScreenClosure78x1x1(
    private val chatActions: ChatActions,
    private val m: PredefinedMessage,
    private val predefLastResult: MutableState<Map<String, SendResult>>,
    private val predefSending: MutableState<Set<String>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = chatActions.send(m.text)

            // Adding the pair yields a new map that is assigned back to the state; a repeated id
            // replaces its earlier result.
            predefLastResult.value = predefLastResult.value + (m.id to result)

        } finally {
            // Clear the in-flight marker even when sending failed.
            predefSending.value = predefSending.value - m.id
        }
    }
}
