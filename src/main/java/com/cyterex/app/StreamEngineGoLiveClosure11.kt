package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Watchdog-forsøk med ny tilkobling før vakten slås på igjen. */
private const val LINK_RETRY_LIMIT = 3

/**
 * Venter 10 s, sjekker at sendingen fortsatt gjelder og mangler aktiv lenke,
 * og kobler i så fall opp på nytt etter en pause.
 */
class StreamEngineGoLiveClosure11(
    private val myGen: Int,
    private val engine: StreamEngine,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(10_000L)
        if (myGen != engine.connectGen || !engine.streaming) return
        val live = engine.srtlaSender?.hasActiveLink() == true
        if (live) return
        if (engine.connectAttempt >= LINK_RETRY_LIMIT) {
            engine.stopLive(disarmGuard = true)
            engine._stats.value = engine._stats.value.copy(state = StreamState.CONNECTING)
            delay(4_500L)
            if (myGen + 1 != engine.connectGen) return
            engine.goLive(engine.lastDests, engine.lastRecordLocally, disarmGuard = false, fromAuto = true, codecPref = engine.lastCodecPref)
        } else {
            engine.connectAttempt++
            engine.reconnectCount++
            engine.stopLive(disarmGuard = true)
            engine._stats.value = engine._stats.value.copy(state = StreamState.CONNECTING)
            delay(4_500L)
            if (myGen + 1 != engine.connectGen) return
            engine.goLive(engine.lastDests, engine.lastRecordLocally, disarmGuard = true, fromAuto = true, codecPref = engine.lastCodecPref)
        }
    }
}
