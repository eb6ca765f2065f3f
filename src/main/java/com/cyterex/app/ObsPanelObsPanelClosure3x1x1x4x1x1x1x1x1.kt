/*
 * Suspending block that asks the remote to switch to the named scene, then reports the result
 * together with that name.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class ObsPanelObsPanelClosure3x1x1x4x1x1x1x1x1(
    private val obs: ObsRemote,
    private val name: String,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        context.report(obs.setScene(name), name)
    }
}
