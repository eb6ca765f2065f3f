/*
 * Suspend callback that asks the chat actions to handle a YouTube re-login; the scope argument is
 * not used.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityStreamScreenClosure81x1x1x1(
    private val chatActions: ChatActions
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        chatActions.onYouTubeRelogin()
    }
}
