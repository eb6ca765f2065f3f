/*
 * Suspend callback that suspends until the given deferred request completes and returns its value;
 * the scope argument is not used.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class MainActivityStreamScreenChatBotClosure1x11x1<T>(
    private val request: Deferred<T>
) : suspend (CoroutineScope) -> T {

    override suspend fun invoke(scope: CoroutineScope): T {
        return request.await()
    }
}
