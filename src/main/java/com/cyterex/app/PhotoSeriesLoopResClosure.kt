package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Suspend block that waits for `done` and returns its result.
internal class PhotoSeriesLoopResClosure(private val done: Deferred<*>) : suspend CoroutineScope.() -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = done.await()
}
