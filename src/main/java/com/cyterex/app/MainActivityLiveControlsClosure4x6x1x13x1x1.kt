/*
 * Coroutine body that asks engine.uvc to connect; the supplied scope is not used.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityLiveControlsClosure4x6x1x13x1x1(
    private val engine: StreamEngine,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        engine.uvc.connect()
    }
}
