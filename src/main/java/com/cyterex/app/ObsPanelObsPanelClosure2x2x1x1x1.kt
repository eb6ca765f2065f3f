/*
 * Suspending block that starts the stream when start is true, otherwise stops it, and passes the
 * remote's result to report on the context.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ObsPanelObsPanelClosure2x2x1x1x1(
    private val start: Boolean,
    private val obs: ObsRemote,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = if (start) obs.startStream() else obs.stopStream()
        context.report(result)
    }
}
