/*
 * Suspend callback that starts a replay through the replay controller, using the stored clip
 * length and the stored speed converted by replaySpeedFactor.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityStreamScreenBoardRunnerClosure61x6x1x3x1(
    private val replay: ReplayController,
    private val settings: SettingsStore
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        replay.trigger(
            settings.replayClipSec,
            settings.replaySpeed.replaySpeedFactor()
        )
    }
}
