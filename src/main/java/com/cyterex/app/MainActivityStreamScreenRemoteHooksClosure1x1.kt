/*
 * Suspend function that starts going live. It sets starting, then runs the go-live flow with the
 * current access flag and a dispatcher that turns messages into key-fetch warnings.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class MainActivityStreamScreenRemoteHooksClosure1x1(
    private val goLiveFlow: GoLiveFlow,
    private val hasAccessState: State<Boolean>,
    private val runtime: RemoteRuntime,
    private val starting: MutableState<Boolean>,
    private val context: Context
) : suspend () -> GoLiveOutcome {
    override suspend fun invoke(): GoLiveOutcome {
        starting.value = true
        // Access is read once, so a later change does not affect this attempt.
        val hasAccess = hasAccessState.value
        val dispatch: (String) -> Unit = { message -> keyFetchWarn(context, message) }
        val outcome = goLiveFlow.start(hasAccess, dispatch)
        // On Started the obs part is told and starting stays true; every other outcome clears it.
        if (outcome == GoLiveOutcome.Started) {
            runtime.obs.onGoLive()
        } else {
            starting.value = false
        }
        return outcome
    }
}
