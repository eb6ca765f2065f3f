/*
 * Stops the RTMP outputs at indices below rtmpCount, then the SRT outputs at indices below
 * srtCount.
 */
package com.cyterex.app

import com.pedro.library.multiple.MultiType
import kotlinx.coroutines.CoroutineScope

/** Stopper alle RTMP-/SRT-utganger (best-effort: feil ignoreres). */
class StreamEngineFinishTeardownAsyncStopAllClosure1x2(
    private val rtmpCount: Int,
    private val srtCount: Int,
    private val engine: StreamEngine,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (i in 0 until rtmpCount) {
            try {
                // The try is per index, so one failing stop does not skip the outputs after it.
                engine.stream.stopStream(MultiType.RTMP, i)
            } catch (e: Exception) {
            }
        }
        // SRT outputs are stopped only after every RTMP stop has been attempted.
        for (i in 0 until srtCount) {
            try {
                engine.stream.stopStream(MultiType.SRT, i)
            } catch (e: Exception) {
            }
        }
    }
}
