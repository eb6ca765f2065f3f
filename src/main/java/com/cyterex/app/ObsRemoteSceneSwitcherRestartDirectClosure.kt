/*
 * Suspending block that asks the remote's engine to reconnect the destination for each label in
 * order, then releases the switcher's busy flag.
 */
package com.cyterex.app

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal class ObsRemoteSceneSwitcherRestartDirectClosure(
    private val labels: List<String>,
    private val switcher: ObsRemote.SceneSwitcher,
    private val remote: ObsRemote,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Each label is wrapped in its own runCatching, so one failed reconnect is logged by
            // exception class name and the rest are still tried.
            labels.forEach { label ->
                runCatching { remote.engine.reconnectDestination(label) }
                    .onFailure { Log.w("ObsRemote", "reconnectDestination: ${it.javaClass.simpleName}") }
            }
        } finally {
            // In finally so the flag is cleared even if the coroutine is cancelled or throws,
            // letting the switcher run again.
            switcher.busy.set(false)
        }
    }
}
