/*
 * Runs a Twitch device-code login. It requests a code, exposes it through userCode, waits for
 * approval, then records the approved login as the channel in state and settings. Finally it
 * fetches a stream key, enables the destination at di and saves all destinations. Each of the
 * three return paths clears loginBusy, and both early failures set loginError.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x21x1x1(
    private val auth: TwitchAuth,
    private val settings: SettingsStore,
    private val loginError: MutableState<Boolean>,
    private val loginBusy: MutableState<Boolean>,
    private val userCode: MutableState<String?>,
    private val loggedIn: MutableState<Boolean>,
    private val twitchChannel: MutableState<String>,
    private val dests: SnapshotStateList<Destination>,
    private val di: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dc = auth.requestDeviceCode()
        if (dc == null) {
            // Nothing has been shown to the user yet, so only the error and busy flags change.
            loginError.value = true; loginBusy.value = false; return
        }
        userCode.value = dc.userCode
        val login = auth.waitForApproval(dc)
        if (login == null) {
            // Also hides the code that was waiting for approval.
            loginError.value = true; userCode.value = null; loginBusy.value = false; return
        }
        loggedIn.value = true; twitchChannel.value = login
        settings.twitchChannel = login
        // A null key still leaves the user logged in, but the destination is not changed and
        // nothing is saved.
        val key = auth.fetchStreamKey()
        if (key != null) {
            dests[di] = dests[di].copy(key = key, enabled = true)
            settings.saveDestinations(dests.toList())
        }
        userCode.value = null; loginBusy.value = false
    }
}
