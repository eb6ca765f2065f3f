/*
 * Polls the destinations with id twitch or kick while the stream is live. It returns at once
 * unless the stats are already LIVE. It resets platformWatch, waits 45 seconds, then checks every
 * 30 seconds until the state leaves LIVE, and clears the alert when it ends.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MainActivityStreamScreenClosure32x1(
    private val platformWatch: PlatformWatch,
    private val settings: SettingsStore,
    private val stats: State<StreamStats>,
    private val platformAlert: MutableState<PlatformWatch.Status?>,
    private val engine: StreamEngine,
    private val viewerCounts: MutableState<Map<String, Int>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (stats.value.state != StreamState.LIVE) return
        platformWatch.reset(); platformAlert.value = null; delay(45_000)
        // Poll the watched platforms while the stream stays live
        while (stats.value.state == StreamState.LIVE) {
            val destsAll = settings.enabledConfigured()
            val dests = destsAll.filter { it.id == "twitch" || it.id == "kick" }
            if (dests.isNotEmpty()) {
                // check may ask the engine to reconnect a destination by id. The first OFFLINE
                // status becomes the alert, or null when none is offline.
                val statuses = platformWatch.check(dests) { id -> engine.reconnectDestination(id) }
                platformAlert.value = statuses.firstOrNull { it.verdict == PlatformWatch.Verdict.OFFLINE }
                viewerCounts.value = platformWatch.viewers(dests)
            }
            delay(30_000)
        }
        platformAlert.value = null
    }
}
