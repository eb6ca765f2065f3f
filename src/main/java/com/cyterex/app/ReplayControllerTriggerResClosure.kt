package com.cyterex.app

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/** Venter til [done] er fullført og gir resultatet videre. */
internal class ReplayControllerTriggerResClosure(
    private val done: CompletableDeferred<*>
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = done.await()
}
