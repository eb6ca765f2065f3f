/*
 * Suspend function that ignores its scope argument. It waits for the given deferred request and
 * returns its result, or rethrows its failure.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class MainActivityStreamScreenRemoteHooksClosure1x8x1(
    private val request: Deferred<*>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return request.await()
    }
}
