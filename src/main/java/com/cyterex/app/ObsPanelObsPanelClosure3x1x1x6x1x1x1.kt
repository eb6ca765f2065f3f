/*
 * Suspending block that sets the mute state of one audio input, addressed by its name, and reports
 * the result.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ObsPanelObsPanelClosure3x1x1x6x1x1x1(
    private val obs: ObsRemote,
    private val input: ObsAudioInput,
    private val muted: Boolean,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // muted is the target state to apply, not the current one, so false unmutes the input.
        val result = obs.setInputMute(input.name, muted)
        context.report(result)
    }
}
