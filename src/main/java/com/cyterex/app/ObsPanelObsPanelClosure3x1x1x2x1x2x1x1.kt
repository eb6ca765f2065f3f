/*
 * Suspending block that toggles recording and hands the remote's result to report on the context.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ObsPanelObsPanelClosure3x1x1x2x1x2x1x1(
    private val isRecording: Boolean,
    private val obs: ObsRemote,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is the recording state captured when the block was built, so true stops
        // recording and false starts it.
        val result = if (isRecording) obs.stopRecord() else obs.startRecord()
        context.report(result)
    }
}
