/*
 * Waits left milliseconds, then finishes the snapshot job with a null result, but only if claim()
 * returns true. A job that was already claimed elsewhere is therefore not finished a second time.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Avslutter snapshoten etter fristen hvis jobben fortsatt kan tas. */
class StreamEngineDispatchSnapshotClosure(
    private val left: Long,
    private val job: StreamEngine.SnapshotJob,
    private val engine: StreamEngine,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(left)
        if (job.claim()) engine.finishSnapshot(job, null)
    }
}
