/*
 * Suspend callback that aborts the current replay through the replay controller; the scope
 * argument is not used.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityStreamScreenClosure61x6x36x1x1(
    private val replay: ReplayController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        replay.abort()
    }
}
