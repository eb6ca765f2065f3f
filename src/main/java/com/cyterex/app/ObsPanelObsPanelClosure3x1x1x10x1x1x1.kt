/*
 * Suspending block that asks the remote to apply the captured ms as audio sync and hands the
 * result to report.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ObsPanelObsPanelClosure3x1x1x10x1x1x1(
    private val obs: ObsRemote,
    private val ms: Int,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        context.report(obs.setAudioSync(ms))
    }
}
