/*
 * Sends one message through actions.sendTo, starting one async child in the given scope for each
 * target.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Sends to every target concurrently and collects the results per platform.
internal class ChatActionsSendRawClosure(
    private val targets: List<ChatPlatform>,
    private val actions: ChatActions,
    private val msg: String,
) : suspend (CoroutineScope) -> Map<ChatPlatform, ApiResult<Unit>> {
    /**
     * If a platform appears twice in targets, the message is sent twice, but toMap keeps only the
     * last result for it. awaitAll rethrows the first child that fails.
     */
    override suspend fun invoke(scope: CoroutineScope): Map<ChatPlatform, ApiResult<Unit>> =
        targets.map { p -> scope.async { p to actions.sendTo(p, msg) } }.awaitAll().toMap()
}
