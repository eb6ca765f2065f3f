package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Suspend block that waits for `done` and returns its result.
internal class PhotoSeriesLoopResClosure<T>(private val done: Deferred<T>) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T = done.await()
}
