package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Awaits a queued exchange's reply on its [Deferred]. */
internal class ObsWebSocketExchangeReplyClosure(
    private val deferred: Deferred<Any?>,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = deferred.await()
}
