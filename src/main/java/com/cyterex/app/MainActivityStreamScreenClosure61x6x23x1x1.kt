/*
 * Suspend callback that runs the go-live flow with the caller's access flag and turns the outcome
 * into screen state. On Started it calls runtime.obs.onGoLive and leaves the starting flag
 * untouched. Every other outcome clears the starting flag. NoDestinations also raises both the
 * no-destination notice and the settings screen.
 */
package com.cyterex.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityStreamScreenClosure61x6x23x1x1(
    private val goLiveFlow: GoLiveFlow,
    private val hasAccess: Boolean,
    private val runtime: RemoteRuntime,
    private val engine: StreamEngine,
    private val context: Context,
    private val starting: MutableState<Boolean>,
    private val showNoDest: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // Warnings raised while fetching keys go to keyFetchWarn with the held context.
        val outcome = goLiveFlow.start(hasAccess) { message -> keyFetchWarn(context, message) }

        when (outcome) {
            GoLiveOutcome.Started -> runtime.obs.onGoLive()
            GoLiveOutcome.NoDestinations -> {
                starting.value = false
                showNoDest.value = true
                showSettings.value = true
            }
            GoLiveOutcome.EngineRefused -> {
                starting.value = false
                // The setup-failed toast appears only when the engine has fallen back to IDLE
                // after refusing.
                if (engine.stats.value.state == StreamState.IDLE) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.setup_failed),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            else -> starting.value = false
        }
    }
}
