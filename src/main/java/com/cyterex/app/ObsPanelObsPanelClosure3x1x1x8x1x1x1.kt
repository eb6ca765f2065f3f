/*
 * Suspending block that points the media source, addressed by its name, at the captured input
 * string, then reports the remote's result.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ObsPanelObsPanelClosure3x1x1x8x1x1x1(
    private val obs: ObsRemote,
    private val source: ObsMediaSource,
    private val input: String,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        context.report(obs.setMediaInput(source.name, input))
    }
}
