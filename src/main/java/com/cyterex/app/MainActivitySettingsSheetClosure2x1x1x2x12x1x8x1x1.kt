/*
 * Suspending callback that runs a device-code login: it requests a code, shows its user code,
 * waits for approval, then fetches a stream key. Each failure sets ytError and clears ytBusy, and
 * ytCode is cleared once approval ends.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

// Runs the YouTube device-code login flow and, on success, puts the stream
// key into the destination at index i and saves the destinations.
internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x8x1x1(
    private val ytAuth: YouTubeAuth,
    private val ytError: MutableState<Boolean>,
    private val ytBusy: MutableState<Boolean>,
    private val ytCode: MutableState<String?>,
    private val ytLoggedIn: MutableState<Boolean>,
    private val dests: SnapshotStateList<Destination>,
    private val i: Int,
    private val settings: SettingsStore
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val code = ytAuth.requestDeviceCode()
        if (code == null) {
            ytError.value = true; ytBusy.value = false; return
        }
        ytCode.value = code.userCode
        val approval = ytAuth.waitForApproval(code)
        // A null approval counts as failure, and the displayed user code is withdrawn.
        if (approval == null) {
            ytError.value = true; ytCode.value = null; ytBusy.value = false; return
        }
        ytLoggedIn.value = true
        val key = ytAuth.fetchStreamKey()
        // A missing key still leaves the user logged in, but the destination is left unchanged and
        // nothing is saved.
        if (key != null) {
            dests[i] = dests[i].copy(enabled = true, key = key)
            // Saves a copy of the whole list, including the entry just updated.
            settings.saveDestinations(dests.toList())
        }
        ytCode.value = null
        ytBusy.value = false
    }
}
