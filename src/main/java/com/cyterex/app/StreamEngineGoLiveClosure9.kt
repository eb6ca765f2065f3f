package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Ber encoderen om keyframe med fast intervall så lenge scopet er aktivt. */
class StreamEngineGoLiveClosure9(
    private val keyframeMs: Long,
    private val engine: StreamEngine,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(keyframeMs)
            try {
                engine.stream.requestKeyframe()
            } catch (e: Exception) {
            }
        }
    }
}
